/*
 * Shows the user's shared files as a paged list fetched from a server. Each time the activity
 * resumes, initShareInfoListSource sends the current page index and page size through a SyncTask,
 * and initTable takes the parsed JSON reply, replaces the list data and recomputes the page count.
 * Pull-down, load-more and first-page gestures on the ExtendListView move currentPage within
 * 1..totalPage before requesting again. currentPage, totalPage and dataCount are shared by all of
 * these steps.
 */
package com.valrolix.platform.activity.share;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.ShareMyShareFilesListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShareFilesOnlineActivity extends BaseActivity implements
        View.OnClickListener,ExtendListView.IXListViewListener{

    private ShareMyShareFilesListAdapter myFiles_Adapter;
    /**
     * Last "List" array received; it backs both the adapter and the item-click lookup, and it
     * stays from the previous reply when a reply has no "List" key.
     */
    private JSONArray shareOnline_Array;

    // 定义请求请求类型
    public static final int HTTP_REQUEST_SUCCESS = -1;
    public static final int HTTP_REQUEST_ERROR = 0;

    /**
     * 请求下拉刷新数据
     */

    private String serviceCode = "026";
    private int serviceFlag = 13;
    /**
     * 1-based page index sent as PageIndex; it is kept across resumes, so returning to the
     * activity reloads the page last shown.
     */
    private int currentPage = 1;

    /**
     * Divisor for the page count in initTable, while requests send pageSize instead; both are 20
     * here.
     */
    private static final int PAGE_MAX_LINE = 20;
    private int totalPage = 1;
    private int pageSize = 20;
    private int dataCount = 0;
    public ExtendListView myshare_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_share_files);
        getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
        getActivityHelper().setActionBarTitle(getString(R.string.myshare), 0, true);
        getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");
        initView();
    }

    private void initView() {
        // 初始化界面
        myshare_list = (ExtendListView) findViewById(R.id.myfiles_list);
        myshare_list.setPullLoadEnable(true);
        myshare_list.setXListViewListener(this);
        myshare_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        myshare_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 列表首行为下拉刷新头，数据下标需减一
                JSONObject jsonObj = shareOnline_Array.optJSONObject(position - 1);
                fileListItemClick(jsonObj);
            }
        });
        myFiles_Adapter = new ShareMyShareFilesListAdapter(this,new JSONArray());
        myshare_list.setAdapter(myFiles_Adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 下一页
     */
    public void nextPage() {
        // Also stops when a reload has left currentPage beyond totalPage.
        if (currentPage >= totalPage) {
            // No request is sent on this branch, so the pull state is ended here directly.
            myshare_list.onRefreshComplete();
            UIUtils.toast(MyShareFilesOnlineActivity.this, R.string.next_error);
        } else {
            currentPage = currentPage + 1;
            initShareInfoListSource();
        }
    }

    /**
     * 上一页
     */
    public void prePage() {
        // Pulling down on page 1 reloads page 1 rather than stepping below it, so currentPage
        // never drops under 1.
        if (currentPage == 1) {
            initShareInfoListSource();
        } else {
            currentPage = currentPage - 1;
            initShareInfoListSource();
        }
    }

    /**
     * 第一页
     */
    public void firstPage() {
        // Already on page 1, nothing is reloaded and only a notice is shown.
        if (currentPage == 1) {
            myshare_list.onRefreshComplete();
            UIUtils.toast(MyShareFilesOnlineActivity.this, R.string.current_error);
        } else {
            currentPage = 1;
            initShareInfoListSource();
        }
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

    public void initShareInfoListSource() {
        HashMap<String, Object> initShareParam = new HashMap<String, Object>();
        initShareParam.put("PageIndex", currentPage);
        initShareParam.put("PageSize", pageSize);

        SyncTask shareTask = new SyncTask(MyShareFilesOnlineActivity.this,
                initShareParam, serviceCode, serviceFlag);
        shareTask.execute(new String[0]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the data is fetched
        // here rather than in initView.
        initShareInfoListSource();
    }

    // 在服务器端请求数据后，获取到的JSON字符串，封装成对象，初始化"我的共享"的列表视图
    public void initTable(JSONObject jsonObject) {

        try {
            UIUtils.state.clear();

            if (null != jsonObject) {
                // A missing key leaves the previous array or count in place, so a partial reply
                // keeps the old values.
                if (jsonObject.has("List")) {
                    shareOnline_Array = jsonObject.optJSONArray("List");
                }
                if (jsonObject.has("Count")) {
                    dataCount = jsonObject.getInt("Count");
                }
            }

            // Covers a first reply without "List", so the adapter and item clicks never get a null
            // array after this point.
            if(shareOnline_Array==null){
                shareOnline_Array = new JSONArray();
            }

            // Ceiling division: Count 45 gives 45/20+1 = 3 pages, Count 40 gives 2, and Count 0
            // gives 0, which is raised to 1 below so that page 1 always exists.
            totalPage = (dataCount % PAGE_MAX_LINE == 0) ? dataCount
                    / PAGE_MAX_LINE : dataCount / PAGE_MAX_LINE + 1;
            if(totalPage == 0){
                totalPage =1;
            }
            myFiles_Adapter.setListSource(shareOnline_Array);
            myFiles_Adapter.notifyDataSetChanged();

            UIUtils.toast(MyShareFilesOnlineActivity.this, "当前第"+currentPage+"页，共"+totalPage+"页");
        }catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
