/*
 * Shows customer relations as a paged, pull-to-refresh list, filtered by two name fields in a
 * collapsible panel. Each query goes through requestCustomerSource, which sends the filters with
 * currentPage and pageSize from BaseActivity as SyncTask service "066". initCustomerListSource
 * takes a page object, swaps the adapter rows and recomputes totalPage. The list's refresh,
 * load-more and first-page gestures move currentPage and request again, and onResume reloads
 * whenever the screen returns. Tapping a row opens CustomerRelationActivity with that row's JSON,
 * while the add button opens it with no data.
 */
package com.valrolix.platform.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.CustomerRelationListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：客户关系列表
 * 
 */
public class CustomerRelationListActivity extends BaseActivity implements
		View.OnClickListener, ExtendListView.IXListViewListener {

	private TextView select;
	private CustomerRelationListAdapter customerRelationListAdapter;
	public ExtendListView list;
	/**
	 * Rows of the page on screen; stays null until the first response is stored, and row clicks
	 * index into it.
	 */
	private JSONArray jsonArray = null;
	private LinearLayout notice_select_layout;
	/**
	 * Filter fields whose text is sent as mcname and crname with every request.
	 */
	private EditText mcname, crname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_relation_list_layout);
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
				R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(getString(R.string.customer_relation), 0, true);

		getActivityHelper().addActionButtonCompat(R.drawable.ic_title_search,
				R.string.description_search, searchClickListener, true);
		getActivityHelper().addActionButtonCompat(R.drawable.ic_title_add,
				R.string.description_search, addClickListener, true);

		initView();
	}

	private void initView() {
		notice_select_layout = (LinearLayout) findViewById(R.id.notice_select_layout);
		select = (TextView) findViewById(R.id.select);
		select.setOnClickListener(this);
		list = (ExtendListView) findViewById(R.id.customer_relation_list);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				listItemClick(arg1, arg2);
			}

		});

		// Starts with an empty array so the list can render before any response arrives.
		customerRelationListAdapter = new CustomerRelationListAdapter(this,
				new JSONArray());
		list.setAdapter(customerRelationListAdapter);
		mcname = (EditText) findViewById(R.id.CustomerName);
		crname = (EditText) findViewById(R.id.crname);
		findViewById(R.id.select).setOnClickListener(this);
	}

	private void listItemClick(View arg1, int arg2) {
		try {
			// Row positions run one above array indices, so position 1, the first data row, reads
			// element 0.
			JSONObject jsonObject = jsonArray.getJSONObject(arg2 - 1);
			Intent noticeLook = new Intent(CustomerRelationListActivity.this,
					CustomerRelationActivity.class);
			// The detail screen receives the whole row as a JSON string under "jsonString"; the
			// add button sends no such extra.
			noticeLook.putExtra("jsonString", jsonObject.toString());
			startActivity(noticeLook);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void requestCustomerSource() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		// Text is sent as typed, so blank filters still appear in the request as empty strings.
		formParams.put("mcname", mcname.getText().toString());
		formParams.put("crname", crname.getText().toString());
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);
		new SyncTask(CustomerRelationListActivity.this, formParams, "066", 78)
				.execute();
	}

	public void initCustomerListSource(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				// optInt yields 0 when Count is missing, which leaves an empty page and a
				// totalPage of 1.
				int size = jsonObject.optInt("Count");
				if (jsonObject.has("List") && size > 0)
					jsonArray = (JSONArray) jsonObject.get("List");
				else
					jsonArray = new JSONArray();
				// Rounds up: Count 25 with pageSize 10 gives 2 full pages plus a remainder, so
				// totalPage is 3; Count 20 gives exactly 2.
				totalPage = size % pageSize == 0 ? size / pageSize : size
						/ pageSize + 1;
				// With no records the division gives 0; forcing 1 keeps nextPage from stepping
				// past page 1.
				if (totalPage == 0)
					totalPage = 1;
				customerRelationListAdapter.setListSource(jsonArray);
				customerRelationListAdapter.notifyDataSetChanged();
				// Shows "page X of Y" after every load.
				UIUtils.toast(CustomerRelationListActivity.this, "当前第"
						+ currentPage + "页，共" + totalPage + "页");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 查询按钮 */
	View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The search button only shows or hides the filter panel; the query itself runs from
			// the select button.
			if (notice_select_layout.getVisibility() == View.GONE) {
				notice_select_layout.setVisibility(View.VISIBLE);
			} else {
				notice_select_layout.setVisibility(View.GONE);
			}
		}
	};

	/** 添加按钮 */
	View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent noticeLook = new Intent(CustomerRelationListActivity.this,
					CustomerRelationActivity.class);
			startActivity(noticeLook);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select:
			// A new search always restarts from page 1 and closes the filter panel once the
			// request is sent.
			currentPage = 1;
			refreshListView();
			notice_select_layout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public void setDataCount(int count) {
		dataCount = count;
		if (currentPage == 1) {
			list.setFirstData();
		}
	}

	public void nextPage() {
		// Past the last page no request is sent: the refresh indicator is stopped and the toast is
		// no_data_return when dataCount is 0, next_error otherwise.
		if (currentPage < totalPage) {
			currentPage += 1;
			refreshListView();
		} else {
			list.onRefreshComplete();
			if (dataCount == 0) {
				list.setNoData();
				UIUtils.toast(CustomerRelationListActivity.this,
						R.string.no_data_return);
			} else {
				UIUtils.toast(CustomerRelationListActivity.this,
						R.string.next_error);
			}
		}
	}

	public void prePage() {
		// Pull-to-refresh steps back one page; on page 1 it reloads page 1.
		if (currentPage > 1) {
			currentPage -= 1;
			refreshListView();
		} else {
			refreshListView();
		}
	}

	public void firstPage() {
		// Already on page 1 nothing is requested; only the no-data or current_error message is
		// shown.
		if (currentPage == 1) {
			if (dataCount == 0) {
				list.setNoData();
				UIUtils.toast(CustomerRelationListActivity.this,
						R.string.no_data_return);
			} else {
				UIUtils.toast(CustomerRelationListActivity.this,
						R.string.current_error);
			}
		} else {
			currentPage = 1;
			refreshListView();
		}
	}

	private void refreshListView() {
		requestCustomerSource();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate as well, so this is also the first load, and it runs again after
		// returning from the detail screen.
		requestCustomerSource();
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
