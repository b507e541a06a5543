/*
 * Shows a paged, searchable list of questions. initShareInfoListSource sends the search title,
 * page index and page size through SyncTask. initTable takes a JSON result, keeps its List array
 * and Count, derives totalPage and hands the rows to the adapter. The list's pull-down, pull-up
 * and first-page callbacks move the inherited currentPage through prePage, nextPage and firstPage,
 * which all share currentPage, totalPage, dataCount and pageSize. Tapping a row opens the answers
 * screen for that question, and the commit button opens the question form only for a logged-in
 * user.
 */
package com.valrolix.platform.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.interaction.CommitQuestionActivity;
import com.valrolix.platform.activity.interaction.GetAllAnswersActivity;
import com.valrolix.platform.adapter.AllQuestionListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序首页 交互平台
 */
public class FragmentInteractionActivity  extends BaseActivity implements View.OnClickListener,
		ExtendListView.IXListViewListener {

	private String serviceCode = "008";
	private int serviceFlag = 28;
	private EditText search_value;
	private AllQuestionListAdapter allQuestionListAdapter;
	public ExtendListView all_question_list;
	private Activity mContext;
	private RelativeLayout common_search;
	/**
	 * Rows from the latest result; this stays null until initTable runs, and it keeps its old
	 * value when a result has no List key.
	 */
	private JSONArray shareOnline_Array;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_interaction);
		getActivityHelper().setActionBarIconButton(
				R.drawable.ic_title_home, R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(
				getString(R.string.interaction_com), 0, true);
		mContext = this;
		initView();
		init();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		search_value = (EditText) findViewById(R.id.search_value);
		// 搜索按钮的动作监听
		search_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int action,KeyEvent event) {
						boolean result = false;
						// Either the IME send action or a hardware Enter key starts a new search.
						// The page resets to 1 so a new title is never fetched from a later page,
						// and returning true consumes the event.
						if (action == EditorInfo.IME_ACTION_SEND
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							currentPage = 1;
							initShareInfoListSource();
							result = true;
						}
						return result;
					}
				});
		findViewById(R.id.commit_question).setOnClickListener(this);
		common_search = (RelativeLayout) findViewById(R.id.common_search);
	}

	/**
	 *  问题列表框初始化
	 */
	private void init() {
		all_question_list = (ExtendListView) findViewById(R.id.all_question_list);
		all_question_list.setPullLoadEnable(true);
		all_question_list.setXListViewListener(this);
		all_question_list.setChoiceMode(ExtendListView.CHOICE_MODE_SINGLE);
		// 为列表框加入点击监听
		all_question_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						listItemClick(position);
					}
				});
		// The adapter starts with an empty array; rows appear only after initTable calls
		// setListSource.
		allQuestionListAdapter = new AllQuestionListAdapter(mContext,new JSONArray());
		all_question_list.setAdapter(allQuestionListAdapter);
	}

	/**
	 * 问题列表框的单击事件
	 * @param position
	 */
	private void listItemClick(int position) {
		// Row positions are one ahead of the array index, so position 1 reads element 0; an index
		// outside the array makes getJSONObject throw JSONException, which is only printed here.
		try {
			//获取点击的实体对象
			JSONObject jsonObject = shareOnline_Array
					.getJSONObject(position - 1);
			// 启动跳转
			Intent noticeLook = new Intent(this, GetAllAnswersActivity.class);
			noticeLook.putExtra("jsondata", jsonObject.toString());
			startActivity(noticeLook);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 监听事件  
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_question://提交问题按钮的点击事件
			// A user id of 0 is treated as not logged in, so the form is not opened and
			// error_no_login is shown instead.
			if (UIUtils.getId() != 0) {
				Intent intent = new Intent(mContext, CommitQuestionActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}else{
				UIUtils.toast(this, R.string.error_no_login);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Activity初次加载时会被创建，当Activity被后台再次调用时会执行
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Refetches the current page on every resume, including the first one after onCreate,
		// without resetting currentPage.
		initShareInfoListSource();
	}
	
	/**
	 * 设置数据总记录数
	 * @param dataCount
	 */
	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
		// setFirstData is applied only while on page 1.
		if (currentPage == 1)
			all_question_list.setFirstData();
	}
	
	/**
	 * 下一页
	 */
	public void nextPage() {
		// When no later page exists, no request is sent: the refresh indicator stops, and the
		// toast tells an empty result (dataCount 0, with the list also marked setNoData) apart
		// from simply being on the last page.
		if (currentPage < totalPage) {
			currentPage++;
			initShareInfoListSource();
		} else {
			all_question_list.onRefreshComplete();
			if (dataCount == 0) {
				all_question_list.setNoData();
				UIUtils.toast(mContext, R.string.no_data_return);
			} else {
				UIUtils.toast(mContext, R.string.next_error);
			}
		}
	}

	/**
	 * 上一页
	 */
	public void prePage() {
		if (currentPage > 1) {
			currentPage--;
			initShareInfoListSource();
		} else {
			// On page 1 a pull-down reloads page 1, so it still works as a refresh.
			initShareInfoListSource();
		}
	}
	
	/**
	 * 第一页
	 */
	public void firstPage() {
		// On page 1 nothing is fetched; otherwise the screen jumps back to page 1 and requests it.
		if (currentPage == 1) {
			all_question_list.onRefreshComplete();
			if (dataCount == 0) {
				all_question_list.setNoData();
				UIUtils.toast(mContext, R.string.no_data_return);
			} else {
				UIUtils.toast(mContext, R.string.current_error);
			}
		} else {
			currentPage = 1;
			initShareInfoListSource();
		}
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A pull-down steps back one page rather than reloading the current one.
		prePage();
	}
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		nextPage();
	}
	/**
	 * 首页
	 */
	@Override
	public void onLoadFirstPage() {
		firstPage();
	}
	
	/**
	 * 获取所有的问题列表
	 */
	public void initShareInfoListSource() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		// The title filter is sent trimmed and only when it is non-blank; with no text the server
		// gets only the paging values.
		if (search_value.getText().toString().trim().length() > 0)
			formParams.put("PTitle", search_value.getText().toString().trim());
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);
		SyncTask sysnTask = new SyncTask(this, formParams, serviceCode, serviceFlag);
		sysnTask.execute();
	}

	// 获取网络返回的数据，并把json抽出来，然后交给adapter显示到界面上
	public void initTable(JSONObject jsonResult) {
		try {
			//如果json不为空，取值
			if (jsonResult != null) {
				// Keys are read independently: a missing List keeps the previous rows and a
				// missing Count keeps the previous dataCount; optJSONArray yields null for a List
				// that is not an array, and the empty-array fallback below covers that.
				if (jsonResult.has("List")) {
					shareOnline_Array = jsonResult.optJSONArray("List");
				}
				if (jsonResult.has("Count")) {
					dataCount = jsonResult.getInt("Count");
				}
			}
			//如果result为空
			if (shareOnline_Array == null)
				shareOnline_Array = new JSONArray();
			//判断总页码数
			totalPage = dataCount % pageSize == 0 ? dataCount / pageSize : dataCount / pageSize + 1;
			if (totalPage == 0)
				totalPage = 1;
			allQuestionListAdapter.setListSource(shareOnline_Array);
			allQuestionListAdapter.notifyDataSetChanged();
			UIUtils.toast(this, "当前第" + currentPage + "页，共" + totalPage	+ "页");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
