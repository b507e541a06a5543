/*
 * Shows a paged list of customer visit records fetched from the server, with a filter panel for a
 * date range and a customer name. requestCustomerSource sends the filter and the currentPage and
 * pageSize fields as a SyncTask request. initCustomerListSource takes a response object holding
 * Count and List, keeps List in jsonArray for row clicks, recomputes totalPage and feeds the
 * adapter. ExtendListView gestures route through onRefresh, onLoadMore and onLoadFirstPage to
 * prePage, nextPage and firstPage, which set currentPage before requesting again. Tapping a row
 * opens CustomerVisitViewActivity with that row's JSON, and the add popup opens one of two entry
 * screens.
 */
package com.valrolix.platform.activity.customer;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.CustomerVisitListAdapter;
import com.valrolix.platform.adapter.SampleListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.ui.widget.DateTimePickerActivityDialog;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 客户回访列表
 */
public class CustomerVisitListActivity extends BaseActivity implements
		View.OnClickListener, ExtendListView.IXListViewListener {

	/**
	 * Pull-to-refresh list whose listener is this activity, so refresh, load-more and first-page
	 * gestures come back through onRefresh, onLoadMore and onLoadFirstPage.
	 */
	public ExtendListView list;
	private CustomerVisitListAdapter CustomerVisitListAdapter;
	/**
	 * Records of the current page as last returned in the response's List; it stays null until
	 * initCustomerListSource runs, and listItemClick indexes into it.
	 */
	private JSONArray jsonArray = null;
	private EditText search_param;
	private TextView select;
	private View devide_line;
	private EditText BeginDateEditText;
	private EditText EndDateEditText;
	private LinearLayout notice_select_layout;
	private PopupWindow popupWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_visit_list_layout);

		/* 设置左边图标及标题 */
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
				R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(
				getString(R.string.customer_visit), 0, true);

		getActivityHelper().addActionButtonCompat(R.drawable.ic_title_search,
				R.string.description_search, searchClickListener, true);
		// The add button is added only for the listed type codes or when the super flag is 1;
		// otherwise the add popup cannot be opened from the action bar.
		if (UIUtils.getPType().contains("8") || UIUtils.getPType().contains("9")
				|| UIUtils.getPType().contains("10")
				|| UIUtils.getPType().contains("11")
				|| (UIUtils.getIsSuper() == 1)) {
			getActivityHelper().addActionButtonCompat(R.drawable.ic_title_add,
					R.string.description_search, addClickListener, true);

		}

		initView();
	}

	private void initView() {
		TotalCount = (TextView) findViewById(R.id.TotalCount);
		CurrentPage = (TextView) findViewById(R.id.CurrentPage);
		TotalPages = (TextView) findViewById(R.id.TotalPages);

		/** 分隔栏 */
		devide_line = findViewById(R.id.devide_line);

		/** 处理搜索布局 */
		notice_select_layout = (LinearLayout) findViewById(R.id.notice_select_layout);
		select = (TextView) findViewById(R.id.select);
		select.setOnClickListener(this);
		BeginDateEditText = (EditText) findViewById(R.id.BeginDate);
		EndDateEditText = (EditText) findViewById(R.id.EndDate);

		// The date picker opens on ACTION_DOWN, and returning false lets the EditText still handle
		// the touch itself.
		BeginDateEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DateTimePickerActivityDialog dateTimePicKDialog = new DateTimePickerActivityDialog(
							CustomerVisitListActivity.this);
					dateTimePicKDialog.dateTimePicKDialog(BeginDateEditText, 1);
				}
				return false;
			}
		});
		EndDateEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DateTimePickerActivityDialog dateTimePicKDialog = new DateTimePickerActivityDialog(
							CustomerVisitListActivity.this);
					dateTimePicKDialog.dateTimePicKDialog(EndDateEditText, 1);
				}
				return false;
			}
		});
		/** 处理搜索布局结束 */

		/** 设置显示列表 */
		list = (ExtendListView) findViewById(R.id.customer_visit_list);
		// 设置上拉加载、下拉刷新接口
		list.setPullLoadEnable(true);
		// 设置上拉加载、下拉刷新的监听
		list.setXListViewListener(this);
		list.setChoiceMode(ExtendListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listItemClick(view, position);
			}
		});
		// Starts with an empty array so the list has an adapter before the first response; rows
		// are replaced later through setListSource.
		CustomerVisitListAdapter = new CustomerVisitListAdapter(this,
				new JSONArray());
		list.setAdapter(CustomerVisitListAdapter);
		/** 设置显示列表结束 */

		search_param = (EditText) findViewById(R.id.CustomerName);

		findViewById(R.id.select).setOnClickListener(this);
	}

	/**
	 * 列表项点击打开查看
	 * 
	 * @param view
	 * @param position
	 */
	private void listItemClick(View view, int position) {
		try {

			// The clicked position is shifted down by one before indexing jsonArray, so row
			// position 1 opens element 0; position 0 gives index -1, which org.json reports as the
			// JSONException caught below.
			JSONObject jsonObject = jsonArray.getJSONObject(position - 1);
			Intent noticeLook = new Intent(this, CustomerVisitViewActivity.class);
			noticeLook.putExtra("jsonString", jsonObject.toString());
			startActivity(noticeLook);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求客户回访列表
	 */
	public void requestCustomerSource() {

		final HashMap<String, Object> formParams = new HashMap<String, Object>();

		// Each date bound is sent only when its field is not blank. The begin date is widened to
		// the start of its day and the end date to its last second, so picking the same day for
		// both covers that whole day.
		if (BeginDateEditText.getText().toString().trim().length() > 0) {
			formParams.put("BeginDateTime", BeginDateEditText.getText().toString()
					+ " " + "00:00:00");
		}
		if (EndDateEditText.getText().toString().trim().length() > 0) {
			formParams.put("EndDateTime", EndDateEditText.getText().toString() + " "
					+ "23:59:59");
		}
		// The name filter is always sent, even when empty, along with the page to fetch and the
		// page size.
		formParams.put("mcname", search_param.getText().toString());
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);

		// 请求接口
		new SyncTask(this, formParams, "070", 76).execute();
	}

	/**
	 * 客户列表数据返回刷新界面
	 * 
	 * @param jsonObject
	 */
	public void initCustomerListSource(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				// Count drives both the empty check and the page total; when Count is 0 or List is
				// absent, the list is cleared and dataCount reset, so the footer is hidden.
				int size = jsonObject.optInt("Count");
				if (jsonObject.has("List") && size > 0) {
					jsonArray = (JSONArray) jsonObject.get("List");
					if (jsonObject.has("Count")) {
						this.dataCount = jsonObject.getInt("Count");
					}
				} else {
					jsonArray = new JSONArray();
					this.dataCount = 0;
				}
				/** 计算 总页数 */
				totalPage = size % pageSize == 0 ? size / pageSize
						: (size / pageSize) + 1;
				// No records would give 0 pages; clamping to 1 makes nextPage and the footer treat
				// an empty result as one last page.
				totalPage = totalPage == 0 ? 1 : totalPage;
				if (dataCount > 0) {
					// 设置显示底部布局可见
					findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
					this.TotalCount.setText("共" + dataCount + "条");
					this.CurrentPage.setText("第" + currentPage + "页");
					this.TotalPages.setText("共" + totalPage + "页");
				} else {
					findViewById(R.id.bottom_layout).setVisibility(View.GONE);
				}
				CustomerVisitListAdapter.setListSource(jsonArray);
				CustomerVisitListAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 查询按钮响应事件 */
		case R.id.select:
			// A new search always starts from the first page, so the old page number is not reused
			// for a different filter.
			currentPage = 1;
			refreshListView();
			// 点击查询,查询布局收缩
			notice_select_layout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/** 高级搜索点击打开搜索框 */
	View.OnClickListener searchClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// Toggles the filter panel; the select button also hides it after a search.
			if (notice_select_layout.getVisibility() == View.GONE) {
				notice_select_layout.setVisibility(View.VISIBLE);
			} else {
				notice_select_layout.setVisibility(View.GONE);
			}
		}
	};

	/** 弹出添加窗口 */
	View.OnClickListener addClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			int y_top = devide_line.getTop();
			int y_bottom = devide_line.getBottom();
			y_bottom = y_bottom * 3 / 2;
			int x_left = UIUtils.SCREEN_WIDTH / 4;
			showPopupWindow(x_left, y_bottom);
		}
	};

	/** 返回的数据总数 */
	public void setDataCount(int dataCount) {
		// dataCount set here decides whether nextPage and firstPage show the no-data message or
		// the boundary message.
		this.dataCount = dataCount;
		// 第一页时重置列表
		if (this.currentPage == 1) {
			this.list.setFirstData();
		}
	}

	/** 下一页 */
	public void nextPage() {
		// Advances only while pages remain. On the last page it only ends the list's refresh state
		// and shows either the no-data or the no-next-page message, depending on dataCount.
		if (currentPage < totalPage) {
			currentPage = currentPage + 1;
			refreshListView();
		} else {
			// 完成刷新列表操作
			list.onRefreshComplete();
			if (dataCount == 0) {
				// 设置没有数据
				list.setNoData();
				UIUtils.toast(this, R.string.no_data_return);
			} else {
				UIUtils.toast(this, R.string.next_error);
			}
		}
	}

	/** 上一页 */
	public void prePage() {
		// Pull-down refresh steps back one page when it can and otherwise reloads page 1, so the
		// gesture always sends a request.
		if (currentPage > 1) {
			this.currentPage = currentPage - 1;
			refreshListView();
		} else {
			refreshListView();
		}
	}

	/***
	 * 首个数据加载
	 ***/
	public void firstPage() {
		// On page 1 there is nothing further back, so only the refresh state ends and a message is
		// shown; otherwise it jumps to page 1 and requests it.
		if (currentPage == 1) {
			// 完成刷新列表操作
			list.onRefreshComplete();
			if (dataCount == 0) {
				// 设置没有数据
				list.setNoData();
				UIUtils.toast(this, R.string.no_data_return);
			} else {
				UIUtils.toast(this, R.string.current_error);
			}
		} else {
			currentPage = 1;
			refreshListView();
		}

	}

	/** 刷新列表 */
	private void refreshListView() {
		// Every page change goes through here. currentPage must be set before this call because
		// the request reads it.
		requestCustomerSource();
	}

	/**
	 * 弹出相应的视图
	 */
	public void showPopupWindow(int x, int y) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.system_list_layout, null);
		ListView departListView = (ListView) layout.findViewById(R.id.lv_dialog);
		departListView.setAdapter(new SampleListAdapter(this, getResources()
				.getStringArray(R.array.visit_menu), 1));
		popupWindow = new PopupWindow(this);
		// The background drawable, outside-touchable and focusable settings together let a tap
		// outside the popup or the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(UIUtils.SCREEN_WIDTH / 2);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		// The popup opens as a drop-down anchored under the divider line.
		popupWindow.showAsDropDown(devide_line);
		departListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup is dismissed and its reference cleared before navigating; the menu
				// position picks the screen in goSystemManage.
				popupWindow.dismiss();
				popupWindow = null;
				goSystemManage(position);
			}
		});

	}

	/**
	 * 打开响应添加界面
	 * 
	 * @param position
	 */
	private void goSystemManage(int position) {
		// Positions follow the order of R.array.visit_menu: 0 opens CustomerOperateActivity, 1
		// opens CustomerVisitActivity, and any other index does nothing.
		switch (position) {
		case 0:
			Intent intent1 = new Intent(this, CustomerOperateActivity.class);
			startActivity(intent1);
			break;
		case 1:
			Intent intent2 = new Intent(this, CustomerVisitActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Runs on first start and on every return to this screen, reloading the current page with
		// the current filter so records added on the entry screens appear.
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
