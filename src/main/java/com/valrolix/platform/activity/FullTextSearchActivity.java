/*
 * Shows full-text search results for the term passed in the launching intent under "search_value".
 * Each onResume sends that term as "KEY" through SyncTask with "080" and 79; no paging values are
 * sent. initTable puts the response's "List" array into the adapter, and setDataCount switches
 * between the list and an empty view. Tapping a row routes on its "Type" to a product, scheme or
 * file viewer. The scheme and file viewers open only when UIUtils.getId() is nonzero.
 */
package com.valrolix.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.product.ProductLookActivity;
import com.valrolix.platform.activity.scheme.SchemeLookActivity;
import com.valrolix.platform.activity.share.FileLookActivity;
import com.valrolix.platform.adapter.FullTextSearchListAdapter;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FullTextSearchActivity extends BaseActivity {
	
	public ListView searchResultList;//搜索结果
	private FullTextSearchListAdapter searchResultListAdapter;
	private JSONArray searchResultArray;
	/**
	 * Stays empty when the launching extras have no "search_value" key, and is then sent as an
	 * empty KEY.
	 */
	private String search_value = "";//搜素词

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qwss_layout);
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,R.string.description_home,0,"");
    	getActivityHelper().setActionBarTitle(getString(R.string.qwss),0,true);
    	getActivityHelper().setActionNullBarIconButton(0,R.string.description_home,0,"");
		// Requires the launching intent to carry an extras bundle; only the key inside it is
		// optional.
		Bundle bundle = getIntent().getExtras();
    	if (bundle.containsKey("search_value")) {
    		search_value = bundle.getString("search_value"); 
    	}
    	// The adapter must exist before onResume, which runs after onCreate, starts the first
    	// search.
    	initView();
	}
	/*
	 *  初始化界面
	 */
	private void initView() {
		
		searchResultList = (ListView) findViewById(R.id.zxzx_list);
		searchResultList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Uses the list position directly as the array index, with no offset.
				// searchResultArray stays null until initTable runs, but the list has no rows
				// before then.
				JSONObject jsonObject = searchResultArray.optJSONObject(position );
					//预览需要跳转的url
				noticeListItemClick(jsonObject);
			}
		});
		// Starts with an empty array so the list can render before any response arrives.
		searchResultListAdapter = new FullTextSearchListAdapter(FullTextSearchActivity.this,new JSONArray());
		searchResultList.setAdapter(searchResultListAdapter);
		
	}

	protected void noticeListItemClick(JSONObject jsonObject) {
		gotoDetail(jsonObject);
	}

	private void gotoDetail(JSONObject jsonObject) {
		String requestUrl;
		// optInt gives 0 when "Type" is missing, so such rows fall to default and open nothing.
		switch (jsonObject.optInt("Type")) {
		case 1:
			// Product links need no login; only the product id is appended to PRODUCT_URL.
			requestUrl = UIUtils.PRODUCT_URL+jsonObject.optInt("PID");
			Intent noticeLook = new Intent(FullTextSearchActivity.this,ProductLookActivity.class);
			noticeLook.putExtra("requestUrl", requestUrl);
			noticeLook.putExtra("jsonObject", jsonObject.toString());
			
			startActivity(noticeLook);														
			break;
		case 2:
			if(UIUtils.getId()!=0){
				// For SID 12 and user id 5 this builds SCHEME_URL + "12/3/5/1".
				requestUrl = UIUtils.SCHEME_URL+jsonObject.optInt("SID")+"/3/"+UIUtils.getId()+"/1";
				noticeLook = new Intent(FullTextSearchActivity.this,SchemeLookActivity.class);
				noticeLook.putExtra("requestUrl", requestUrl);
				noticeLook.putExtra("jsonObject", jsonObject.toString());
				
				startActivity(noticeLook);
			}else{
				UIUtils.toast(FullTextSearchActivity.this, R.string.error_no_login);
			}
														
			break;
		case 3:	
			if(UIUtils.getId()!=0){	
				// Built like the scheme link but with "/4/", so FID 8 and user 5 give FILE_URL +
				// "8/4/5/1".
				requestUrl = UIUtils.FILE_URL+jsonObject.optInt("FID")+"/4/"+ UIUtils.getId()+"/1";
				noticeLook = new Intent(FullTextSearchActivity.this,FileLookActivity.class);
				noticeLook.putExtra("requestUrl", requestUrl);
				noticeLook.putExtra("jsonObject", jsonObject.toString());

				startActivity(noticeLook);
			}else{
				UIUtils.toast(FullTextSearchActivity.this, R.string.error_no_login);
			}
														
			break;

		default:
			break;
		}
		
	}
	/**
	 * 搜索
	 * @param JSONObject jsonObject
	 */
	public void initTable(JSONObject jsonObject) {
		// When the response is null or lacks "List", the previous array is kept. optJSONArray
		// returns null for a non-array value, and that case becomes an empty array below.
		if(jsonObject!=null){
			if (jsonObject.has("List")) {
				searchResultArray = jsonObject.optJSONArray("List");
			}
		}
		if (searchResultArray==null) {
			searchResultArray = new JSONArray();
		}

		// Gives the adapter the same array that row clicks read from, so positions line up with
		// rows.
		searchResultListAdapter.setListSource(searchResultArray);
		searchResultListAdapter.notifyDataSetChanged();
	}
	/**
	 * 当前页面数据条数
	 * @param count
	 */
	public void setDataCount(int count) {
		// A zero count hides the list and shows the no_question placeholder instead.
		if (count == 0) {
			searchResultList.setVisibility(View.GONE);
			findViewById(R.id.no_question).setVisibility(View.VISIBLE);
		} else {
			searchResultList.setVisibility(View.VISIBLE);
			findViewById(R.id.no_question).setVisibility(View.GONE);
		}
	}

	public void initShareInfoListSource() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("KEY", search_value);
		new SyncTask(FullTextSearchActivity.this, formParams, "080", 79).execute();
	}

	/**
	 * Repeats the search each time the screen returns to the foreground, including the first time
	 * after onCreate.
	 */
	protected void onResume() {
		super.onResume();
		initShareInfoListSource();
	}
	
}
