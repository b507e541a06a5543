/*
 * Shows a paged, filterable list of schemes and products, and lets the user narrow it by a
 * category tree shown in a popup. Every list load goes through requestSchemeOnlineSource, which
 * sends the filter fields, the current page and the chosen category to a SyncTask;
 * initSchemeOnlineSource then takes a response object with "List" and "Count", fills the adapter
 * and updates the paging footer. Pull-to-refresh, load-more and first-page gestures change the
 * inherited currentPage before reloading. The category tree is requested once, cached in
 * deptJsonArray by initDatas and rebuilt from that cache on later openings. A tree selection sets
 * schemeTypeId, resets to page 1 and reloads.
 */
package com.valrolix.platform.activity.scheme;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.product.ProductLookActivity;
import com.valrolix.platform.adapter.ProductSchemeListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.service.SysnTaskUnView;
import com.valrolix.platform.ui.SupportPopupWindow;
import com.valrolix.platform.ui.widget.DateTimePickerActivityDialog;
import com.valrolix.platform.ui.widget.tree.bean.FileBean;
import com.valrolix.platform.ui.widget.tree.bean.Node;
import com.valrolix.platform.ui.widget.tree.bean.TreeListViewAdapter;
import com.valrolix.platform.ui.widget.tree.tree_view.SimpleTreeAdapter;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchemeManageActivity extends BaseActivity implements View.OnClickListener, ExtendListView.IXListViewListener {
    private EditText BeginDateEditText;
    private EditText EndDateEditText;
    private EditText Title;
    private EditText AddUser;
    private ProductSchemeListAdapter listItemAdapter;//数据适配器
    public ExtendListView list;//滑动更新的listview
    /**
     * Rows of the page now shown; a list position p maps to index p - 1 here.
     */
    private JSONArray jsonArray = null;
    private int TypeId;
    /**
     * Category id sent as "ID" with each list request; it stays 0 until a tree node is picked, and
     * it is also the id sent when the tree is requested.
     */
    private int schemeTypeId;
    private TextView select;
    private LinearLayout notice_select_layout;
    /**
     * Label of the tree's root node and the prefix of the category text shown in the field.
     */
    private String STName = "产品方案";
    private EditText chanpinhangyeType;
    /**
     * Id given to the tree's root node when above zero; otherwise the root gets id 0.
     */
    private int requestTypeID = 0;
    /**
     * Toggles the filter panel from the action bar search button.
     */
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (notice_select_layout.getVisibility() == View.GONE) {
                notice_select_layout.setVisibility(View.VISIBLE);

            } else {
                notice_select_layout.setVisibility(View.GONE);
            }
        }
    };
    //分类树
    SimpleTreeAdapter<FileBean> mAdapter;
    private List<FileBean> mDatas = new ArrayList<FileBean>();
    private ListView mTree;
    View contentView;
    SupportPopupWindow popupWindow;
    /**
     * Null or empty means the tree has not been loaded yet, so opening the popup requests it
     * rather than building from the cache.
     */
    private JSONArray deptJsonArray;//分类树原始数据
    private boolean is = true;
    /**
     * Accumulator for getParentType; it must be reset to "" before each walk or the old path stays
     * in front.
     */
    private String type = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productscheme_manage_layout);
        mContext = this;
        getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
                R.string.description_home, 0, "");
        // Sets the action bar title to the given text.
        getActivityHelper().setActionBarTitle("热点排行", 0, true);
        getActivityHelper().addActionButtonCompat(R.drawable.ic_title_search, R.string.description_search, searchClickListener, true);
        initView();
    }

    private void initView() {
        TotalCount = (TextView) findViewById(R.id.TotalCount);
        CurrentPage = (TextView) findViewById(R.id.CurrentPage);
        TotalPages = (TextView) findViewById(R.id.TotalPages);
        notice_select_layout = (LinearLayout) findViewById(R.id.notice_select_layout);
        select = (TextView) findViewById(R.id.select);
        select.setOnClickListener(this);
        Title = (EditText) findViewById(R.id.Title);
        AddUser = (EditText) findViewById(R.id.AddUser);
        BeginDateEditText = (EditText) findViewById(R.id.BeginDate);
        EndDateEditText = (EditText) findViewById(R.id.EndDate);
        // Opens the date picker on finger-down; returning false lets the field still handle the
        // touch itself.
        BeginDateEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    DateTimePickerActivityDialog dateTimePicKDialog = new DateTimePickerActivityDialog(SchemeManageActivity.this);
                    dateTimePicKDialog.dateTimePicKDialog(BeginDateEditText, 1);
                }
                return false;
            }
        });
        EndDateEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    DateTimePickerActivityDialog dateTimePicKDialog = new DateTimePickerActivityDialog(SchemeManageActivity.this);
                    dateTimePicKDialog.dateTimePicKDialog(EndDateEditText, 1);
                }
                return false;
            }
        });
        findViewById(R.id.support_type_btn).setOnClickListener(this);
        chanpinhangyeType = (EditText) findViewById(R.id.support_type);
        // Same path as the category button in onClick: the popup is built first, then filled from
        // the cache or from a fresh request.
        chanpinhangyeType.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //事件按下
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showPopWindow();
                    if (deptJsonArray == null || deptJsonArray.length() == 0) {
                        initProductSchemeTypeTree();
                    } else {
                        initDeptTree(deptJsonArray);
                    }
                }
                return false;
            }
        });
        chanpinhangyeType.setText(STName);
        list = (ExtendListView) findViewById(R.id.weibolist_weiboList);
        list.setPullLoadEnable(true);
        list.setXListViewListener(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                noticeListItemClick(view, position);
            }
        });
        // Starts with an empty array so the list has an adapter before the first response arrives.
        listItemAdapter = new ProductSchemeListAdapter(SchemeManageActivity.this, new JSONArray());
        list.setAdapter(listItemAdapter);
    }

    /**
     * 列表项点击
     *
     * @param view
     * @param position 从1开始
     */
    private void noticeListItemClick(View view, int position) {
        try {
            // The list's first row is at position 1, hence the -1; a "scheme" row also sends a
            // separate request with its SID before SchemeLookActivity opens.
            JSONObject jsonObject = jsonArray.getJSONObject(position - 1);
            if (jsonObject.optString("fromType").equals("scheme")) {
                requestScheme(jsonObject.optInt("SID"));
                // The URL is SCHEME_URL followed by SID, 3, the value of UIUtils.getId() and 1,
                // joined by slashes; for SID 42 it ends "42/3/<id>/1".
                String requestUrl = UIUtils.SCHEME_URL + jsonObject.optInt("SID") + "/" + 3 + "/" + UIUtils.getId() + "/" + 1;
                Intent intent = new Intent(this, SchemeLookActivity.class);
                intent.putExtra("requestUrl", requestUrl);
                intent.putExtra("jsonObject", jsonObject.toString());
                this.startActivity(intent);
            } else {
                // Any fromType other than "scheme", including a missing one, is treated as a
                // product.
                String requestUrl = UIUtils.PRODUCT_URL + jsonObject.optInt("SID");
                Intent intent = new Intent(this, ProductLookActivity.class);
                intent.putExtra("requestUrl", requestUrl);
                intent.putExtra("jsonObject", jsonObject.toString());
                this.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the scheme id with type 3 through SysnTaskUnView under code "112", separately from
     * opening the viewer.
     */
    public void requestScheme(int id) {
        HashMap<String, Object> formParams = new HashMap<String, Object>();
        formParams.put("id", id);
        formParams.put("type", 3);
        new SysnTaskUnView(SchemeManageActivity.this, formParams, "112", 81).execute();
    }

    /**
     * Empty filter fields are sent as empty strings; the page number and size come from the
     * inherited paging fields.
     */
    public void requestSchemeOnlineSource() {
        HashMap<String, Object> formParams = new HashMap<String, Object>();
        formParams.put("BeginDateTime", BeginDateEditText.getText().toString());
        formParams.put("EndDateTime", EndDateEditText.getText().toString());
        formParams.put("UID", AddUser.getText().toString());
        formParams.put("Title", Title.getText().toString());
        formParams.put("PageIndex", currentPage);
        formParams.put("PageSize", pageSize);
        formParams.put("ID", schemeTypeId);
        formParams.put("SIGN", 1);
        new SyncTask(SchemeManageActivity.this, formParams, "016", 26).execute();
    }

    /**
     * 列表初始化
     */
    public void initSchemeOnlineSource(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                //返回集合数据
                if (jsonObject.has("List")) {
                    jsonArray = (JSONArray) jsonObject.get("List");
                } else {
                    // A response without "List" clears the list.
                    jsonArray = new JSONArray();
                }
                if (jsonObject.has("Count")) {
                    // dataCount is only updated when "Count" is present, so a response without it
                    // keeps the previous total for the footer.
                    dataCount = jsonObject.getInt("Count");
                }
                int count = jsonObject.optInt("Count");
                //总页数
                totalPage = count % pageSize == 0 ? count / pageSize : count / pageSize + 1;
                if (totalPage == 0) {
                    totalPage = 1;
                }
                if (dataCount > 0) {
                    findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
                    TotalCount.setText("共" + dataCount + "条");
                    CurrentPage.setText("第" + currentPage + "页");
                    TotalPages.setText("共" + totalPage + "页");
                } else {
                    findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                }
                listItemAdapter.setListSource(jsonArray);
                listItemAdapter.notifyDataSetChanged();
                // Uses optInt's 0 for a missing "Count", so the empty-state marker also shows when
                // the key is absent.
                if (count == 0) {
                    list.setNoData();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select:
                // A new search always starts again from page 1.
                currentPage = 1;
                notice_select_layout.setVisibility(View.GONE);
                refreshListView();
                break;
            case R.id.support_type_btn:
                showPopWindow();
                if (deptJsonArray == null || deptJsonArray.length() == 0) {
                    initProductSchemeTypeTree();
                } else {
                    initDeptTree(deptJsonArray);
                }
                break;
        }
    }

    /**
     * Sets the total, and on page 1 also tells the list it is showing the first data.
     */
    public void setDataCount(int count) {
        dataCount = count;
        if (currentPage == 1) {
            list.setFirstData();
        }
    }

    /**
     * 下一页
     */
    public void nextPage() {
        // Only advances while pages remain; on the last page it ends the loading state and shows
        // either the no-data or the last-page message.
        if (currentPage < totalPage) {
            currentPage += 1;
            refreshListView();
        } else {
            list.onRefreshComplete();
            if (dataCount == 0) {
                list.setNoData();
                UIUtils.toast(this, R.string.no_data_return);
            } else {
                UIUtils.toast(this, R.string.next_error);
            }
        }
    }

    /**
     * 上一页
     */
    public void prePage() {
        // Pull-to-refresh: steps back one page, or on page 1 reloads page 1.
        if (currentPage > 1) {
            currentPage -= 1;
            refreshListView();
        } else {
            refreshListView();
        }
    }

    /**
     * 第一页
     */
    public void firstPage() {
        // Already on page 1 only ends the refresh and shows a message; otherwise it jumps to page
        // 1 and reloads.
        if (currentPage == 1) {
            list.onRefreshComplete();
            if (dataCount == 0) {
                list.setNoData();
                UIUtils.toast(this, R.string.no_data_return);
            } else {
                UIUtils.toast(this, R.string.current_error);
            }
        } else {
            currentPage = 1;
            refreshListView();
        }

    }

    @Override
    public void downLoadScheme(int ID, String fileName, String fileUrl) {
        super.downLoadScheme(ID, fileName, fileUrl);
    }

    private void refreshListView() {
        requestSchemeOnlineSource();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the current page each time the screen returns to the foreground, keeping the
        // filters and page number.
        requestSchemeOnlineSource();
    }

    @Override
    public void onRefresh() {
        prePage();
    }

    @Override
    public void onLoadMore() {
        nextPage();
    }

    @Override
    public void onLoadFirstPage() {
        firstPage();
    }

    /**
     * Takes the tree response: stores "TreeList" as the cache and builds the tree, or caches an
     * empty array when the key is missing, which makes the next opening request the tree again.
     */
    public void initDatas(JSONObject jsonObject) {
        mDatas.clear();
        is = false;
        if (jsonObject != null) {
            //返回分类树数据
            if (jsonObject.has("TreeList")) {
                deptJsonArray = jsonObject.optJSONArray("TreeList");
                initDeptTree(deptJsonArray);
            } else {
                deptJsonArray = new JSONArray();
            }
        }
    }

    /**
     * Needs mAdapter and mTree from showPopWindow, so the popup must be built first. The list
     * starts with a root node whose parent is -1, followed by one node per entry using spid as id,
     * pid as parent and the trimmed spname.
     */
    private void initDeptTree(JSONArray deptJsonArray) {
        try {
            if (mDatas != null && mDatas.size() > 0) {
                mDatas.clear();
            }
            if (requestTypeID > 0) {
                mDatas.add(new FileBean(requestTypeID, -1, STName));
            } else {
                mDatas.add(new FileBean(0, -1, STName));
            }
            for (int i = 0; i < deptJsonArray.length(); i++) {
                JSONObject jsonObject2 = deptJsonArray.getJSONObject(i);
                mDatas.add(new FileBean(jsonObject2.optInt("spid"), jsonObject2.optInt("pid"), jsonObject2.optString("spname").trim()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Hands the built list to the adapter created for the current popup.
        try {
            mAdapter.setSimpleTreeAdapter(mTree, mContext, mDatas, 1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在support_type_layout下方显示分类树PopupWindow
     */
    private void showPopWindow() {
        // A new view, tree adapter and popup are made each time this is called; the adapter starts
        // empty until initDeptTree fills it.
        try {
            contentView = LayoutInflater.from(this)
                    .inflate(R.layout.popwindow_orgdept_layout, null);
            mTree = (ListView) contentView
                    .findViewById(R.id.orgdept_listview);
            mAdapter = new SimpleTreeAdapter<FileBean>(mTree, mContext, new ArrayList<FileBean>(), 1);
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // A short tap selects only leaf nodes; the long-press listener below selects
                    // any node.
                    if (node.isLeaf()) {
                        type = "";
                        schemeTypeId = node.getId();
                        currentPage = 1;
                        // Builds the parent path into type before the field text is set, giving
                        // "root-parents-node".
                        getParentType(node.getpId());
                        chanpinhangyeType.setText(STName + "-" + type + node.getName());
                        requestSchemeOnlineSource();
                        popupWindow.dismiss();
                    }
                }
            });
            mAdapter.setOnTreeNodeLongClickListener(new TreeListViewAdapter.OnTreeNodeLongClickListener() {
                @Override
                public boolean onLongClick(Node node, int position) {
                    type = "";
                    schemeTypeId = node.getId();
                    currentPage = 1;
                    getParentType(node.getpId());
                    chanpinhangyeType.setText(STName + "-" + type + node.getName());
                    requestSchemeOnlineSource();
                    popupWindow.dismiss();
                    return true;
                }
            });
            mTree.setAdapter(mAdapter);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Width is the screen width less 20; -2 is the platform's wrap-content value for the
        // height.
        popupWindow = new SupportPopupWindow(contentView, UIUtils.SCREEN_WIDTH - 20, -2);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Gives the popup a non-null background together with outside-touchable so that a touch
        // outside can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // 在锚点视图下方显示
        popupWindow.showAsDropDown(findViewById(R.id.support_type_layout));
    }

    /**
     * Walks up from pid through deptJsonArray, prepending each parent's spname and a dash.
     * Example: parent spid 5 "B" with pid 2, and spid 2 "A" with pid 0: the first match gives
     * "B-", the next "A-B-", then pid 0 has no matching spid in the array and the walk stops.
     */
    private void getParentType(int pid) {
        boolean isContinue = false;
        JSONObject jsonObject = null;
        for (int i = 0; i < deptJsonArray.length(); i++) {
            jsonObject = deptJsonArray.optJSONObject(i);
            if (jsonObject.optInt("spid") == pid) {
                isContinue = true;
                type = jsonObject.optString("spname") + "-" + type;
                break;
            }
        }
        // Recurses only when a match was found; without a match jsonObject still holds the last
        // entry checked, so this flag is what ends the walk.
        if (isContinue) {
            if (jsonObject != null) {
                getParentType(jsonObject.optInt("pid"));
            }
        }
    }

    /**
     * 获取产品方案分类
     */
    private void initProductSchemeTypeTree() {
        HashMap<String, Object> formParams = new HashMap<String, Object>();
        // The id is sent as a string, unlike the integer "ID" in the list request.
        formParams.put("ID", "" + schemeTypeId);
        new SyncTask(SchemeManageActivity.this, formParams, "015", 127).execute();
    }
}
