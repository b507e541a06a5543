/*
 * Shows the user's collected schemes in a paged pull-to-refresh list. Every onResume requests the
 * current page through SyncTask "030" with currentPage and pageSize. initTable takes the response,
 * replaces the list contents and recomputes totalPage. The list's pull gestures map to prePage,
 * nextPage and firstPage, which move currentPage and request again.
 */
package com.valrolix.platform.activity.scheme;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.MyCollectionListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.baselist.ExtendListView.IXListViewListener;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionSchemeActivity extends BaseActivity implements OnClickListener, IXListViewListener {

	public ExtendListView scheme_online_my_list;
	private JSONArray shareOnline_Array;
	private MyCollectionListAdapter	schemeOnlineListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_scheme_collection);
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(getString(R.string.mycollection), 0, true);
		getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");
		initView();
	}

	private void initView() {
		scheme_online_my_list = (ExtendListView) findViewById(R.id.scheme_online_my_list);
		scheme_online_my_list.setPullLoadEnable(true);
		scheme_online_my_list.setXListViewListener(this);
		scheme_online_my_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		scheme_online_my_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of array indices, so position 1 reads index 0, and
				// position 0 gives null from optJSONObject.
				JSONObject jsonObject = shareOnline_Array.optJSONObject(position - 1);
				fileListItemClick(jsonObject);
			}
		});
		// Begins with an empty array so the list can render before the first response arrives.
		schemeOnlineListAdapter = new MyCollectionListAdapter(this, new JSONArray());
		scheme_online_my_list.setAdapter(schemeOnlineListAdapter);
	}
	
	/**
	 * A "List" in the response replaces the whole array, so only one page is shown at a time. A
	 * missing "Count" keeps the previous dataCount. If "Count" is not a number, the catch is hit
	 * before the adapter is updated.
	 */
	public void initTable(JSONObject jsonObject) {
		try {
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
			// Ceiling division: a Count of 25 with a pageSize of 10 gives 2 full pages plus a
			// remainder of 5, so 3 pages.
			totalPage = dataCount % pageSize == 0 ? dataCount / pageSize : dataCount / pageSize + 1;
			// A Count of 0 would give 0 pages; forcing 1 keeps page 1 as a valid last page for
			// nextPage and firstPage.
			if (totalPage == 0) {
				totalPage = 1;
			}
			schemeOnlineListAdapter.setListSource(shareOnline_Array);
			schemeOnlineListAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void initSchemeListSource() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);
		new SyncTask(MyCollectionSchemeActivity.this, formParams, "030", 24).execute();
	}
	
	/**
	 * Advances only while pages remain and announces "page X of Y". On the last page it ends the
	 * refresh and shows either the no-data state or the no-next-page message, without making a
	 * request.
	 */
	public void nextPage() {
		if (currentPage < totalPage) {
			currentPage++;
			UIUtils.toast(this, "当前第" + currentPage + "页，共" + totalPage + "页");
			initSchemeListSource();
		} else {
			scheme_online_my_list.onRefreshComplete();
			if (dataCount == 0) {
				scheme_online_my_list.setNoData();
				UIUtils.toast(this, R.string.no_data_return);
			} else {
				UIUtils.toast(this, R.string.next_error);
			}
		}
	}
	
	/**
	 * Both branches request again, so pulling on page 1 reloads page 1 instead of stopping.
	 */
	public void prePage() {
		if (currentPage > 1) {
			currentPage--;
			initSchemeListSource();
		} else {
			initSchemeListSource();
		}
	}

	/**
	 * When already on page 1 it makes no request and only ends the refresh with a message.
	 */
	public void firstPage() {
		if (currentPage == 1) {
			scheme_online_my_list.onRefreshComplete();
			if (dataCount == 0) {
				scheme_online_my_list.setNoData();
				UIUtils.toast(this, R.string.no_data_return);
			} else {
				UIUtils.toast(this, R.string.current_error);
			}
		} else {
			currentPage = 1;
			initSchemeListSource();
		}
	}

	/**
	 * On page 1 the list is also told it is showing its first data.
	 */
	public void setDataCount(int count) {
		dataCount = count;
		if (currentPage == 1) {
			scheme_online_my_list.setFirstData();
		}
	}
	
	@Override
	public void onClick(View v) {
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
	
	@Override
	public void downLoadFile(int ID, String fileName, String fileUrl) {
		super.downLoadFile(ID, fileName, fileUrl);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initSchemeListSource();
	}
}
