/*
 * Shows the questions the user asked, page by page, and opens GetAllAnswersActivity for a tapped
 * row with Source 2. Page moves adjust currentPage and call requestAllAnswersSource, which sends
 * PageIndex and PageSize through a SyncTask. initAllAnswersListSource takes a result with Count
 * and List and rebuilds the adapter, totalPage, dataCount and the footer labels. Pull-down goes
 * back a page, load-more forward, and the first-page gesture returns to page 1; onResume reloads
 * the current page.
 */
package com.valrolix.platform.activity.interaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolix.platform.R;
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
 * 我的提问
 */
public class MyQuestionToAnswerActivity extends BaseActivity implements
		ExtendListView.IXListViewListener {

	public ExtendListView list;

	private AllQuestionListAdapter listItemAdapter;
	/**
	 * Rows of the page last given to initAllAnswersListSource; null until then.
	 */
	private JSONArray jsonArray = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_common_layout);
		getActivityHelper().setActionBarIconButton(
				R.drawable.ic_title_home,
				R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(
				getString(R.string.my_question), 0, true);
		initView();
	}

	private void initView() {
		TotalCount = (TextView) findViewById(R.id.TotalCount);
		CurrentPage = (TextView) findViewById(R.id.CurrentPage);
		TotalPages = (TextView) findViewById(R.id.TotalPages);

		list = (ExtendListView) findViewById(R.id.all_answers_list);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				listItemClick(position);
			}
		});
	}

	private void listItemClick(int position) {
		try {
			// Positions are one ahead of array indices, so position 1 reads element 0.
			JSONObject jsonObject = (jsonArray.getJSONObject(position - 1));
			Intent noticeLook = new Intent(MyQuestionToAnswerActivity.this,
					GetAllAnswersActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("jsondata", jsonObject.toString());
			// Source is 2 here, while the answers screens use 1 under the same key.
			bundle.putInt("Source", 2); // 数据来源标识
			noticeLook.putExtras(bundle);
			startActivity(noticeLook);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the page currentPage names; callers set currentPage first.
	 */
	public void requestAllAnswersSource() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);
		new SyncTask(this, formParams, "032", 41)
				.execute();
	}

	/**
	 * 初始化列表数据
	 */
	public void initAllAnswersListSource(JSONObject result) {
		try {
			if (result != null) {
				int r = result.optInt("Count");
				// dataCount is always reset from Count here, so a result without Count sets it to
				// 0.
				dataCount=result.optInt("Count");
				if (result.has("List") && r > 0) {
					jsonArray = (JSONArray) result.get("List");
				} else {
					jsonArray = new JSONArray();
				}
				// Ceiling division: 21 items with a pageSize of 10 give 2 plus 1 for the
				// remainder, so 3 pages; 0 items give 0, raised to 1 below.
				totalPage = (r % pageSize == 0 ? r / pageSize : r / pageSize + 1);
				if (totalPage == 0) {
					totalPage = 1;
				}
				if (dataCount > 0) {
					findViewById(R.id.bottom_layout).setVisibility(
							View.VISIBLE);
					TotalCount.setText("共" + dataCount + "条");
					CurrentPage.setText("第" + currentPage + "页");
					TotalPages.setText("共" + totalPage + "页");
				} else {
					findViewById(R.id.bottom_layout).setVisibility(View.GONE);
				}
				// Each page builds a new adapter that replaces the previous rows.
				listItemAdapter = new AllQuestionListAdapter(this, jsonArray);
				list.setAdapter(listItemAdapter);
				if (r == 0) {
					list.setNoData();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the count, and on page 1 also tells the list it is showing the first data.
	 */
	public void setDataCount(int count) {
		this.dataCount = count;
		if (currentPage == 1) {
			list.setFirstData();
		}
	}

	/**
	 * Moves forward only below totalPage; otherwise it closes the refresh state and toasts, with
	 * the no-data message when dataCount is 0.
	 */
	public void nextPage() {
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

	/**
	 * On page 1 both branches reload, so pull-down there re-fetches page 1.
	 */
	public void prePage() {
		if (currentPage > 1) {
			currentPage--;
			refreshListView();
		} else {
			refreshListView();
		}
	}

	/**
	 * Already on page 1, no request is made; it only closes the refresh state and shows a message.
	 */
	public void firstPage() {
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

	/**
	 * 刷新数据
	 */
	private void refreshListView() {
		requestAllAnswersSource();
	}

	/**
	 * Fetches on first start and on every return, keeping the current page.
	 */
	@Override
	public void onResume() {
		super.onResume();
		requestAllAnswersSource();
	}

	@Override
	public void onRefresh() {
		// 上一页
		prePage();
	}

	@Override
	public void onLoadFirstPage() {
		// 首页
		firstPage();
	}

	@Override
	public void onLoadMore() {
		// 下一页
		nextPage();
	}

}
