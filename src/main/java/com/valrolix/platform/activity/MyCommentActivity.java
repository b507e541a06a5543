/*
 * Lists the user's comments page by page from the server, filtered by a type picked in a popup.
 * requestAllAnswersSource sends the filter, page index and page size. initAllAnswersListSource
 * takes a response, rebuilds the adapter, computes totalPage and shows or hides the page bar. The
 * list's refresh callbacks move currentPage and request again, onResume reloads the current page,
 * and a row tap opens a web view or the support screen chosen by the row's CType.
 */
package com.valrolix.platform.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.support.SupportViewActivity;
import com.valrolix.platform.adapter.AllCommentListAdapter;
import com.valrolix.platform.adapter.SampleListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论日志
 */
public class MyCommentActivity extends BaseActivity implements
		ExtendListView.IXListViewListener {
	/** 列表 */
	public ExtendListView list;
	/** 列表适配器 */
	private AllCommentListAdapter listItemAdapter;
	/** 数据(用于绘制列表) */
	private JSONArray jsonArray = null;
	/** 类型 0全部 1新闻 2分享3方案4问答 5资询 */
	private int CTtype ;
	/** 弹出窗口 */
	private PopupWindow popupWindow;
	/** 分割线 */
	private View devide_line;
	/**
	 * Search button handler that opens the comment-type popup. Its computed arguments are a
	 * quarter of the screen width and 1.5 times the divider's bottom, so a bottom of 60 gives 90.
	 */
	View.OnClickListener searchClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int top = devide_line.getTop();
			int bottom = devide_line.getBottom();
			int username_bottom = 3*bottom/2;
			int username_left = UIUtils.SCREEN_WIDTH/4;
			showPopupWindow(username_left,username_bottom);
		}
	};
	
	/**
	 * Builds the action bar with the comment title and the search button, then binds views. Data
	 * loads in onResume, not here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_common_layout);
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
				R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(
				getString(R.string.tab_comment_me), 0, true);
		getActivityHelper().addActionButtonCompat(
				R.drawable.ic_title_search,
				R.string.description_search, searchClickListener, true);
		initView();// 初始化view
	}
	/**
	 * Binds the page-bar labels, the divider used as the popup anchor and the list. Registering
	 * this activity as the listener routes pull and bar events to onRefresh, onLoadMore and
	 * onLoadFirstPage.
	 */
	private void initView() {
		TotalCount = (TextView) findViewById(R.id.TotalCount);
		CurrentPage = (TextView) findViewById(R.id.CurrentPage);
		TotalPages = (TextView) findViewById(R.id.TotalPages);
		devide_line = findViewById(R.id.devide_line);
		
		list = (ExtendListView) findViewById(R.id.all_answers_list);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listItemClick(position);
			}
		});
	}

	/**
	 * 显示弹出框
	 * 
	 * @param x
	 * @param y
	 */
	public void showPopupWindow(int x, int y) {
		// Each call inflates a fresh popup holding the comment_type choices, half the screen wide.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.system_list_layout, null);
		ListView departListView = (ListView) layout.findViewById(R.id.lv_dialog);
		departListView.setAdapter(new SampleListAdapter(this,getResources().getStringArray(R.array.comment_type),2));
		popupWindow = new PopupWindow(this);
		// The background, with outside-touchable and focusable, lets outside taps and the back key
		// dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(UIUtils.SCREEN_WIDTH/2);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(devide_line);
		departListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The popup is closed and its reference dropped before the filter request is made.
				popupWindow.dismiss();
				popupWindow = null;
				goSystemManage(position);
			}
		});
	}
	
	/**
	 * 弹窗内容点击事件
	 * @param position
	 */
	private void goSystemManage(int position) {
		// The popup row index is sent as the type unchanged, so row 0 sends 0. The order of the
		// comment_type array must follow the codes listed on CTtype.
		CTtype = position;
		// Resets to page 1 because the new filter may have fewer pages than the current page
		// number.
		currentPage = 1;
		//请求数据
		requestAllAnswersSource();
	}
	
	/**
	 * 点击列表某一项
	 * @param position 列表被选中项
	 */
	private void listItemClick(int position) {
		// Position 1 is the first data row and maps to jsonArray index 0.
		JSONObject jsonObject = jsonArray.optJSONObject(position - 1);
		String requestUrl;
		// A missing CType reads as 0 through optInt and, like any unlisted value, navigates
		// nowhere.
		switch (jsonObject.optInt("CType")) {
			case 1: {
				requestUrl = UIUtils.PRODUCT_URL
						+ jsonObject.optInt("CFromID");
				Intent noticeLook = new Intent(this, CommonWebViewActivity.class);
				noticeLook.putExtra("requestUrl", requestUrl);
				startActivity(noticeLook);
				break;
			}
			case 2: {
				// Types 2, 3 and 4 build SCHEME_URL + CFromID + "/type/" + getId() + "/1". CFromID
				// 12 with type 2 gives SCHEME_URL + "12/2/" + getId() + "/1".
				requestUrl = UIUtils.SCHEME_URL + jsonObject.optInt("CFromID")
						+ "/2/" + UIUtils.getId()
						+ "/1";
				Intent noticeLook = new Intent(this, CommonWebViewActivity.class);
				noticeLook.putExtra("requestUrl", requestUrl);
				startActivity(noticeLook);
				break;
			}
			case 3: {
				requestUrl = UIUtils.SCHEME_URL + jsonObject.optInt("CFromID")
						+ "/3/" + UIUtils.getId()
						+ "/1";
				Intent noticeLook = new Intent(this, CommonWebViewActivity.class);
				noticeLook.putExtra("requestUrl", requestUrl);
				startActivity(noticeLook);
				break;
			}
			case 4: {
				requestUrl = UIUtils.SCHEME_URL + jsonObject.optInt("CFromID")
						+ "/4/" + UIUtils.getId()
						+ "/1";
				Intent noticeLook = new Intent(this, CommonWebViewActivity.class);
				noticeLook.putExtra("requestUrl", requestUrl);
				startActivity(noticeLook);
				break;
			}
			case 5: {
				// Type 5 passes the id as an int extra "ID" to SupportViewActivity.
				Intent noticeLook = new Intent(this, SupportViewActivity.class);//资询
				Bundle bun = new Bundle();
				bun.putInt("ID", jsonObject.optInt("CFromID"));
				noticeLook.putExtras(bun);
				startActivity(noticeLook);
				break;
			}
		}
	}

	/**
	 * 请求评论列表
	 */
	public void requestAllAnswersSource() {
		// Sends CType, PageIndex and PageSize as form fields. Set CTtype and currentPage before
		// calling, as the filter and paging methods do.
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("CType", CTtype);
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);
		new SyncTask(this, formParams, "091", 45).execute();
	}

	/**
	 * 初始化列表数据
	 * @param jsonObject
	 */
	public void initAllAnswersListSource(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				// Count is read with optInt, so a missing Count is treated as 0 and an empty list
				// is shown.
				int size = jsonObject.optInt("Count");

				if (jsonObject.has("List") && size > 0) {
					jsonArray = (JSONArray) jsonObject.get("List");
				} else {
					jsonArray = new JSONArray();
				}
				// Rounds up: Count 31 with pageSize 10 gives 3 + 1 = 4 pages. Zero records still
				// report 1 page.
				totalPage = size % pageSize == 0 ? size / pageSize : size
						/ pageSize + 1;
				if (totalPage == 0) {
					totalPage = 1;
				}
				// dataCount is not read from this response; the bar uses whatever value dataCount
				// currently holds, such as one stored by setDataCount.
				if(dataCount>0){
					//显示底部条
					findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
					TotalCount.setText("共"+dataCount+"条");
					CurrentPage.setText("第"+currentPage+"页");
					TotalPages.setText("共"+totalPage+"页");
				}else{
					findViewById(R.id.bottom_layout).setVisibility(View.GONE);
				}
				// The adapter is rebuilt and reattached on every response, replacing the previous
				// rows.
				listItemAdapter = new AllCommentListAdapter(this,jsonArray);
				list.setAdapter(listItemAdapter);
				// 判断如果一开始无数据，则提示"暂无数据点击返回"
				if (size == 0) {
					list.setNoData();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*** DataList下拉刷新、下一页功能 */
	/** 设置列表数目 */
	public void setDataCount(int count) {
		// Records the total and, on page 1 only, calls setFirstData on the list.
		dataCount = count;
		if (currentPage == 1) {
			list.setFirstData();
		}
	}
	/** 跳转下一页 */
	public void nextPage() {
		// Requests the next page only while currentPage is below totalPage. Otherwise it ends the
		// refresh and shows the no-data toast when dataCount is 0, or the last-page toast
		// otherwise.
		if (currentPage < totalPage) {
			currentPage++;
			refreshListView();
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
	/** 跳转上一页 */
	public void prePage() {
		// Both branches re-request, so on page 1 the page simply reloads.
		if (currentPage > 1) {
			currentPage--;
			refreshListView();
		} else {
			refreshListView();
		}
	}
	/** 跳转首页 */
	public void firstPage() {
		// Already on page 1 there is no request, only the finished indicator and a message.
		if (currentPage == 1) {
			list.onRefreshComplete();
			if (dataCount == 0) {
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
		requestAllAnswersSource();
	}
	/** 初始化数据 */
	@Override
	public void onResume() {
		// Every resume refetches the current page with the active filter.
		super.onResume();
		requestAllAnswersSource();
	}
	/** xiala监听*/
	@Override
	public void onRefresh() {
		// Pull-down goes to prePage, the bar click to firstPage and pull-up to nextPage.
		prePage();
	}
	/** 底部条点击事件*/
	@Override
	public void onLoadFirstPage() {
		firstPage();
	}
	/** 上拉加载事件*/
	@Override
	public void onLoadMore() {
		nextPage();
	}

}
