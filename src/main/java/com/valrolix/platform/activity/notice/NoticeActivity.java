/*
 * Two-tab notice list (unread and read), each tab an ExtendListView inside a two-page ViewPager.
 * Both tabs share the paging fields currentPage, pageSize, totalPage and dataCount, which are
 * inherited from BaseActivity. originalIndex decides which tab a request is for and which list a
 * reply fills. Pull gestures reach prePage, nextPage and firstPage through the listener interface;
 * each sends initNoticeList, and the SyncTask reply returns to initNoticeSource. The first load
 * happens in onResume, which also refreshes the list after a notice is closed.
 */
package com.valrolix.platform.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.NoticeListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通知公告：未读 / 已读两个标签页，分页列表，点击查看通知详情。
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener, ExtendListView.IXListViewListener {

	public ExtendListView unReadList, readList;
	private NoticeListAdapter unReadAdapter, readAdapter;
	/**
	 * Each array is replaced wholesale by the next reply for its tab. Item clicks read whichever
	 * array is current at the moment of the click.
	 */
	private JSONArray unReadArray = new JSONArray(), readArray = new JSONArray();
	private ViewPager vPager;
	/** 当前标签页：0 未读，1 已读 */
	private int originalIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_layout);
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle("通知公告", 0, true);
		getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");
		findViewById(R.id.tvTag1).setOnClickListener(this);
		findViewById(R.id.tvTag2).setOnClickListener(this);

		LayoutInflater mLi = LayoutInflater.from(this);
		final View view1 = mLi.inflate(R.layout.tools_tab_notice_unread_list_layout, null);
		final View view2 = mLi.inflate(R.layout.tools_tab_notice_read_list_layout, null);
		unReadList = (ExtendListView) view1.findViewById(R.id.notice_unread_list);
		readList = (ExtendListView) view2.findViewById(R.id.notice_read_list);
		unReadAdapter = new NoticeListAdapter(this, unReadArray);
		readAdapter = new NoticeListAdapter(this, readArray);
		initList(unReadList, unReadAdapter, 0);
		initList(readList, readAdapter, 1);

		vPager = (ViewPager) findViewById(R.id.vPager);
		vPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public boolean isViewFromObject(View view, Object obj) {
				return view == obj;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Both page views are inflated once in onCreate and reused, so removing and
				// re-adding them keeps each list's state.
				View v = position == 0 ? view1 : view2;
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object obj) {
				container.removeView((View) obj);
			}
		});
		vPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 切换标签页时回到第1页重新加载
				originalIndex = position;
				setTabColor();
				currentPage = 1;
				initNoticeList();
			}
		});
		setTabColor();
	}

	/**
	 * Configures one list. tab is captured so the click handler knows which array to index, and
	 * this activity serves as the paging listener for both lists.
	 */
	private void initList(ExtendListView list, NoticeListAdapter adapter, final int tab) {
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表第0行为下拉头，数据从 position-1 取
				JSONObject notice = (tab == 0 ? unReadArray : readArray).optJSONObject(position - 1);
				// This covers the footer row and any tap past the end of the array, since
				// optJSONObject returns null out of range. For example, with 10 rows the footer is
				// position 11, which maps to index 10 and is ignored.
				if (notice == null) {
					return;
				}
				Intent intent = new Intent(NoticeActivity.this, NoticeLookActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("NoticeString", notice.toString());
				bundle.putString("TypeName", "站内通知");
				// 0 未读（查看后标为已读），1 已读
				bundle.putInt("Source", tab);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void setTabColor() {
		int on = getResources().getColor(R.color.support_title_color);
		int off = getResources().getColor(R.color.black);
		((TextView) findViewById(R.id.tvTag1)).setTextColor(originalIndex == 0 ? on : off);
		((TextView) findViewById(R.id.tvTag2)).setTextColor(originalIndex == 1 ? on : off);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTag1:
			// setCurrentItem fires onPageSelected only when the page actually changes, so tapping
			// the tab that is already shown does not reload it.
			vPager.setCurrentItem(0);
			break;
		case R.id.tvTag2:
			vPager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * 请求当前标签页的通知列表。"124" 为本类选定的通知列表接口码（State 0 未读，1 已读）；
	 * 必须用四参数 SyncTask 构造（保存 noticeActivity），48 填未读页，69 填已读页。
	 */
	public void initNoticeList() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);
		formParams.put("State", originalIndex);
		new SyncTask(this, formParams, "124", originalIndex == 0 ? 48 : 69).execute(); // "124" chosen here (notice list)
	}

	/**
	 * 接收通知列表（List、Count），填入当前标签页。
	 */
	public void initNoticeSource(JSONObject jsonObject) {
		JSONArray array = jsonObject.optJSONArray("List");
		if (array == null) {
			array = new JSONArray();
		}
		dataCount = jsonObject.optInt("Count");
		// Ceiling division for the page count. Count 25 with pageSize 10 gives 25 / 10 = 2, plus 1
		// for the remainder, so 3 pages; Count 20 gives exactly 2.
		totalPage = dataCount % pageSize == 0 ? dataCount / pageSize : dataCount / pageSize + 1;
		// An empty result would give 0 pages. Forcing 1 keeps currentPage 1 in range, so nextPage
		// and firstPage report no data instead of paging.
		if (totalPage == 0) {
			totalPage = 1;
		}
		// The target tab is chosen from originalIndex at the time the reply arrives, not when the
		// request was sent.
		if (originalIndex == 0) {
			// 未读总数，查看一条后由 UpdateNoticeStateSysn 减一
			UIUtils.setUnread_notice_count(dataCount);
			unReadArray = array;
			unReadAdapter.setListSource(array);
			unReadAdapter.notifyDataSetChanged();
		} else {
			readArray = array;
			readAdapter.setListSource(array);
			readAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stores the total row count. On page 1 it also tells the current list that data exists, so
	 * its footer stops showing the no-data hint; later pages leave the footer alone.
	 */
	public void setDataCount(int count) {
		dataCount = count;
		if (currentPage == 1) {
			currentList().setFirstData();
		}
	}

	private ExtendListView currentList() {
		return originalIndex == 0 ? unReadList : readList;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从详情返回时刷新，已读的通知移到已读页
		initNoticeList();
	}

	public void nextPage() {
		// At the last page no request is made, so the list's loading state has to be ended here. A
		// dataCount of 0 means the list is empty, as opposed to fully read.
		if (currentPage < totalPage) {
			currentPage++;
			UIUtils.toast(this, "当前第" + currentPage + "页，共" + totalPage + "页");
			initNoticeList();
		} else {
			currentList().onRefreshComplete();
			if (dataCount == 0) {
				currentList().setNoData();
				UIUtils.toast(this, R.string.no_data_return);
			} else {
				UIUtils.toast(this, R.string.next_error);
			}
		}
	}

	public void prePage() {
		// On page 1 the count stays at 1, so pulling down simply reloads the first page.
		if (currentPage > 1) {
			currentPage--;
		}
		initNoticeList();
	}

	public void firstPage() {
		// Already on page 1: nothing is requested, so loading is ended here, and the toast tells
		// an empty list apart from being on the first page already.
		if (currentPage == 1) {
			currentList().onRefreshComplete();
			if (dataCount == 0) {
				currentList().setNoData();
				UIUtils.toast(this, R.string.no_data_return);
			} else {
				UIUtils.toast(this, R.string.current_error);
			}
		} else {
			currentPage = 1;
			initNoticeList();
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
}
