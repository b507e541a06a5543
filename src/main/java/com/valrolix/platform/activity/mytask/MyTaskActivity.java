/*
 * Shows the user's tasks in three swipeable tabs, each holding a paged pull-to-refresh list.
 * Selecting a page, by swiping or by tapping a tab label, sets originalIndex and that tab's
 * request code and flag, resets to page 1, and starts a SyncTask with PageIndex and PageSize.
 * initTable takes a response object, works out the page count, updates the footer and the tab's
 * count badge, and gives the rows to that tab's adapter and to tabArrays. List gestures map to
 * prePage, nextPage and firstPage, which adjust the inherited currentPage and request again. A row
 * tap opens TaskOperateActivity with that row's JSON.
 */
package com.valrolix.platform.activity.mytask;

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
import com.valrolix.platform.adapter.MyTaskListAdapter;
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
 * 
 *-------------------------------------------
 * @category 我的任务
 *-------------------------------------------
 */
public class MyTaskActivity extends BaseActivity implements View.OnClickListener,
		ExtendListView.IXListViewListener {
	public static final int HTTP_REQUEST_ERROR = 0;
	public static final int HTTP_REQUEST_SUCCESS = -1;

	private View view1, view2, view3;
	private ViewPager vpViewPager = null;
	private List<View> views = null;

	public ExtendListView unfinish_task_list, finished_task_list,
			returned_task_list;
	/**
	 * Rows from the latest response; replaced only when a response has a List field, and never
	 * left null once initTable has run.
	 */
	private JSONArray shareOnline_Array;

	private MyTaskListAdapter unfinish_taskListAdapter;
	private MyTaskListAdapter finished_taskListAdapter, returned_taskListAdapter;

	/**
	 * Request code for the selected tab; the defaults match tab 0, so the first load from onResume
	 * fetches that tab.
	 */
	private String serviceCode = "046";

	/**
	 * Index of the selected tab, 0 to 2; setDataCount, nextPage, firstPage and initTable use it to
	 * pick which list, badge or adapter to update.
	 */
	private int originalIndex;

	/** 未完成 */
	private TextView unfinish_task_support;
	/** 完成 */
	private TextView finish_support;
	/** 返单 */
	private TextView return_support;
	public ExtendListView taskList;

	/**
	 * Flag passed with serviceCode to SyncTask; each case in onPageSelected sets its own pair.
	 */
	private int serviceFlag = 57;

	/** Rows last given to each tab's adapter, indexed by tab. */
	private final JSONArray[] tabArrays = { new JSONArray(), new JSONArray(), new JSONArray() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytask_layout);
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
				R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(getString(R.string.my_task), 0,
				true);
		getActivityHelper().setActionNullBarIconButton(0,
				R.string.description_home, 0, "");
		initView();

	}

	/**
	 * All three pages are inflated from one layout, so every list has the same id and must be
	 * found inside its own page view rather than through the activity.
	 */
	private void initView() {
		TotalCount = (TextView) findViewById(R.id.TotalCount);
		CurrentPage = (TextView) findViewById(R.id.CurrentPage);
		TotalPages = (TextView) findViewById(R.id.TotalPages);

		((TextView) findViewById(R.id.tvTag1)).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTag2)).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTag3)).setOnClickListener(this);

		unfinish_task_support = (TextView) findViewById(R.id.unfinish_task_support);
		finish_support = (TextView) findViewById(R.id.finish_support);
		return_support = (TextView) findViewById(R.id.return_support);

		LayoutInflater mLi = LayoutInflater.from(MyTaskActivity.this);
		view1 = mLi.inflate(R.layout.activity_fragment_scheme_download, null);
		view2 = mLi.inflate(R.layout.activity_fragment_scheme_download, null);
		view3 = mLi.inflate(R.layout.activity_fragment_scheme_download, null);

		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);

		vpViewPager = (ViewPager) findViewById(R.id.vpViewPager1);
		vpViewPager.setAdapter(new MyPagerAdapter(views));
		vpViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		MyPagerAdapter myPagerAdapter = ((MyPagerAdapter) vpViewPager
				.getAdapter());
		myPagerAdapter.getItemAtPosition(0);
		myPagerAdapter.getItemAtPosition(1);

		// Each list reports refresh and load-more to this activity, and the last argument of
		// noticeListItemClick tells which tab a tap came from.
		unfinish_task_list = (ExtendListView) view1
				.findViewById(R.id.scheme_online_mydownload_list);
		unfinish_task_list.setPullLoadEnable(true);
		unfinish_task_list.setXListViewListener(this);
		unfinish_task_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		unfinish_task_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int id,
					long arg3) {
				noticeListItemClick(view, id, 0);
			}

		});

		finished_task_list = (ExtendListView) view2
				.findViewById(R.id.scheme_online_mydownload_list);
		finished_task_list.setPullLoadEnable(true);
		finished_task_list.setXListViewListener(this);
		finished_task_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		finished_task_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int id,
					long arg3) {
				noticeListItemClick(view, id, 1);
			}

		});

		returned_task_list = (ExtendListView) view3
				.findViewById(R.id.scheme_online_mydownload_list);
		returned_task_list.setPullLoadEnable(true);
		returned_task_list.setXListViewListener(this);
		returned_task_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		returned_task_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int id,
					long arg3) {
				noticeListItemClick(view, id, 2);
			}

		});

		// Adapters start empty; initTable fills the one for the selected tab when a response is
		// applied.
		unfinish_taskListAdapter = new MyTaskListAdapter(MyTaskActivity.this,
				new JSONArray());
		finished_taskListAdapter = new MyTaskListAdapter(MyTaskActivity.this,
				new JSONArray());
		returned_taskListAdapter = new MyTaskListAdapter(MyTaskActivity.this,
				new JSONArray());
		finished_task_list.setAdapter(finished_taskListAdapter);
		unfinish_task_list.setAdapter(unfinish_taskListAdapter);
		returned_task_list.setAdapter(returned_taskListAdapter);
	}

	/**
	 * Looks up the tapped row in the array last shown on tab flag and opens TaskOperateActivity
	 * with it as a JSON string, plus the tab index and a fixed pType of 4. A tap on the header
	 * (position 0) gives index -1, and a position past the rows is also out of range;
	 * getJSONObject throws JSONException there, which is only logged, so no screen opens.
	 */
	private void noticeListItemClick(View parent, int position, int flag) {
		try {
			// list positions start after the header row
			JSONObject jsonObject = tabArrays[flag].getJSONObject(position-1);
			Intent noticeLook = new Intent(MyTaskActivity.this,
					TaskOperateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("JsonString", jsonObject.toString());
			bundle.putInt("Flag", flag);
			bundle.putInt("pType", 4);
			noticeLook.putExtras(bundle);
			startActivity(noticeLook);
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// Changing the page fires onPageSelected, which does the loading, so this only switches
		// pages.
		switch (v.getId()) {
		case R.id.tvTag1:
			vpViewPager.setCurrentItem(0);
			break;

		case R.id.tvTag2:
			vpViewPager.setCurrentItem(1);
			break;
		case R.id.tvTag3:
			vpViewPager.setCurrentItem(2);
			break;
		}
	}

	/**
	 * Serves the three prebuilt page views for the whole life of the activity; each view is its
	 * own page key, which is why isViewFromObject compares by identity and instantiateItem returns
	 * the view it adds.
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
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(View container, int position, Object obj) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		public View getItemAtPosition(int index) {
			return views.get(index);
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Set before the request so that initTable, setDataCount and the paging methods act on
			// this tab.
			originalIndex = position;
			// Each case highlights the selected tab's label, count and bar, greys the other two,
			// then loads page 1 of this tab with its own request code and flag.
			switch (position) {

			case 0:
				((TextView) findViewById(R.id.tvTag1)).setTextColor(getResources().getColor(R.color.support_title_color));
				((TextView) findViewById(R.id.unfinish_task_support)).setTextColor(getResources().getColor(R.color.support_title_color));
				((TextView) findViewById(R.id.tvTag2)).setTextColor(getResources().getColor(R.color.black));
				((TextView) findViewById(R.id.finish_support)).setTextColor(getResources().getColor(R.color.black));
				((TextView) findViewById(R.id.tvTag3)).setTextColor(getResources().getColor(R.color.black));
				((TextView) findViewById(R.id.return_support)).setTextColor(getResources().getColor(R.color.black));
				((TextView) findViewById(R.id.one_view)).setBackgroundColor(getResources().getColor(R.color.support_title_color));
				((TextView) findViewById(R.id.two_view)).setBackgroundColor(getResources().getColor(R.color.form_color));
				((TextView) findViewById(R.id.three_view)).setBackgroundColor(getResources().getColor(R.color.form_color));
				
				serviceCode = "046";
				serviceFlag = 57;
				currentPage = 1;
				initTaskInfoListSource();
				break;

			case 1:

				((TextView) findViewById(R.id.tvTag1)).setTextColor(getResources().getColor(R.color.black));
				((TextView) findViewById(R.id.unfinish_task_support)).setTextColor(getResources().getColor(R.color.black));
				((TextView) findViewById(R.id.tvTag2)).setTextColor(getResources().getColor(R.color.support_title_color));
				((TextView) findViewById(R.id.finish_support)).setTextColor(getResources().getColor(R.color.support_title_color));
				((TextView) findViewById(R.id.tvTag3)).setTextColor(getResources().getColor(R.color.black));
				((TextView) findViewById(R.id.return_support)).setTextColor(getResources().getColor(R.color.black));
				((TextView) findViewById(R.id.one_view)).setBackgroundColor(getResources().getColor(R.color.form_color));
				((TextView) findViewById(R.id.two_view)).setBackgroundColor(getResources().getColor(R.color.support_title_color));
				((TextView) findViewById(R.id.three_view)).setBackgroundColor(getResources().getColor(R.color.form_color));
				
				serviceCode = "047";
				serviceFlag = 58;
				currentPage = 1;
				initTaskInfoListSource();
				break;

			case 2:
				((TextView) findViewById(R.id.tvTag1)).setTextColor(getResources().getColor(R.color.black));
				((TextView) findViewById(R.id.unfinish_task_support)).setTextColor(getResources().getColor(R.color.black));
				((TextView) findViewById(R.id.tvTag2)).setTextColor(getResources().getColor(R.color.black));
				((TextView) findViewById(R.id.finish_support)).setTextColor(getResources().getColor(R.color.black));
				((TextView) findViewById(R.id.tvTag3)).setTextColor(getResources().getColor(R.color.support_title_color));
				((TextView) findViewById(R.id.return_support)).setTextColor(getResources().getColor(R.color.support_title_color));
				((TextView) findViewById(R.id.one_view)).setBackgroundColor(getResources().getColor(R.color.form_color));
				((TextView) findViewById(R.id.two_view)).setBackgroundColor(getResources().getColor(R.color.form_color));
				((TextView) findViewById(R.id.three_view)).setBackgroundColor(getResources().getColor(R.color.support_title_color));
				
				serviceCode = "120";
				serviceFlag = 128;
				currentPage = 1;
				initTaskInfoListSource();
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the current tab at its current page each time the screen comes back, for example
		// after TaskOperateActivity closes.
		initTaskInfoListSource();
	}

	/**
	 * Records the total and, only while page 1 is shown, calls setFirstData on the selected tab's
	 * list.
	 */
	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;

		if (currentPage == 1) {
			switch (originalIndex) {
			case 0:
				unfinish_task_list.setFirstData();
				break;
			case 1:
				finished_task_list.setFirstData();
				break;
			case 2:
				returned_task_list.setFirstData();
				break;
			}
		}
	}

	/**
	 * Load-more handler. On the last page it ends the list's refresh state, shows the no-data view
	 * when the total is zero, and toasts; otherwise it requests the next page. With 25 rows and
	 * totalPage 3, two calls from page 1 fetch pages 2 and 3, and a third call only toasts.
	 */
	public void nextPage() {
		if (currentPage >= totalPage) {
			switch (originalIndex) {
			case 0:
				unfinish_task_list.onRefreshComplete();
				if (dataCount == 0) {
					unfinish_task_list.setNoData();
				}
				break;
			case 1:
				finished_task_list.onRefreshComplete();
				if (dataCount == 0) {
					finished_task_list.setNoData();
				}
				break;
			case 2:
				returned_task_list.onRefreshComplete();
				if (dataCount == 0) {
					returned_task_list.setNoData();
				}
				break;
			}
			UIUtils.toast(MyTaskActivity.this, R.string.next_error);
		} else {
			currentPage++;
			initTaskInfoListSource();
		}
	}

	/**
	 * Pull-to-refresh handler: on page 1 it reloads the same page; otherwise it steps back one
	 * page and requests it.
	 */
	public void prePage() {
		if (currentPage == 1) {
			initTaskInfoListSource();
		} else {
			currentPage--;
			initTaskInfoListSource();
		}
	}

	/**
	 * Jumps to page 1 and reloads; when already there, it ends the refresh state, shows no-data on
	 * an empty total, and toasts instead.
	 */
	public void firstPage() {
		if (currentPage == 1) {
			switch (originalIndex) {
			case 0:
				unfinish_task_list.onRefreshComplete();
				if (dataCount == 0) {
					unfinish_task_list.setNoData();
				}
				break;
			case 1:
				finished_task_list.onRefreshComplete();
				if (dataCount == 0) {
					finished_task_list.setNoData();
				}
				break;
			case 2:
				returned_task_list.onRefreshComplete();
				if (dataCount == 0) {
					returned_task_list.setNoData();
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
	 * Every load path ends here; the page, size, code and flag are read when the task is built, so
	 * those fields must be set before calling.
	 */
	public void initTaskInfoListSource() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);
		SyncTask task = new SyncTask(this, formParams, serviceCode, serviceFlag);
		task.execute();
	}

	/**
	 * Applies a response: rows come from List and the total from Count, then the page count,
	 * footer, badge and adapter of the selected tab are updated.
	 */
	public void initTable(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				if (jsonObject.has("List")) {
					shareOnline_Array = jsonObject.optJSONArray("List");
				}
				if (jsonObject.has("Count")) {
					this.dataCount = jsonObject.getInt("Count");
				}
			}
			// optJSONArray gives null when List is not an array; an empty array stands in so the
			// adapters and tabArrays never receive null.
			if (shareOnline_Array == null) {
				shareOnline_Array = new JSONArray();
			}
			// Ceiling division: 25 rows with pageSize 10 gives 2 with remainder 5, so 3 pages; 20
			// rows gives exactly 2.
			totalPage = (dataCount % pageSize == 0) ? (dataCount / pageSize)
					: (dataCount / pageSize + 1);
			// An empty result still counts as one page, so nextPage and firstPage treat page 1 as
			// both the first and the last page.
			if (totalPage == 0) {
				totalPage = 1;
			}

			// The paging footer is shown only when there is at least one row.
			if (dataCount > 0) {
				findViewById(R.id.bottom_layout)
						.setVisibility(View.VISIBLE);
				TotalCount.setText("共" + dataCount + "条");
				CurrentPage.setText("第" + currentPage + "页");
				TotalPages.setText("共" + totalPage + "页");
			} else {

				findViewById(R.id.bottom_layout)
						.setVisibility(View.GONE);
			}

			// Kept per tab so that a later tap on this tab reads the rows it displays, even after
			// another tab has loaded.
			tabArrays[originalIndex] = shareOnline_Array;
			// The badge next to the tab label shows the total in parentheses and is hidden when
			// the total is zero.
			switch (originalIndex) {
			case 0:
				if (dataCount > 0) {
					unfinish_task_support.setVisibility(View.VISIBLE);
					unfinish_task_support.setText("(" + dataCount + ")");
				} else {
					unfinish_task_support.setVisibility(View.GONE);
				}
				unfinish_taskListAdapter.initAdapterSource(shareOnline_Array);

				unfinish_taskListAdapter.notifyDataSetChanged();
				break;
			case 1:
				if (dataCount > 0) {
					finish_support.setVisibility(View.VISIBLE);
					finish_support.setText("(" + dataCount + ")");
				} else {
					finish_support.setVisibility(View.GONE);
				}
				finished_taskListAdapter.initAdapterSource(shareOnline_Array);

				finished_taskListAdapter.notifyDataSetChanged();
				break;
			case 2:
				if (dataCount > 0) {
					return_support.setVisibility(View.VISIBLE);
					return_support.setText("(" + dataCount + ")");
				} else {
					return_support.setVisibility(View.GONE);
				}
				returned_taskListAdapter.initAdapterSource(shareOnline_Array);

				returned_taskListAdapter.notifyDataSetChanged();
				break;
			}
		} catch (JSONException e) {
			// A Count that is not a number makes getInt throw, so the footer, badge and list keep
			// their previous state.
			e.printStackTrace();
		}
	}

}
