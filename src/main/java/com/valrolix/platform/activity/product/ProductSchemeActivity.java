/*
 * Lists the schemes that belong to one project, whose PID and name arrive as intent extras, page
 * by page in an ExtendListView. Each page is requested through SyncTask with the project id.
 * initSchemeOnlineSource takes the response, rebuilds the adapter, recomputes totalPage and fills
 * a bottom bar with count, page and total. Tapping a row first records the click with a separate
 * SysnTaskUnView request, then opens ProductSchemeLookActivity with a URL built from the row's
 * PPID and the signed-in user id. Paging gestures adjust the inherited currentPage and re-request,
 * and onResume requests again each time the screen returns.
 */
package com.valrolix.platform.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.SchemeOnlineMoreListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.service.SysnTaskUnView;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSchemeActivity extends BaseActivity implements ExtendListView.IXListViewListener, View.OnClickListener {
    public ExtendListView list;
    private SchemeOnlineMoreListAdapter listItemAdapter;

    /**
     * Holds the rows of the most recently loaded page. Row clicks index into it, so it must match
     * what the adapter shows.
     */
    private JSONArray jsonArray = null; // 返回的内容

    private int PID;

    private String PName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_list_layout);
        // PID and PName are read only when present; otherwise PID stays 0 and the title is null.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("PID")) {
            PID = bundle.getInt("PID");
        }
        if (bundle.containsKey("PName")) {
            PName = bundle.getString("PName");
        }
        getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
                R.string.description_home, 0, "");
        getActivityHelper().setActionBarTitle(PName, 0, true);
        getActivityHelper().setActionNullBarIconButton(0,
                R.string.description_home, 0, "");
        initView();
    }

    private void initView() {
        // These three text views belong to the bottom bar that initSchemeOnlineSource shows or
        // hides.
        TotalCount = (TextView) findViewById(R.id.TotalCount);
        CurrentPage = (TextView) findViewById(R.id.CurrentPage);
        TotalPages = (TextView) findViewById(R.id.TotalPages);

        list = (ExtendListView) findViewById(R.id.weibolist_weiboList);
        list.setPullLoadEnable(true);
        list.setXListViewListener(this);
        list.setChoiceMode(ExtendListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                noticeListItemClick(arg1, position);
            }
        });
    }

    /**
     * The list position is shifted down by one to index jsonArray, so position 1 opens row 0.
     * Position 0 gives index -1, which getJSONObject rejects with a JSONException that is caught
     * and logged.
     */
    private void noticeListItemClick(View arg1, int positon) {
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(positon - 1);

            /** 统计方案点击数 */
            requestScheme(jsonObject.optInt("PPID"));

            /** 生成的方案请求Url */
            String requestUrl = UIUtils.SCHEME_URL
                    + jsonObject.optInt("PPID") + "/2/"
                    + UIUtils.getId() + "/1";

            Intent noticeLook = new Intent(ProductSchemeActivity.this,
                    ProductSchemeLookActivity.class);
            noticeLook.putExtra("requestUrl", requestUrl);
            noticeLook.putExtra("jsonObject", jsonObject.toString());
            startActivity(noticeLook);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录方案点击数
     */
    public void requestScheme(int specialID) {

        HashMap<String, Object> formParams = new HashMap<String, Object>();
        formParams.put("id", specialID);
        formParams.put("type", 2);

        new SysnTaskUnView(this, formParams, "112", 81).execute();
    }


    /**
     * 规划载入
     */
    public void requestSchemeOnlineSource() {
        HashMap<String, Object> formParams = new HashMap<String, Object>();
        formParams.put("PageIndex", currentPage);
        formParams.put("PageSize", pageSize);
        formParams.put("PID", PID);

        new SyncTask(ProductSchemeActivity.this, formParams, "039", 81)
                .execute();

    }

    /**
     * 规划初始化，结果装载方法
     */

    public void initSchemeOnlineSource(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {

                if (jsonObject.has("List")) {
                    jsonArray = (JSONArray) jsonObject.get("List");
                }

                // 数据总数
                int _dataCount = jsonObject.optInt("Count");
                if (jsonObject.has("Count"))
                    dataCount = jsonObject.getInt("Count");
                totalPage = _dataCount % pageSize == 0 ? _dataCount / pageSize
                        : _dataCount / pageSize + 1;
                if (totalPage == 0)
                    totalPage = 1;
                // A new adapter is built for every response, unlike the activity list, which
                // reuses one adapter.
                listItemAdapter = new SchemeOnlineMoreListAdapter(
                        ProductSchemeActivity.this, jsonArray);
                list.setAdapter(listItemAdapter);
                if (_dataCount == 0) {
                    list.setNoData();
                }
                // The bottom bar appears only when there are items. For example, Count 21 on page
                // 2 with pageSize 10 reads "共21条", "第2页", "共3页".
                if (dataCount > 0) {
                    findViewById(R.id.bottom_layout).setVisibility(
                            View.VISIBLE);
                    TotalCount.setText("共" + dataCount + "条");
                    CurrentPage.setText("第" + currentPage + "页");
                    TotalPages.setText("共" + totalPage + "页");
                } else {
                    findViewById(R.id.bottom_layout).setVisibility(View.GONE);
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
                currentPage = 1;
                refreshListView();
                break;
            default:
                break;

        }

    }


    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
        if (currentPage == 1)
            list.setFirstData();
    }

    /**
     * Advances only while pages remain. On the last page the list's refresh state is ended and a
     * no-data or no-next-page toast is shown, depending on dataCount.
     */
    public void nextPage() {
        if (currentPage < totalPage) {
            currentPage++;
            refreshListView();
        } else {
            list.onRefreshComplete();
            if (dataCount == 0) {
                list.setNoData();
                UIUtils.toast(ProductSchemeActivity.this,
                        R.string.no_data_return);
            } else {
                UIUtils.toast(this, R.string.next_error);
            }

        }
    }

    /**
     * On page 1 the same page is requested again, so a pull-down always reloads.
     */
    public void prePage() {
        if (currentPage > 1) {
            currentPage--;

            refreshListView();
        } else {
            refreshListView();
        }
    }

    public void firstPage() {
        // Unlike the activity list, this variant ends the list's refresh state before showing its
        // toast when already on page 1.
        if (currentPage == 1) {
            list.onRefreshComplete();
            // 如果dataCount为0，则第一页没有数据返回
            if (dataCount == 0) {
                list.setNoData();
                UIUtils.toast(ProductSchemeActivity.this,
                        R.string.no_data_return);
            } else {
                UIUtils.toast(this, R.string.current_error);
            }
        } else {

            currentPage = 1;
            refreshListView();
        }
    }

    @Override
    public void downLoadScheme(int SID, String fileName, String fileUrl) {
        super.downLoadScheme(SID, fileName, fileUrl);
    }

    private void refreshListView() {
        requestSchemeOnlineSource();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestSchemeOnlineSource();
    }

    /**
     * Pull-down is mapped to the previous page, pull-up to the next page, and the first-page
     * gesture to page 1.
     */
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


}
