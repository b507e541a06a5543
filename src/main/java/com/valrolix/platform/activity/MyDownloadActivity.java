/*
 * Shows the user's downloads as a paged list filled from server responses. initShareInfoListSource
 * requests the current page. initTable applies a response to the one shared adapter and recomputes
 * totalPage from dataCount. The list's pull, load-more and bar callbacks change currentPage before
 * requesting again, onResume reloads the current page, and a row tap hands that row's JSON object
 * to fileListItemClick.
 */
package com.valrolix.platform.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.MyDownloadListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的下载
 */
public class MyDownloadActivity extends BaseActivity implements
		View.OnClickListener, ExtendListView.IXListViewListener {
	/** 我的下载列表 */
	public ExtendListView scheme_online_mydownload_list;
	/** 我的下载列表集合 */
	private JSONArray shareOnline_Array;
	/** 我的下载列表适配 */
	private MyDownloadListAdapter schemeOnlineMyDownloadListAdapter;

	/**
	 * Sets the download layout and the action bar. Data arrives later through onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_scheme_collection);
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
				R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(
				getString(R.string.scheme_download), 0, true);
		getActivityHelper().setActionNullBarIconButton(0,
				R.string.description_home, 0, "");
		initView();
	}

	/*** 列表所有点击事件 */
	private void initView() {
		// Enables pull-up loading and makes this activity receive the list's refresh callbacks.
		scheme_online_mydownload_list = (ExtendListView) findViewById(R.id.scheme_online_my_list);
		scheme_online_mydownload_list.setPullLoadEnable(true);
		scheme_online_mydownload_list.setXListViewListener(this);
		scheme_online_mydownload_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		scheme_online_mydownload_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position minus one indexes shareOnline_Array, so position 1 is element
						// 0.
						JSONObject jsonObject = shareOnline_Array
								.optJSONObject(position - 1);
						fileListItemClick(jsonObject);
					}
				});
		// The list starts with an empty adapter, which initTable later refills in place.
		schemeOnlineMyDownloadListAdapter = new MyDownloadListAdapter(this,
				new JSONArray());
		scheme_online_mydownload_list
				.setAdapter(schemeOnlineMyDownloadListAdapter);
	}

	/** 异步请求加载显示列表数据 */
	public void initTable(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				// The array is replaced only when the response has List. optJSONArray gives null
				// if List is not an array, and the null check below then turns it into an empty
				// array.
				if (jsonObject.has("List")) {
					shareOnline_Array = jsonObject.optJSONArray("List");
				}
				if (jsonObject.has("Count")) {
					dataCount = jsonObject.getInt("Count");
				}

			}
			// This also covers a null response on first load, so the adapter is never handed null.
			if (shareOnline_Array == null) {
				shareOnline_Array = new JSONArray();
			}
			// Rounds the page count up from dataCount: 21 records at pageSize 10 give 2 + 1 = 3
			// pages, and 0 records give 1.
			totalPage = dataCount % pageSize == 0 ? dataCount / pageSize
					: dataCount / pageSize + 1;
			if (totalPage == 0) {
				totalPage = 1;
			}
			// The same adapter receives the new array and is told to redraw.
			schemeOnlineMyDownloadListAdapter.setListSource(shareOnline_Array);
			schemeOnlineMyDownloadListAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 请求方案列表数据 */
	public void initShareInfoListSource() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		// Only paging fields are sent; there is no type filter for downloads.
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);
		new SyncTask(this, formParams, "031", 25).execute();
	}

	/** ---------------------列表下拉刷新实现-------------------------- */
	/** 跳转下一页 */
	public void nextPage() {
		// At or past the last page it only ends the refresh and shows a message. Otherwise it
		// advances, toasts the new position (for example 当前第2页，共3页) and requests that page.
		if (currentPage >= totalPage) {
			scheme_online_mydownload_list.onRefreshComplete();
			UIUtils.toast(this, R.string.next_error);
		} else {
			currentPage++;
			UIUtils.toast(this, "当前第" + currentPage + "页，共" + totalPage
					+ "页");
			initShareInfoListSource();
		}
	}

	/** 跳转上一页 */
	public void prePage() {
		// Both branches request, so on page 1 this reloads page 1.
		if (currentPage == 1) {
			initShareInfoListSource();
		} else {
			currentPage--;
			initShareInfoListSource();
		}
	}

	/** 跳转首页 */
	public void firstPage() {
		// On page 1 it only ends the refresh and warns; otherwise it jumps to page 1 and requests
		// it.
		if (currentPage == 1) {
			scheme_online_mydownload_list.onRefreshComplete();
			UIUtils.toast(this, R.string.current_error);
		} else {
			currentPage = 1;
			initShareInfoListSource();
		}
	}

	/** 初始化数据**/
	@Override
	protected void onResume() {
		// Reloads the current page every time the screen resumes.
		super.onResume();
		initShareInfoListSource();
	}

	/** 列表下拉点击监听事件 */
	@Override
	public void onRefresh() {
		// Pull-down, pull-up and the bar click map to prePage, nextPage and firstPage.
		prePage();
	}

	/** 列表上拉点击监听事件 */
	@Override
	public void onLoadMore() {
		nextPage();
	}

	/** 底部导航使用监听 */
	@Override
	public void onLoadFirstPage() {
		firstPage();
	}

	@Override
	public void onClick(View v) {
	}
	/** 下载文件 */
    @Override
    public void downLoadFile(int ID,String fileName,String fileUrl){
    	// Passes the download straight to the base implementation with the same arguments.
    	super.downLoadFile(ID, fileName, fileUrl);
    }
}
