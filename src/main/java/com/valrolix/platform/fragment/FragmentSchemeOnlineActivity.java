/*
 * Shows the online scheme list. Each resume sends a SyncTask request with service code 002 and
 * flag 4. initHomeResourceInfo takes the JSON result, stores it in the static
 * UIUtils.JSON_FragmentSchemeOnlineActivity and passes its List array to the adapter. Download and
 * file-opening calls go straight to the base class.
 */
package com.valrolix.platform.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.SchemeOnlineListAdapter;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentSchemeOnlineActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private SchemeOnlineListAdapter schemeOnlineListAdapter;
	private ListView scheme_online_list;
	JSONArray schemeJsonArray;
	
	public static final int HTTP_REQUEST_SUCCESS = -1;
	public static final int HTTP_REQUEST_ERROR = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_schemeonline);
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(
				getString(R.string.scheme_online), 0, true);
		mContext = this;
		initView();
	}

	private void initView() {
		scheme_online_list = (ListView) findViewById(R.id.scheme_online_list);
		// The adapter starts with an empty array; rows appear only after operateHomeResourceInfo
		// supplies them.
		schemeOnlineListAdapter = new SchemeOnlineListAdapter(this, mContext, new JSONArray(), 0);
		scheme_online_list.setAdapter(schemeOnlineListAdapter);
	}
	
	public void initHomeResourceInfo(JSONObject jsonResult) {
		// The raw result is kept in a static field before display, so it outlives this activity
		// instance.
		UIUtils.JSON_FragmentSchemeOnlineActivity = jsonResult;
		operateHomeResourceInfo(jsonResult);
	}
	
	private void operateHomeResourceInfo(JSONObject jsonResult) {
		//取出 List的信息
		schemeJsonArray = jsonResult.optJSONArray("List");
		// optJSONArray gives null when List is missing or is not an array; the fallback means the
		// adapter always receives a non-null array.
		if (schemeJsonArray == null) {
			schemeJsonArray = new JSONArray();
		}
		//讲获取的方案信息 放入对应的适配器 进行显示
		schemeOnlineListAdapter.initAdapterSource(schemeJsonArray);
		schemeOnlineListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		// Refetches the list on every resume, including the first one after onCreate.
		initHomeInfoListSource();
	}

	/**
	 * 获取在线方案信息
	 * <p>
	 * 利用SyncTask访问网络获取数据
	 */
	public void initHomeInfoListSource() {
		// No form parameters are sent: an empty string is passed where the paged screens pass a
		// map.
		SyncTask syncTask = new SyncTask(this, "", "002", 4);
		syncTask.execute();
	}
	
	@Override
	public void downLoadScheme(FragmentSchemeOnlineActivity fragmentSchemeOnlineActivity, int FID, String fileName, String fileUrl) {
		super.downLoadScheme(fragmentSchemeOnlineActivity, FID, fileName, fileUrl);
	}
	
	@Override
	public void openFile() {
		super.openFile();
	}

}
