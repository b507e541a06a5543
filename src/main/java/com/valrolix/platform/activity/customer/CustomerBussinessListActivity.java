/*
 * Lists customer business records page by page, with a filter panel for a customer name and a date
 * range. requestCustomerSource builds the query from the filter and the current page and sends it
 * with a SyncTask; initCustomerListSource takes the response, stores the rows in jsonArray, works
 * out the page count, updates the paging labels and refreshes the adapter. The list's pull and
 * load callbacks move currentPage and request again. Tapping a row opens CustomerBussinessActivity
 * with that row's JSON, and the add button opens it empty. onResume requests again, so the list
 * reloads when the user returns from that screen.
 */
package com.valrolix.platform.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.CustomerBussinessListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.ui.widget.DateTimePickerActivityDialog;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerBussinessListActivity extends BaseActivity implements View.OnClickListener,
		ExtendListView.IXListViewListener {

	public ExtendListView list;
	private TextView select;
	private LinearLayout notice_select_layout;
	private EditText search_param;
	private EditText BeginDateEditText, EndDateEditText;
	private CustomerBussinessListAdapter customerBussinessListAdapter;
	/**
	 * Holds the rows of the last response; it stays null until the first response has been
	 * handled.
	 */
	private JSONArray jsonArray = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_visit_list_layout);

		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(getString(R.string.customer_bussiness), 0, true);
		getActivityHelper().addActionButtonCompat(R.drawable.ic_title_search, R.string.description_search, searchClickListener, true);
		getActivityHelper().addActionButtonCompat(R.drawable.ic_title_add, R.string.description_search, addClickListener, true);
		initView();
	}
	private void initView() {
		TotalCount = (TextView) findViewById(R.id.TotalCount);
		CurrentPage = (TextView) findViewById(R.id.CurrentPage);
		TotalPages = (TextView) findViewById(R.id.TotalPages);
		notice_select_layout = (LinearLayout) findViewById(R.id.notice_select_layout);
		select = (TextView) findViewById(R.id.select);
		select.setOnClickListener(this);

		BeginDateEditText = (EditText) findViewById(R.id.BeginDate);
		EndDateEditText = (EditText) findViewById(R.id.EndDate);

		// onTouch returns false so the EditText still handles the touch after the date picker is
		// shown on ACTION_DOWN.
		BeginDateEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					DateTimePickerActivityDialog dateTimePicKDialog = new DateTimePickerActivityDialog(
							CustomerBussinessListActivity.this);
					dateTimePicKDialog.dateTimePicKDialog(BeginDateEditText, 1);
				}
				return false;
			}
		});

		EndDateEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					DateTimePickerActivityDialog dateTimePicKDialog = new DateTimePickerActivityDialog(
							CustomerBussinessListActivity.this);
					dateTimePicKDialog.dateTimePicKDialog(EndDateEditText, 1);
				}
				return false;
			}
		});

		list = (ExtendListView) findViewById(R.id.customer_visit_list);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listItemClick(view, position);
			}
		});

		customerBussinessListAdapter = new CustomerBussinessListAdapter(this, new JSONArray());
		list.setAdapter(customerBussinessListAdapter);
		search_param = (EditText) findViewById(R.id.CustomerName);

		findViewById(R.id.select).setOnClickListener(this);
	}
	
	/*
	 * 点击列表进入到详细界面
	 */
	private void listItemClick(View view, int position) {
		try {
			// List positions are one ahead of jsonArray indexes: position 1 reads element 0.
			JSONObject jsonObject = jsonArray.getJSONObject(position - 1);
			Intent noticeLook = new Intent(this, CustomerBussinessActivity.class);
			noticeLook.putExtra("jsonString", jsonObject.toString());
			startActivity(noticeLook);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public void requestCustomerSource() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		// The blank check trims the text, but the untrimmed text is sent. The begin date gets "
		// 00:00:00" and the end date " 23:59:59", so both end days are fully included.
		if (BeginDateEditText.getText().toString().trim().length() > 0) {
			formParams.put("BeginDateTime", BeginDateEditText.getText().toString() + " 00:00:00");
		}
		if (EndDateEditText.getText().toString().trim().length() > 0) {
			formParams.put("EndDateTime", EndDateEditText.getText().toString() + " 23:59:59");
		}
		formParams.put("mcname", search_param.getText().toString());
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);
		new SyncTask(this, formParams, "068", 77).execute();
	}

	public void initCustomerListSource(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				// Count drives both the empty check and the page math; rows are used only when
				// "List" exists and Count is greater than 0.
				int size = jsonObject.optInt("Count");
				// 有数据
				if (jsonObject.has("List") && size > 0) {
					jsonArray = (JSONArray) jsonObject.get("List");
					if (jsonObject.has("Count")) {
						dataCount = jsonObject.getInt("Count");
					}
				} else {
					jsonArray = new JSONArray();
					dataCount = 0;
				}
				// 计算分页
				totalPage = size % pageSize == 0 ? size / pageSize : size / pageSize + 1;
				if (totalPage == 0) {
					totalPage = 1;
				}

				// The paging bar is hidden when there are no rows, and its labels are rewritten
				// after each response.
				if (dataCount > 0) {
					// 设置分页标签
					findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
					TotalCount.setText("共" + dataCount + "条");
					CurrentPage.setText("第" + currentPage + "页");
					TotalPages.setText("共" + totalPage + "页");
				} else {
					findViewById(R.id.bottom_layout).setVisibility(View.GONE);
				}
				customerBussinessListAdapter.setListSource(jsonArray);
				customerBussinessListAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 过滤器点击事件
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
	// 新增点击事件
	View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		Intent noticeLook = new Intent(CustomerBussinessListActivity.this, CustomerBussinessActivity.class);
		startActivity(noticeLook);
		}
	};
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.select:
			// A new search always restarts from page 1 and closes the filter panel.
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
		// At the last page, no request is sent; the refresh indicator is stopped and a toast tells
		// apart an empty result from the end of the data.
		if (currentPage < totalPage) {
			currentPage++;
			refreshListView();
		} else {
			list.onRefreshComplete();
			if (dataCount == 0) {
				list.setNoData();
				UIUtils.toast(CustomerBussinessListActivity.this, R.string.no_data_return);
			} else {
				UIUtils.toast(CustomerBussinessListActivity.this, R.string.next_error);
			}
		}
	}

	public void prePage() {
		// Both branches reload; on page 1 the pull-to-refresh reloads that same page.
		if (currentPage > 1) {
			currentPage--;
			refreshListView();
		} else {
			refreshListView();
		}
	}

	public void firstPage() {
		// On page 1 nothing is requested; it only reports an empty result or that the first page
		// is already showing.
		if (currentPage == 1) {
			if (dataCount == 0) {
				list.setNoData();
				UIUtils.toast(CustomerBussinessListActivity.this, R.string.no_data_return);
			} else {
				UIUtils.toast(CustomerBussinessListActivity.this, R.string.current_error);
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
		// Runs on first display and on every return, reusing the current page and filter values.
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
