/*
 * Lets the user pick people for a support item (SID from the intent extras) from a two-level list
 * and submit them with a remark. onCreate reads SID, clears the shared UIUtils.state row markers
 * and calls init, which binds the views and starts a SyncTask request. initCustomerListSource
 * turns a List of groups, each holding a Person array, into MenuItem groups and builds both lists.
 * Tapping a group swaps its people into the second list and clears the markers. The approval
 * button makes saveInfo collect the ids of the marked rows and send them in a second SyncTask.
 */
package com.valrolix.platform.activity.support;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.MutilSupportOperatorSelectAdapter;
import com.valrolix.platform.menu.CascadingMenuView;
import com.valrolix.platform.menu.adpater.MenuItemAdapter;
import com.valrolix.platform.menu.entity.MenuItem;
import com.valrolix.platform.menu.interfaces.CascadingMenuViewOnSelectListener;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonSelectActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = CascadingMenuView.class.getSimpleName();

    private ListView firstMenuListView;
    private ListView secondMenuListView;

    private MenuItemAdapter firstMenuListViewAdapter;//一级菜单adapter
    private MutilSupportOperatorSelectAdapter secondMenuListViewAdapter;//二级菜单adapter

    private CascadingMenuViewOnSelectListener mOnSelectListener;

    private ArrayList<MenuItem> childrenItem = new ArrayList<MenuItem>();//二级菜单数据源
    /**
     * Keyed by group index 0..n-1 and filled in initMenuListView.
     */
    private SparseArray<ArrayList<MenuItem>> childrenItems = new SparseArray<ArrayList<MenuItem>>();//二级菜单缓存区，选中一级菜单后把数据放到二级菜单中

    /**
     * Also sets the first adapter's highlighted row; the code here only reads it, so it keeps its
     * start value 0.
     */
    private int tEaraPosition = 0;//当前选中条目,默认选中第一个条目
    private int tBlockPosition = -1;//默认选中-1

    private ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();//一级菜单数据源
    private EditText RemarkEditText;
    private int SID;
    private JSONArray jsonArray;
    /**
     * Holds the chosen people's ids joined by commas, and is rebuilt from empty on each saveInfo
     * call.
     */
    private String PID = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_menu_layout);
        getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
        getActivityHelper().setActionBarTitle(getString(R.string.support_approval), 0, true);
        getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("SID")) {
            SID = bundle.getInt("SID", 0);
        }
        // Cleared before the lists are built, so markers left by another screen do not count as
        // checked rows here.
        UIUtils.state.clear();
        init();
    }


    private void init() {
        RemarkEditText = (EditText) findViewById(R.id.Remark);
        firstMenuListView = (ListView) findViewById(R.id.listView);
        secondMenuListView = (ListView) findViewById(R.id.listView2);

        findViewById(R.id.approval).setOnClickListener(this);
        requestCustomerSource();
    }

    /**
     * 初始化显示效果
     * firstMenuListView、secondMenuListView
     */
    public void setDefaultSelect() {
        firstMenuListView.setSelection(tEaraPosition);
        secondMenuListView.setSelection(-1);
    }

    public void setCascadingMenuViewOnSelectListener(
            CascadingMenuViewOnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * Starts the asynchronous request for this SID; the lists stay empty until
     * initCustomerListSource is given data.
     */
    public void requestCustomerSource() {
        new SyncTask(this, "" + SID,
                "109", 68).execute();
    }

    /**
     * Each List group has PTID, PTName and a Person array of PID/Name entries, and becomes a
     * parent MenuItem holding its people as child items. A missing List yields no groups, and a
     * null object leaves the lists unbuilt. Groups are appended to menuItems, so the lists show
     * every group added so far.
     */
    public void initCustomerListSource(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (jsonObject.has("List")) {
                    jsonArray = (JSONArray) jsonObject.get("List");
                } else {
                    jsonArray = new JSONArray();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int j = 0; j < jsonArray.length(); j++) {
                final JSONObject json = jsonArray.optJSONObject(j);
                ArrayList<MenuItem> tempMenuItems = new ArrayList<MenuItem>();
                JSONArray jsonchildArray = json.optJSONArray("Person");
                for (int i = 0; i < jsonchildArray.length(); i++) {
                    JSONObject jsonchild = jsonchildArray.optJSONObject(i);
                    tempMenuItems.add(new MenuItem(false, jsonchild.optInt("PID"), jsonchild.optString("Name"), null));
                }
                menuItems.add(new MenuItem(true, json.optInt("PTID"), json.optString("PTName"), tempMenuItems));
            }
            initMenuListView();
        }
    }

    /**
     * Caches each group's children by index, attaches the first adapter with tEaraPosition
     * highlighted, and fills the second list with that group's people.
     */
    private void initMenuListView() {
        // 设置第一级菜单
        for (int i = 0; i < menuItems.size(); i++) {
            childrenItems.put(i, menuItems.get(i).getChildMenuItems()); //初始化第二级缓存,因为每次按某一个条目,第二级都会有改变，所以都要按每个条目初始化
        }

        firstMenuListViewAdapter = new MenuItemAdapter(
                this,
                menuItems,
                R.drawable.choose_item_selected,
                R.drawable.choose_eara_item_selector);

        firstMenuListViewAdapter.setTextSize(17);
        firstMenuListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
        firstMenuListView.setAdapter(firstMenuListViewAdapter);

        //第一级条目添加监听事件
        firstMenuListViewAdapter.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(android.view.View view, int position) {
                // childrenItem is the same list object the second adapter was given, so it is
                // refilled in place and a notify is enough; that adapter is assigned below, before
                // any tap can arrive.
                childrenItem.clear();
                childrenItem.addAll(childrenItems.get(position));
                // saveInfo matches markers by row index, so they are cleared; otherwise checks on
                // the previous group's rows would select different people at the same row numbers.
                UIUtils.state.clear();
                secondMenuListViewAdapter.notifyDataSetChanged();
            }
        });

        //加载二级菜单数据
        if (tEaraPosition < childrenItems.size()) {
            childrenItem.addAll(childrenItems.get(tEaraPosition));
        }
        secondMenuListViewAdapter = new MutilSupportOperatorSelectAdapter(this, childrenItem);
        secondMenuListView.setAdapter(secondMenuListViewAdapter);
        setDefaultSelect();
    }

    /**
     * Builds the submit form from the rows marked in UIUtils.state.
     */
    private void saveInfo() {
        HashMap<String, Object> formParams = new HashMap<String, Object>();
        formParams.put("SID", SID);
        PID = "";
        //遍历集合
        for (int j = 0; j < secondMenuListViewAdapter.getCount(); j++) {
            //判断是否存在该下标
            if (UIUtils.state.get(j) != null) {
                // A non-null marker at index j counts as a checked row; for example, rows 0 and 2
                // with ids 5 and 9 build "5,9," here.
                MenuItem map = (MenuItem) secondMenuListViewAdapter.getItem(j);
                PID += map.getId() + ",";
            }
        }
        // The trailing comma is cut, so the example becomes "5,9"; with no checked row nothing is
        // sent and a toast is shown instead.
        if (PID.length()>0) {
            PID = PID.substring(0, PID.length() - 1);
            formParams.put("PersonId", PID);
            formParams.put("Remark", RemarkEditText.getText().toString());
            new SyncTask(this, formParams,
                    "061", 9).execute();
        }else {
            UIUtils.toast(this,R.string.error_support_approval_preson);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.approval:
                saveInfo();
                break;
        }
    }
}
