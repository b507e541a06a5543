/*
 * Fragment-style screen that lists the latest news page by page in an ExtendListView. onCreateView
 * inflates the layout, wires the list and requests the first page through SyncTask with "034" and
 * 49. initTable loads each response and recomputes totalPage. Pull-down, load-more and first-page
 * gestures change currentPage and request again. A tapped row opens its "Nurl" in
 * CommonWebViewActivity. operateView swaps the list for an error panel whose reload button repeats
 * the request.
 */
package com.valrolix.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.LatestNewsListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.FragmentActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestNewsActivity extends FragmentActivity implements View.OnClickListener,
		ExtendListView.IXListViewListener {

	public ExtendListView latestNewsList;
	private LatestNewsListAdapter latestNewsListAdapter;
	private JSONArray latestNewsArray;
	private View mBaseView;
	private Activity mContext;
	private TextView error_info;
	private ImageView error_info_img;
	private LinearLayout error_info_layout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The hosting activity is kept in mContext for intents and toasts.
		mContext = getActivity();
		// Inflated with no parent, so it is returned from this method to be attached by the
		// caller.
		mBaseView = inflater.inflate(R.layout.activity_zxzx_layout, null);
		initView();
		initShareInfoListSource();
		return mBaseView;
	}

	private void initView() {
		// Hides both title-bar buttons so only the title text shows.
		mBaseView.findViewById(R.id.ivTitleBtnRigh).setVisibility(View.INVISIBLE);
		mBaseView.findViewById(R.id.ivTitleBtnLeft).setVisibility(View.INVISIBLE);
		((TextView)mBaseView.findViewById(R.id.ivTitleName)).setText(R.string.zxzx);
		
		error_info_layout = (LinearLayout) mBaseView.findViewById(R.id.error_info_layout);
		mBaseView.findViewById(R.id.reload).setOnClickListener(this);
		error_info_img = (ImageView) mBaseView.findViewById(R.id.error_info_img);
		error_info = (TextView) mBaseView.findViewById(R.id.error_info);
		
		latestNewsList = (ExtendListView) mBaseView.findViewById(R.id.zxzx_list);
		latestNewsList.setPullLoadEnable(true);
		latestNewsList.setXListViewListener(this);
		latestNewsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		latestNewsList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// Subtracts one from the position, so list position 1 reads element 0 of
						// latestNewsArray.
						JSONObject jsonObject = latestNewsArray.optJSONObject(position-1);

						noticeListItemClick(jsonObject);
					}
				});
		latestNewsListAdapter = new LatestNewsListAdapter(mContext, new JSONArray());
		latestNewsList.setAdapter(latestNewsListAdapter);

	}
	/**
	 * true shows the list and hides the error panel. false shows the panel with the network
	 * message only when error equals R.string.net_error; any other code gets the server message.
	 */
	public void operateView(boolean isView , int error){
		if(isView){
			error_info_layout.setVisibility(View.GONE);
			latestNewsList.setVisibility(View.VISIBLE);
		}else{
			error_info_layout.setVisibility(View.VISIBLE);
			if (error == R.string.net_error) {
				error_info_img.setImageResource(R.drawable.error);
				error_info.setText("网络出错了。请点击按钮重新加载");
			} else {
				error_info_img.setImageResource(R.drawable.error_server);
				error_info.setText("服务出错了。请点击按钮重新加载");
			}
			latestNewsList.setVisibility(View.GONE);
		}
	}

	// 用于处理listview点击事件
	@Override
	protected void noticeListItemClick(JSONObject jsonObject) {
		// 预览需要跳转的url 整理
		Intent noticeLook = new Intent();
		// 设置意图
		noticeLook.setClass(mContext, CommonWebViewActivity.class);
		// Passes the row's "Nurl" as the page to load and the section name as the title.
		Bundle bundle = new Bundle();
		// 获取url地址
		bundle.putString("requestUrl", jsonObject.optString("Nurl"));
		// 获取界面活动标题
		bundle.putString("TitleName", getString(R.string.zxzx));
		// 传参
		noticeLook.putExtras(bundle);
		startActivity(noticeLook);
	}

	public void initTable(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				if (jsonObject.has("List")) {
					// A response without "List" keeps the previous array; a non-array value
					// becomes empty below.
					latestNewsArray = jsonObject.optJSONArray("List");
				}
				if (jsonObject.has("Count")) {
					dataCount = jsonObject.getInt("Count");
				}
			}
			if (latestNewsArray == null) {
				latestNewsArray = new JSONArray();
			}

			// Same rounding as elsewhere: 23 items at size 10 give 3 pages, and 0 items give 1.
			totalPage = (dataCount / pageSize);
			if ((dataCount % pageSize) != 0) {
				totalPage = totalPage + 1;
			}
			if (totalPage == 0) {
				totalPage = 1;
			}
			// The adapter reads the same array that row clicks index into.
			latestNewsListAdapter.initAdapterSource(latestNewsArray);
			latestNewsListAdapter.notifyDataSetChanged();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void initShareInfoListSource() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);
		new SyncTask(LatestNewsActivity.this, formParams, "034", 49).execute();
	}

	public void setDataCount(int count) {
		dataCount = count;
		// Resets the list's first-page state only while page 1 is shown.
		if (currentPage == 1) {
			latestNewsList.setFirstData();
		}
	}

	public void nextPage() {

		// Compares for equality, so with 3 pages a load-more on page 3 reports no next page;
		// otherwise it moves on and shows "page x of y".
		if (currentPage == totalPage) {

			latestNewsList.onRefreshComplete();
			UIUtils.toast(mContext, R.string.next_error);
		} else {

			currentPage++;
			UIUtils.toast(getActivity(),"当前第"+currentPage+"页，共"+totalPage+"页");
			initShareInfoListSource();
		}
	}

	public void prePage() {

		// Pull-down steps back a page when possible; on page 1 it reloads page 1.
		if (currentPage == 1) {
			initShareInfoListSource();
		} else {
			currentPage--;
			initShareInfoListSource();
		}
	}

	public void firstPage() {

		// On page 1 it only ends the refresh and reports it; otherwise it returns to page 1 and
		// requests it.
		if (currentPage == 1) {
			latestNewsList.onRefreshComplete();
			UIUtils.toast(mContext, R.string.current_error);
		} else {
			currentPage = 1;
			initShareInfoListSource();
		}
	}

	public void onRefresh() {
		
		prePage();
	}

	public void onLoadMore() {
		nextPage();
	}

	public void onLoadFirstPage() {
		firstPage();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.reload:
			// Shows the list again before retrying, so the error panel stays hidden while the
			// request runs.
			operateView(true,0);
			initShareInfoListSource();
			break;
		}
	}

}
