/*
 * Shows one paged, filterable list of distribution records, requested through SyncTask with
 * service code "106" and flag 104. A search action toggles a filter panel whose spinner sets
 * State; tapping the select button resets to page 1, reloads and hides the panel. Pull-down,
 * load-more and first-page gestures call prePage, nextPage and firstPage, which adjust currentPage
 * and call refreshListView. initTable takes a response object, keeps its rows in
 * shareOnline_Array, recomputes the page count, fills the footer and rebinds the adapter. Tapping
 * a row opens DistributionOperateActivity with that row's JSON.
 */
package com.valrolix.platform.activity.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.DistributionListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的互联网分销单管理系统首页面
 * 
 */
public class MyDistributionManageActivity extends BaseActivity implements View.OnClickListener,
		ExtendListView.IXListViewListener {
	/**
	 * 查询标签的控件，点击按钮展开状态选择栏
	 */
	private LinearLayout notice_select_layout;
	private TextView select;
	/**
	 * 网络访问请求成功与失败标记
	 */
	public static final int HTTP_REQUEST_SUCCESS = -1;
	public static final int HTTP_REQUEST_ERROR = 0;
	/**
	 * 用于存放状态选择Spinner及其选中的值
	 */
	private Spinner support_stateSpinner;
	/**
	 * -1 (全部) is sent while spinner position 0 is chosen.
	 */
	private int State = -1;
	/**
	 * listview控件及其数据适配器
	 */
	public ExtendListView taskList, support_list;
	private DistributionListAdapter support_ListAdapter;
	private String serviceCode = "106";
	private int serviceFlag = 104;
	/**
	 * Rows from the latest response that had a List. Item clicks index into it, so it has to match
	 * what the adapter shows.
	 */
	private JSONArray shareOnline_Array;
	/**
	 * 查询按钮监听
	 */
	View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The search action only opens or closes the filter panel; it sends no request.
			if (notice_select_layout.getVisibility() == View.GONE) {
				notice_select_layout.setVisibility(View.VISIBLE);
			} else {
				notice_select_layout.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * 新建标签按钮监听
	 */
	View.OnClickListener addClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Unlike the search action, this opens the input screen as a separate activity.
			Intent noticeLook = new Intent(MyDistributionManageActivity.this, DistributionMyInputActivity.class);
			startActivity(noticeLook);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_my_layout);
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(getString(R.string.wdfx), 0, true);
		getActivityHelper().addActionButtonCompat(R.drawable.ic_title_search, R.string.description_search, searchClickListener, true);
		getActivityHelper().addActionButtonCompat(R.drawable.ic_title_add, R.string.description_search, addClickListener, true);
		initView();
	}

	/**
	 * 初始化控件数据
	 */
	private void initView() {
		TotalCount = (TextView) findViewById(R.id.TotalCount);
		CurrentPage = (TextView) findViewById(R.id.CurrentPage);
		TotalPages = (TextView) findViewById(R.id.TotalPages);
		notice_select_layout = (LinearLayout) findViewById(R.id.notice_select_layout);
		
		select = (TextView) findViewById(R.id.select);
		select.setOnClickListener(this);

		TotalCount = (TextView) findViewById(R.id.TotalCount);
		CurrentPage = (TextView) findViewById(R.id.CurrentPage);
		TotalPages = (TextView) findViewById(R.id.TotalPages);
		// 状态
		support_stateSpinner = (Spinner) findViewById(R.id.support_state);
		// Spinner items come from the support_state string array. Their position, not their text,
		// decides the State that is sent.
		ArrayAdapter<String> adapterCity = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.support_state));
		adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		support_stateSpinner.setAdapter(adapterCity);
		support_stateSpinner.setPrompt("请选择支撑单状态");
		support_stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Position n maps to State n - 1; for example, position 2 gives State 1, and
				// position 0 (全部) gives -1. Selecting only stores State; the list reloads when
				// the select button is tapped.
				State = position - 1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		support_list = (ExtendListView) findViewById(R.id.support_list);
		support_list.setPullLoadEnable(true);
		support_list.setXListViewListener(this);
		support_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		support_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				noticeListItemClick(view, position);
			}
		});
		support_ListAdapter = new DistributionListAdapter(MyDistributionManageActivity.this, new JSONArray());
		support_list.setAdapter(support_ListAdapter);
	}

	private void noticeListItemClick(View view, int position) {
		JSONObject jsonObject;
		try {
			// Each list position is one more than its row index, so position 1 reads row 0. An
			// index out of range throws JSONException, which is only printed, and nothing opens.
			jsonObject = shareOnline_Array.getJSONObject(position - 1);
			Intent noticeLook = new Intent(MyDistributionManageActivity.this, DistributionOperateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("JsonString", jsonObject.toString());
			// The row and Source 1 travel together in one Bundle, attached with putExtras.
			bundle.putInt("Source", 1);
			noticeLook.putExtras(bundle);
			startActivity(noticeLook);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select:
			// Starting again at page 1 keeps a new filter from being applied to a page number
			// chosen under the old one.
			currentPage = 1;
			refreshListView();
			notice_select_layout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume fetches the current page again with the stored State, so the list reflects
		// changes made on the screens opened from here.
		refreshListView();
	}

	public void setDataCount(int dataCount) {
		// Stores the total and, while on page 1, calls setFirstData on the list.
		this.dataCount = dataCount;
		if (currentPage == 1) {
			support_list.setFirstData();
		}
	}

	/**
	 * 下一页
	 */
	public void nextPage() {
		// A request is sent only below totalPage. At the end the refresh stops; with 0 records the
		// list is marked empty and a no_data_return toast is shown, otherwise a next_error toast.
		if (currentPage < totalPage) {
			currentPage++;
			refreshListView();
		} else {
			support_list.onRefreshComplete();
			if (dataCount == 0) {
				support_list.setNoData();
				UIUtils.toast(MyDistributionManageActivity.this, R.string.no_data_return);
			} else {
				UIUtils.toast(MyDistributionManageActivity.this, R.string.next_error);
			}
		}
	}

	/**
	 * 上一页
	 */
	public void prePage() {
		// Pulling down on page 1 reloads page 1; on a later page it first steps back one, for
		// example from 2 to 1.
		if (currentPage > 1) {
			currentPage--;
			refreshListView();
		} else {
			refreshListView();
		}
	}

	/**
	 * 首页
	 */
	public void firstPage() {
		// On page 1 no request is made, only a toast: no_data_return with the empty state for 0
		// records, current_error otherwise.
		if (currentPage == 1) {
			if (dataCount == 0) {
				support_list.setNoData();
				UIUtils.toast(MyDistributionManageActivity.this, R.string.no_data_return);
			} else {
				UIUtils.toast(MyDistributionManageActivity.this, R.string.current_error);
			}
		} else {
			currentPage = 1;
			refreshListView();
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
	 * 初始化列表数据
	 */
	public void refreshListView() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		// State is -1 for the all option and otherwise the spinner position minus one, as last
		// stored by the listener.
		formParams.put("State", State);
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);
		new SyncTask(MyDistributionManageActivity.this, formParams, serviceCode, serviceFlag).execute();
	}

	/**
	 * 填充listview
	 * 
	 * @param jsonObject
	 */
	public void initTable(JSONObject jsonObject) {
		try {
			// A null response skips both reads, so the previous rows and count are reused.
			if (jsonObject != null) {
				if (jsonObject.has("List")) {
					shareOnline_Array = jsonObject.optJSONArray("List");
				}
				if (jsonObject.has("Count")) {
					dataCount = jsonObject.getInt("Count");
				}

			}
			if (shareOnline_Array == null) {
				shareOnline_Array = new JSONArray();
			}
			// Rounds up: dataCount 45 with pageSize 20 gives 45 % 20 = 5, so 45 / 20 + 1 = 3
			// pages. A count of 0 is then raised to one page.
			totalPage = dataCount % pageSize == 0 ? dataCount / pageSize : dataCount / pageSize + 1;
			totalPage = totalPage == 0 ? 1 : totalPage;
			if (dataCount > 0) {
				findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
				TotalCount.setText("共" + dataCount + "条");
				CurrentPage.setText("第" + currentPage + "页");
				TotalPages.setText("共" + totalPage + "页");
			} else {
				findViewById(R.id.bottom_layout).setVisibility(View.GONE);
			}
			// The adapter gets the same array that item clicks read, so positions and rows stay
			// aligned.
			support_ListAdapter.initAdapterSource(shareOnline_Array);
			support_ListAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
