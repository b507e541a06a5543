/*
 * Shows two paged lists of distribution records in a two-page ViewPager, one tab per list, and
 * loads each page with a SyncTask request. Both tabs share one paging state (currentPage,
 * dataCount, totalPage). originalIndex, the selected tab, decides which service code is sent and
 * which list, adapter and count label a response updates. Pull-down, load-more and first-page
 * gestures on either list go to prePage, nextPage and firstPage, which adjust currentPage and call
 * initTaskInfoListSource. initTable takes a response object, recomputes the page count, fills the
 * footer and the visible tab's adapter, and keeps the rows in tabArrays so item clicks open the
 * matching record.
 */
package com.valrolix.platform.activity.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.DistributionInputActivity;
import com.valrolix.platform.adapter.DistributionListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的互联网分销管理系统首页面
 */
public class MyDistributionActivity extends BaseActivity implements View.OnClickListener,
        ExtendListView.IXListViewListener {
    /**
     * 两个标签的两个listview
     */
    public ExtendListView unfinish_distribution_list, finished_distribution_list;
    /**
     * 两个标签，相应的总条数数字
     */
    public TextView unfinish_distribution_support, finish_distribution_support;
    /**
     * 新建标签按钮监听
     */
    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // DistributionInputActivity is a fragment: it is laid over this screen, and Back returns to the list
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DistributionInputActivity())
                    .addToBackStack(null).commit();
        }
    };
    private ViewPager vpViewPager = null;
    private List<View> views = null;
    // 两个listview各自的数据适配器
    private DistributionListAdapter unfinish_distribution_listAdapter, finished_distribution_listAdapter;
    /**
     * Rows from the latest response that carried a List. A response without List keeps the
     * previous array, which is replaced by an empty one only while still null.
     */
    private JSONArray jsonArray;
    /** Rows last given to each tab's adapter, indexed by tab. */
    private final JSONArray[] tabArrays = { new JSONArray(), new JSONArray() };
    /**
     * Service code and flag sent by initTaskInfoListSource. They start with the first tab's values
     * ("098"/98), and onPageSelected swaps them to "099"/99 for the second tab.
     */
    private String serviceCode = "098";
    private int serviceFlag = 98;
    /**
     * Selected tab, 0 or 1, set by onPageSelected and starting at 0 to match the first page. It
     * picks which list and adapter the paging methods and initTable act on, and which tabArrays
     * slot click positions read.
     */
    private int originalIndex;

    private View view1, view2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_my_layout);
        getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
        getActivityHelper().setActionBarTitle(getString(R.string.fxrw_title), 0, true);
        // The add button opens the input fragment through addClickListener. No data is requested
        // here; the first load comes from onResume.
        getActivityHelper().addActionButtonCompat(R.drawable.ic_title_add, R.string.description_search, addClickListener, true);
        initView();
    }

    private void initView() {
        // 初始化控件
        TotalCount = (TextView) findViewById(R.id.TotalCount);
        CurrentPage = (TextView) findViewById(R.id.CurrentPage);
        TotalPages = (TextView) findViewById(R.id.TotalPages);
        findViewById(R.id.tvTag1).setOnClickListener(this);
        findViewById(R.id.tvTag2).setOnClickListener(this);
        unfinish_distribution_support = (TextView) findViewById(R.id.unfinish_distribution_support);
        finish_distribution_support = (TextView) findViewById(R.id.finish_distribution_support);
        // 仿viewpager嵌套listview，手势切换listview
        LayoutInflater mLi = LayoutInflater.from(this);
        // Both pages come from the same layout, so each holds its own distribution_list view,
        // found separately below.
        view1 = mLi.inflate(R.layout.activity_fragment_distribution, null);
        view2 = mLi.inflate(R.layout.activity_fragment_distribution, null);
        // 放入view的集合，用于数据适配器进行页面初始化
        views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        // 用于手势及页面控制的viepageadapter
        vpViewPager = (ViewPager) findViewById(R.id.vpViewPager1);
        // The adapter hands out view1 and view2 as pages, so page 0 is the unfinished list and
        // page 1 the finished list.
        vpViewPager.setAdapter(new MyPagerAdapter(views));
        vpViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        MyPagerAdapter myPagerAdapter = (MyPagerAdapter) vpViewPager.getAdapter();
        myPagerAdapter.getItemAtPosition(0);
        myPagerAdapter.getItemAtPosition(1);
        // 初始化没有完成的listview并绑定数据
        unfinish_distribution_list = (ExtendListView) view1.findViewById(R.id.distribution_list);
        // Both lists report their gestures to this activity. The callbacks carry no list argument,
        // so the paging methods use originalIndex to know which list to act on.
        unfinish_distribution_list.setPullLoadEnable(true);
        unfinish_distribution_list.setXListViewListener(this);
        unfinish_distribution_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        unfinish_distribution_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                distributionListItemClick(view, position);
            }
        });
        // 初始化完成了的listview并绑定数据
        finished_distribution_list = (ExtendListView) view2.findViewById(R.id.distribution_list);
        finished_distribution_list.setPullLoadEnable(true);
        finished_distribution_list.setXListViewListener(this);
        finished_distribution_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        finished_distribution_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                distributionListItemClick(view, position);
            }
        });
        // 初始化数据适配器
        unfinish_distribution_listAdapter = new DistributionListAdapter(this, new JSONArray());
        finished_distribution_listAdapter = new DistributionListAdapter(this, new JSONArray());
        finished_distribution_list.setAdapter(finished_distribution_listAdapter);
        unfinish_distribution_list.setAdapter(unfinish_distribution_listAdapter);
    }

    /**
     * list item的监听
     *
     * @param view
     * @param position
     */
    private void distributionListItemClick(View view, int position) {
        JSONObject jsonObject;
        try {
            // List positions run one ahead of the array, so position 1 maps to index 0 of the rows
            // the shown tab's list holds. An index outside them throws JSONException, which is only
            // printed, so the click opens nothing.
            jsonObject = tabArrays[originalIndex].getJSONObject(position - 1);
            // The chosen row is passed to the operate screen as a JSON string under the JsonString
            // key.
            Intent intent = new Intent(MyDistributionActivity.this, MyDistributionOperateActivity.class);
            intent.putExtra("JsonString", jsonObject.toString());
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新页面数据
        initTaskInfoListSource();
    }

    /**
     * 总条数
     *
     * @param dataCount
     */
    public void setDataCount(int dataCount) {
        // Stores the total and, while on page 1, calls setFirstData on the visible tab's list
        // only; the other tab's list is left as it is.
        this.dataCount = dataCount;
        if (currentPage == 1) {
            switch (originalIndex) {
                case 0:
                    unfinish_distribution_list.setFirstData();
                    break;

                case 1:
                    finished_distribution_list.setFirstData();
                    break;
            }
        }
    }

    /**
     * 下一页
     */
    public void nextPage() {
        // At or past the last page (for example currentPage 3 with totalPage 3) no request is
        // sent. The visible list's refresh ends, it shows the no-data state when dataCount is 0,
        // and a next_error toast is shown.
        if (currentPage >= totalPage) {
            switch (originalIndex) {
                case 0:
                    unfinish_distribution_list.onRefreshComplete();
                    if (dataCount == 0) {
                        unfinish_distribution_list.setNoData();
                    }
                    break;

                case 1:
                    finished_distribution_list.onRefreshComplete();
                    if (dataCount == 0) {
                        finished_distribution_list.setNoData();
                    }
                    break;
            }
            UIUtils.toast(this, R.string.next_error);
        } else {
            currentPage++;
            initTaskInfoListSource();
        }
    }

    /**
     * 上一页
     */
    public void prePage() {
        // Page 1 has no earlier page, so a pull reloads page 1 itself. Otherwise the page drops by
        // one, for example from 3 to 2, before the request.
        if (currentPage == 1) {
            initTaskInfoListSource();
        } else {
            currentPage--;
            initTaskInfoListSource();
        }
    }

    /**
     * 第一页
     */
    public void firstPage() {
        // Already on page 1: no request; the visible list's refresh ends and a current_error toast
        // is shown. From any later page it jumps straight back to 1 and reloads.
        if (currentPage == 1) {
            switch (originalIndex) {
                case 0:
                    unfinish_distribution_list.onRefreshComplete();
                    if (dataCount == 0) {
                        unfinish_distribution_list.setNoData();
                    }
                    break;

                case 1:
                    finished_distribution_list.onRefreshComplete();
                    if (dataCount == 0) {
                        finished_distribution_list.setNoData();
                    }
                    break;
            }
            UIUtils.toast(this, R.string.current_error);
        } else {
            currentPage = 1;
            initTaskInfoListSource();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down maps to the previous page, and it is a plain reload only on page 1.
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

    /***
     * 初始化listview控件数据
     */
    public void initTaskInfoListSource() {
        // A fresh parameter map is built for each call from the shared currentPage and pageSize.
        // It is sent under the service code and flag of the selected tab.
        HashMap<String, Object> formParams = new HashMap<String, Object>();
        formParams.put("PageIndex", currentPage);//请求页码
        formParams.put("PageSize", pageSize);//每页显示条数
        new SyncTask(MyDistributionActivity.this, formParams, serviceCode, serviceFlag).execute();
    }

    /**
     * 填充listview数据
     *
     * @param jsonObject
     */
    public void initTable(JSONObject jsonObject) {
        try {
            // A null response skips both reads, so the previous jsonArray and dataCount are
            // reused.
            if (jsonObject != null) {
                if (jsonObject.has("List")) {
                    jsonArray = jsonObject.optJSONArray("List");
                }
                if (jsonObject.has("Count")) {
                    dataCount = jsonObject.getInt("Count");
                }
            }
            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
            // 初始化分页信息
            totalPage = dataCount % pageSize == 0 ? dataCount / pageSize : dataCount / pageSize + 1;
            // An empty result still counts as one page, so totalPage is never below 1.
            totalPage = totalPage == 0 ? 1 : totalPage;
            // The footer appears only when there is at least one record. With 0 it is hidden
            // instead of showing zero counts.
            if (dataCount > 0) {
                findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
                TotalCount.setText("共" + dataCount + "条");
                CurrentPage.setText("第" + currentPage + "页");
                TotalPages.setText("共" + totalPage + "页");
            } else {
                findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            }
            // 适配listview的数据
            tabArrays[originalIndex] = jsonArray;
            switch (originalIndex) {
                case 0:
                    // The tab's count label changes only for a positive count, so a later empty
                    // result leaves the previous number showing.
                    if (dataCount > 0) {
                        unfinish_distribution_support.setText("(" + dataCount + ")");
                    }
                    unfinish_distribution_listAdapter.initAdapterSource(jsonArray);
                    unfinish_distribution_listAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    if (dataCount > 0) {
                        finish_distribution_support.setText("(" + dataCount + ")");
                    }
                    finished_distribution_listAdapter.initAdapterSource(jsonArray);
                    finished_distribution_listAdapter.notifyDataSetChanged();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 手势切换listiview
    class MyPagerAdapter extends PagerAdapter {
        private List<View> views;

        public MyPagerAdapter(List<View> views) {
            super();
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // matches a page to its key.
            return arg0 == arg1;
        }

        /**
         * The view is only detached from the pager, not discarded. instantiateItem adds the same
         * object back when the page returns, so its list and adapter survive.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(views.get(arg1));
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(views.get(arg1));
            return views.get(arg1);
        }

        /**
         * Returns the stored page view for an index; an index other than 0 or 1 makes the list
         * throw IndexOutOfBoundsException.
         */
        public View getItemAtPosition(int position) {
            return views.get(position);
        }

    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // The tab is recorded first, because the reload below and the later initTable call
            // read originalIndex to pick the list.
            originalIndex = position;
            switch (position) {
                case 0:
                    ((TextView) findViewById(R.id.tvTag1)).setTextColor(getResources().getColor(
                            R.color.support_title_color));
                    ((TextView) findViewById(R.id.unfinish_distribution_support)).setTextColor(getResources()
                            .getColor(R.color.support_title_color));

                    ((TextView) findViewById(R.id.tvTag2)).setTextColor(getResources().getColor(R.color.black));
                    ((TextView) findViewById(R.id.finish_distribution_support)).setTextColor(getResources().getColor(
                            R.color.black));
                    ((TextView) findViewById(R.id.one_view)).setBackgroundColor(getResources().getColor(
                            R.color.support_title_color));
                    ((TextView) findViewById(R.id.two_view)).setBackgroundColor(getResources().getColor(
                            R.color.form_color));

                    // Switching tabs swaps the service code and flag and restarts at page 1,
                    // because currentPage is shared by both tabs.
                    serviceCode = "098";
                    serviceFlag = 98;
                    currentPage = 1;
                    initTaskInfoListSource();
                    break;
                case 1:
                    ((TextView) findViewById(R.id.tvTag1)).setTextColor(getResources().getColor(R.color.black));
                    ((TextView) findViewById(R.id.unfinish_distribution_support)).setTextColor(getResources().getColor(
                            R.color.black));

                    ((TextView) findViewById(R.id.tvTag2))
                            .setTextColor(getResources().getColor(R.color.support_title_color));
                    ((TextView) findViewById(R.id.finish_distribution_support)).setTextColor(getResources().getColor(
                            R.color.support_title_color));
                    ((TextView) findViewById(R.id.one_view)).setBackgroundColor(getResources().getColor(
                            R.color.form_color));
                    ((TextView) findViewById(R.id.two_view)).setBackgroundColor(getResources().getColor(
                            R.color.support_title_color));

                    serviceCode = "099";
                    serviceFlag = 99;
                    currentPage = 1;
                    initTaskInfoListSource();
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // A tap on a tab label only moves the pager. When the page changes, onPageSelected does
        // the restyling and the reload.
        switch (v.getId()) {
            case R.id.tvTag1:
                vpViewPager.setCurrentItem(0);
                break;
            case R.id.tvTag2:
                vpViewPager.setCurrentItem(1);
                break;
        }
    }
}
