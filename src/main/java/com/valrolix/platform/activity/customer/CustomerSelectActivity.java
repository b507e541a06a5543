/*
 * Lets the user pick a customer from a paged, searchable list and hands the choice back to the
 * caller as an activity result. initCustomerListSource sends the optional name filter and paging
 * values as SyncTask service "051". initTable takes a page object, stores its rows and Count, and
 * recomputes totalPage. A keyboard search or the select button resets to page 1, and the list's
 * gestures page through results. finish is overridden so that every exit, by row tap or back
 * press, returns RESULT_OK with DealerId and DealerName.
 */
package com.valrolix.platform.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.CustomerManageListAdapter;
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
 * 功能描述：选择客户
 * 
 */
public class CustomerSelectActivity extends BaseActivity implements
		View.OnClickListener, ExtendListView.IXListViewListener {

	private CustomerManageListAdapter customerListAdapter;
	private EditText search_value;
	public ExtendListView list;
	private JSONObject terminalInfoJson = null;
	/**
	 * Rows of the current page; row taps index into it.
	 */
	private JSONArray customerJsonArray = null;
	/**
	 * Result values; 0 and an empty name are what the caller receives when no row was chosen.
	 */
	private int DealerId;
	private String DealerName = "";
	private Button mQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_query_layout);
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
				R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle("客户信息", 0, true);
		getActivityHelper().setActionNullBarIconButton(0,
				R.string.description_home, 0, "");

		initView();
		// Requests data at once, before any search text is entered.
		initCustomerListSource();
	}

	protected void initView() {
		search_value = (EditText) findViewById(R.id.search_value);
		search_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Accepts either the IME send action or a hardware Enter key; event can be null
				// for IME actions, hence the check, and returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					currentPage = 1;
					initCustomerListSource();
					return true;
				}
				return false;
			}
		});

		list = (ExtendListView) findViewById(R.id.Customer_ListView);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		customerListAdapter = new CustomerManageListAdapter(this,
				new JSONArray());
		list.setAdapter(customerListAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Position 1 maps to array element 0, since row positions run one above
					// indices.
					terminalInfoJson = customerJsonArray
							.getJSONObject(position - 1);
					DealerId = terminalInfoJson.optInt("mcid");
					// A missing mcname throws here; the exception is only logged and finish still
					// runs, returning the id already read.
					DealerName = terminalInfoJson.getString("mcname");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Closing goes through the overridden finish, which packs the chosen values into
				// the result.
				finish();
			}
		});
	}

	@Override
	public void finish() {
		// The result is built on every close, so a back press also reports RESULT_OK, carrying the
		// 0 and empty defaults if no row was tapped.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("DealerId", DealerId);
		bundle.putString("DealerName", DealerName);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		UIUtils.listIndex = -1;
		super.finish();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.select:
			// Drops the old rows before the new query is sent.
			customerJsonArray = new JSONArray();
			currentPage = 1;
			initCustomerListSource();
			break;
		default:
			break;
		}
	}

	/** 查询信息 */
	private void initCustomerListSource() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		// The filter is added only when the trimmed text is non-empty, but the untrimmed text is
		// what gets sent.
		if (search_value.getText().toString().trim().length() > 0) {
			formParams.put("mcname", search_value.getText().toString());
		}
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);
		new SyncTask(this, formParams, "051", 75).execute();
	}

	public void setDataCount(int count) {
		dataCount = count;
		if (currentPage == 1) {
			list.setFirstData();
		}
	}

	public void nextPage() {
		// Past the last page nothing is requested; the toast is no_data_return when dataCount is
		// 0, next_error otherwise.
		if (currentPage < totalPage) {
			currentPage += 1;
			initCustomerListSource();
		} else {
			list.onRefreshComplete();
			if (dataCount == 0) {
				list.setNoData();
				UIUtils.toast(this, R.string.no_data_return);
			} else {
				UIUtils.toast(this, R.string.next_error);
			}
		}
	}

	/**
	 * On page 1 the same page is requested again.
	 */
	public void prePage() {
		if (currentPage > 1) {
			currentPage -= 1;
			initCustomerListSource();
		} else {
			initCustomerListSource();
		}
	}

	public void firstPage() {
		// On page 1 only a message is shown, and list.setNoData is also called when dataCount is
		// 0; otherwise page 1 is requested.
		if (currentPage == 1) {
			if (dataCount == 0) {
				list.setNoData();
				UIUtils.toast(this, R.string.no_data_return);
			} else {
				UIUtils.toast(this, R.string.current_error);
			}
		} else {
			currentPage = 1;
			initCustomerListSource();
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

	/***
	 * 功能描述：拿到数据
	 * 
	 * @param listObject
	 */
	public void initTable(JSONObject listObject) {
		try {
			if (listObject != null) {
				// A response lacking List keeps the previous rows and one lacking Count keeps the
				// previous dataCount, so totalPage is then derived from the earlier values.
				if (listObject.has("List"))
					customerJsonArray = (JSONArray) listObject.get("List");
				if (listObject.has("Count"))
					dataCount = listObject.getInt("Count");
			}
			if (customerJsonArray == null)
				customerJsonArray = new JSONArray();
			// Rounds up: Count 21 with pageSize 10 gives 3 pages; a result of 0 becomes 1 below.
			totalPage = dataCount % pageSize == 0 ? dataCount / pageSize
					: dataCount / pageSize + 1;
			if (totalPage == 0)
				totalPage = 1;
			customerListAdapter.setListSource(customerJsonArray);
			customerListAdapter.notifyDataSetChanged();
			UIUtils.toast(this, "当前第" + currentPage + "页，共" + totalPage + "页");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
