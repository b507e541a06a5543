/*
 * Lists the questions waiting for the user to answer, page by page, and opens
 * GetAllAnswersActivity for a tapped row with Source 1. Page moves change currentPage and call
 * requestAllAnswersSource, which sends PageIndex and PageSize through a SyncTask.
 * initAllAnswersListSource rebuilds the adapter and totalPage from a result with Count and List.
 * Unlike the other list screens, this one sets its title text directly, hides the right title
 * button and fills no footer counters.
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
 * 答疑列表
 */
public class WaitMeToAnswerActivity extends BaseActivity implements ExtendListView.IXListViewListener {

	public ExtendListView list;

	private AllQuestionListAdapter listItemAdapter;
	/**
	 * Rows of the page last given to initAllAnswersListSource; null until then.
	 */
	private JSONArray jsonArray=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_common_layout);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.ivTitleName)).setText(R.string.waityoutoanswer);
		findViewById(R.id.ivTitleBtnRigh).setVisibility(View.GONE);
		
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
			// Position 1 maps to element 0, as positions run one ahead of the array.
			JSONObject jsonObject = (jsonArray.getJSONObject(position - 1));
			Intent noticeLook = new Intent(WaitMeToAnswerActivity.this,GetAllAnswersActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("jsondata", jsonObject.toString());
			bundle.putInt("Source", 1); //数据来源标识
			noticeLook.putExtras(bundle);
			startActivity(noticeLook);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the page in currentPage, which callers set beforehand.
	 */
	public void requestAllAnswersSource() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);
		new SyncTask(this, formParams, "038", 43)
				.execute();
	}

	/**
	 * 初始化列表数据
	 */
	public void initAllAnswersListSource(JSONObject result) {
		try {
			if (result != null) {
				// A missing Count reads as 0 and is treated as no data.
				int r = result.optInt("Count");
				if (result.has("List") && r > 0) {
					jsonArray = (JSONArray) result.get("List");
				} else {
					jsonArray = new JSONArray();
				}
				// Rounds up: 35 items with a pageSize of 10 give 3 plus 1, so 4 pages; 0 items
				// give 0, raised to 1 below.
				totalPage = (r % pageSize == 0 ? r / pageSize : r / pageSize + 1);
				if (totalPage == 0) {
					totalPage = 1;
				}
				
				// dataCount is not read from the result here, so nextPage and firstPage rely on
				// setDataCount for it.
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
	 * The only place this screen updates dataCount; on page 1 it also calls setFirstData on the
	 * list.
	 */
	public void setDataCount(int count) {
		this.dataCount = count;
		if (currentPage == 1) {
			list.setFirstData();
		}
	}

	public void nextPage() {
		if (currentPage < totalPage) {
			currentPage++;
			// The page toast is shown before the request, using the already incremented page
			// number.
			UIUtils.toast(this, "当前第" + currentPage + "页，共" + totalPage + "页");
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
	 * Page 1 has no earlier page, so both branches reload it.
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
	 * On page 1 no request is sent; it only shows a no-data or already-first-page message.
	 */
	public void firstPage() {
		if (currentPage == 1) {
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
	 * Runs after onCreate and on every return, so the current page is fetched again.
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
