/*
 * Shows two paged task lists in a two-page ViewPager, one list view and adapter per page.
 * originalIndex records the visible page and decides which list, adapter, cached array and request
 * code the shared paging fields apply to. Each load goes through initTaskInfoListSource, which
 * sends the current page number and page size with serviceCode and serviceFlag in a SyncTask.
 * initTable then fills the bottom pager labels, the tab count and the active adapter from a
 * response object. Pull gestures map to the previous, next and first page, and tapping a row opens
 * an operate screen for that tab with the row as JSON.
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

public class DistributionTaskActivity extends BaseActivity implements View.OnClickListener,
        ExtendListView.IXListViewListener {
    public TextView unfinish_distribution_support, finish_distribution_support;

    private View view1, view2;
    private ViewPager vpViewPager = null;
    private List<View> views = null;
    public ExtendListView unfinish_distribution_list;
    private DistributionListAdapter unfinish_distribution_listAdapter;
    public ExtendListView finished_distribution_list;
    private DistributionListAdapter finished_distribution_listAdapter;

    /**
     * Request code and flag for the visible tab; the initial values match page 0 because
     * onPageSelected sets them only when the selection changes, and the pager opens on page 0.
     */
    private String serviceCode = "095";
    private int serviceFlag = 96;
    /**
     * Index of the visible pager page, 0 or 1, set in onPageSelected; every per-tab switch in this
     * class branches on it.
     */
    private int originalIndex;
    /**
     * Rows of the last response, shared by both pages. It always reflects the page that loaded
     * last.
     */
    private JSONArray jsonArray;
    /**
     * Rows shown in each tab are kept apart so that a row tap reads the data of its own tab, even
     * though jsonArray is replaced by every load.
     */
    private JSONArray unfinishedArray = new JSONArray();
    private JSONArray finishedArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_task_layout);
        getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
        getActivityHelper().setActionBarTitle(
                getString(R.string.fxfp), 0, true);
        getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");
        initView();

    }

    @SuppressWarnings("deprecation")
    private void initView() {

        TotalCount = (TextView) findViewById(R.id.TotalCount);
        CurrentPage = (TextView) findViewById(R.id.CurrentPage);
        TotalPages = (TextView) findViewById(R.id.TotalPages);

        ((TextView) findViewById(R.id.tvTag1)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTag2)).setOnClickListener(this);
        unfinish_distribution_support = (TextView) findViewById(R.id.unfinish_distribution_support);
        finish_distribution_support = (TextView) findViewById(R.id.finish_distribution_support);

        LayoutInflater mLi = LayoutInflater.from(this);
        // Both pages inflate the same layout, so each holds its own list with the id
        // distribution_list; the lists are therefore looked up inside each page view rather than
        // through the activity.
        view1 = mLi.inflate(R.layout.activity_fragment_distribution, null);
        view2 = mLi.inflate(R.layout.activity_fragment_distribution, null);
        views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        vpViewPager = (ViewPager) findViewById(R.id.vpViewPager1);
        vpViewPager.setAdapter(new MyPagerAdapter(views));
        vpViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        MyPagerAdapter adapter = (MyPagerAdapter) vpViewPager.getAdapter();
        adapter.getItemAtPosition(0);
        adapter.getItemAtPosition(1);


        unfinish_distribution_list = (ExtendListView) view1.findViewById(R.id.distribution_list);
        unfinish_distribution_list.setPullLoadEnable(true);
        unfinish_distribution_list.setXListViewListener(this);
        unfinish_distribution_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        unfinish_distribution_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                distributionListItemClick(view, position);
            }
        });

        finished_distribution_list = (ExtendListView) view2.findViewById(R.id.distribution_list);
        finished_distribution_list.setPullLoadEnable(true);
        finished_distribution_list.setXListViewListener(this);
        finished_distribution_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        finished_distribution_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                distributionListItemClick(view, position);
            }
        });

        // Both adapters start with empty arrays; initTable replaces the source of the active one
        // when a response is handled.
        unfinish_distribution_listAdapter = new DistributionListAdapter(DistributionTaskActivity.this, new JSONArray());
        finished_distribution_listAdapter = new DistributionListAdapter(DistributionTaskActivity.this, new JSONArray());

        finished_distribution_list.setAdapter(finished_distribution_listAdapter);
        unfinish_distribution_list.setAdapter(unfinish_distribution_listAdapter);

    }

    /**
     * The tapped row is read from the array of the visible tab at position minus one, so a tap at
     * position 1 reads index 0. Tab 0 opens DistributionOperateActivity and tab 1 opens
     * MyDistributionOperateActivity, each given the row serialized under the extra JsonString. An
     * index outside the array raises JSONException, which is only printed, so no screen opens.
     */
    private void distributionListItemClick(View view, int position) {
        try {
            JSONObject jsonObject =
                    (originalIndex == 0 ? unfinishedArray : finishedArray).getJSONObject(position - 1);
            Intent intent = null;
            if (originalIndex == 0) {
                intent =
                        new Intent(DistributionTaskActivity.this, DistributionOperateActivity.class);
            } else {
                intent =
                        new Intent(DistributionTaskActivity.this, MyDistributionOperateActivity.class);
            }
            intent.putExtra("JsonString", jsonObject.toString());
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first after onCreate and each return from an
        // operate screen, and keeps the current page number.
        initTaskInfoListSource();
    }

    /**
     * Stores the count and, only while on page 1, calls setFirstData on the list of the visible
     * tab; on other pages only the count changes.
     */
    public void setDataCount(int count) {
        dataCount = count;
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
     * The guard uses the totalPage computed by the last initTable. On the last page it ends the
     * refresh state of the visible list, marks the list as empty when the count is 0, shows a
     * toast and sends no request.
     */
    public void nextPage() {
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
            UIUtils.toast(DistributionTaskActivity.this, R.string.next_error);
            return;
        }
        // The page number advances before the request, so initTable labels the new page when the
        // response arrives.
        currentPage++;
        initTaskInfoListSource();
    }

    /**
     * Backs pull-down refresh: from page 1 it reloads page 1, otherwise it steps back one page, so
     * page 3 reloads page 2.
     */
    public void prePage() {
        if (currentPage == 1) {
            initTaskInfoListSource();
            return;
        }
        currentPage--;
        initTaskInfoListSource();
    }

    /**
     * Jumps to page 1 unless already there. In that case it only ends the refresh state of the
     * visible list and shows a toast, as nextPage does on the last page.
     */
    public void firstPage() {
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
            UIUtils.toast(DistributionTaskActivity.this, R.string.current_error);
            return;
        }
        currentPage = 1;
        initTaskInfoListSource();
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
     * Sends the page number and page size under PageIndex and PageSize. serviceCode and
     * serviceFlag choose the tab's data, so they must be set before this call, as onPageSelected
     * does.
     */
    public void initTaskInfoListSource() {
        HashMap<String, Object> formParams = new HashMap<String, Object>();
        formParams.put("PageIndex", currentPage);
        formParams.put("PageSize", pageSize);
        new SyncTask(DistributionTaskActivity.this, formParams, serviceCode, serviceFlag).execute();
    }

    /**
     * List and Count are read only when the response has those keys; without a key, or with a null
     * response, the earlier value stays. An array that is still null becomes an empty JSONArray,
     * so the adapter is never handed null.
     */
    public void initTable(JSONObject jsonObject) {
        try {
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
            // Rounds the page count up: 25 rows at a page size of 10 give 2 with a remainder of 5,
            // so 3 pages. 0 rows give 0 pages, which the next check raises to 1 so that the paging
            // guards still work.
            totalPage =
                    dataCount % pageSize == 0 ? (dataCount / pageSize) : (dataCount / pageSize + 1);
            if (totalPage == 0) {
                totalPage = 1;
            }
            // The pager bar is shown only when there are rows; its labels show the total row
            // count, the current page and the total pages.
            if (dataCount > 0) {
                findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
                TotalCount.setText("共" + dataCount + "条");
                CurrentPage.setText("第" + currentPage + "页");
                TotalPages.setText("共" + totalPage + "页");
            } else {
                findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            }
            switch (originalIndex) {
                case 0:
                    // The tab count label changes only for a positive count, so a count of 0
                    // leaves the earlier text in place.
                    if (dataCount > 0) {
                        unfinish_distribution_support.setText("(" + dataCount + ")");
                    }
                    // Cached before the adapter refresh so that distributionListItemClick reads
                    // the same rows the adapter shows.
                    unfinishedArray = jsonArray;
                    unfinish_distribution_listAdapter.initAdapterSource(jsonArray);
                    unfinish_distribution_listAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    if (dataCount > 0) {
                        finish_distribution_support.setText("(" + dataCount + ")");
                    }
                    finishedArray = jsonArray;
                    finished_distribution_listAdapter.initAdapterSource(jsonArray);
                    finished_distribution_listAdapter.notifyDataSetChanged();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The tab labels only move the pager; the reload happens in onPageSelected.
        switch (v.getId()) {
            case R.id.tvTag1:
                vpViewPager.setCurrentItem(0);
                break;
            case R.id.tvTag2:
                vpViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * Only onPageSelected does any work; the scroll callbacks are left empty.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The tab index is set first, so the load started below, and the initTable call for
            // its response, target this tab's list.
            originalIndex = arg0;
            switch (arg0) {
                case 0:
                    ((TextView) findViewById(R.id.tvTag1)).setTextColor(getResources().getColor(R.color.support_title_color));
                    unfinish_distribution_support.setTextColor(getResources().getColor(R.color.support_title_color));
                    ((TextView) findViewById(R.id.tvTag2)).setTextColor(getResources().getColor(R.color.black));
                    finish_distribution_support.setTextColor(getResources().getColor(R.color.black));
                    ((TextView) findViewById(R.id.one_view)).setBackgroundColor(getResources().getColor(R.color.support_title_color));
                    ((TextView) findViewById(R.id.two_view)).setBackgroundColor(getResources().getColor(R.color.form_color));
                    // Switching tabs resets to page 1 and reloads with this tab's request code and
                    // flag.
                    serviceCode = "095";
                    serviceFlag = 96;
                    currentPage = 1;
                    initTaskInfoListSource();
                    break;
                case 1:
                    ((TextView) findViewById(R.id.tvTag1)).setTextColor(getResources().getColor(R.color.black));
                    unfinish_distribution_support.setTextColor(getResources().getColor(R.color.black));

                    ((TextView) findViewById(R.id.tvTag2)).setTextColor(getResources().getColor(R.color.support_title_color));
                    finish_distribution_support.setTextColor(getResources().getColor(R.color.support_title_color));
                    ((TextView) findViewById(R.id.one_view)).setBackgroundColor(getResources().getColor(R.color.form_color));
                    ((TextView) findViewById(R.id.two_view)).setBackgroundColor(getResources().getColor(R.color.support_title_color));

                    serviceCode = "096";
                    serviceFlag = 97;
                    currentPage = 1;
                    initTaskInfoListSource();
                    break;

            }

        }
    }

    /**
     * Serves the fixed list of two page views. Each view is its own page key, which
     * isViewFromObject checks by identity.
     */
    class MyPagerAdapter extends PagerAdapter {

        private List<View> views;

        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        /**
         * Attaches the stored view for the position and returns it as the key. destroyItem removes
         * the same view, which stays in the list so it can be added again.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }


        public View getItemAtPosition(int position) {
            View view = views.get(position);
            return view;

        }
    }

}
