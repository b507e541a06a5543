/*
 * Lists the attachment images of a task, reading them from a JSON array string passed in the
 * launching intent under AnnexInfo. Each element's Path is prefixed with UIUtils.IMAGE_URL and
 * handed to a LazyAdapter for display.
 */
package com.valrolix.platform.tablet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.lazyload.LazyAdapter;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskAnnexInfoActivity extends BaseActivity implements View.OnClickListener {
	private String AnnexInfo="";
	private TextView TaskImageTextView ;
	public ListView list;
	private LazyAdapter lazyAdapter;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_annex_look_layout);
		Bundle bundle = this.getIntent().getExtras(); 
		// Without the key, AnnexInfo stays empty, the parse below throws, and no images load.
		if(bundle.containsKey("AnnexInfo")){
			AnnexInfo=bundle.getString("AnnexInfo");
		}
		initView();
	}

	private void initView() {
		TaskImageTextView=(TextView)findViewById(R.id.TaskImageTextView);
		list = (ListView) findViewById(R.id.inspectTaskImageList);
		lazyAdapter = new LazyAdapter(this, new String[]{});
		list.setAdapter(lazyAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		
		initInspectOperateProcessInfo();
	}
	
	
	private void initInspectOperateProcessInfo() {
		try {
			
			// A malformed or empty string throws JSONException. The exception is caught below
			// before the empty-list text is shown.
			JSONArray columnJson = new JSONArray(AnnexInfo);
			
			JSONArray fileJson = new JSONArray();
			for (int i = 0; i < columnJson.length(); i++) {
				JSONObject json = (JSONObject) columnJson.get(i);
				fileJson.put(json);
			}
			
			String[] imageArray=new String[fileJson.length()];
			
			for (int i = 0; i < imageArray.length; i++) {
				JSONObject json = (JSONObject) fileJson.get(i);
				// Every element must be a JSON object, because of the cast above. An element
				// without Path becomes IMAGE_URL alone.
				imageArray[i] = UIUtils.IMAGE_URL+json.optString("Path");
			}
	
			// Only a valid but empty array, such as "[]", reaches the else branch and shows the
			// no-images text.
			if (imageArray != null && imageArray.length > 0) {
				lazyAdapter.setArray(imageArray);
				lazyAdapter.notifyDataSetChanged();
			} else {
				TaskImageTextView.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		 // The adapter's loader thread is stopped and the adapter detached before the activity is
		 // destroyed.
		 lazyAdapter.imageLoader.stopThread(); //停止线程的方法 
		 list.setAdapter(null); 
		 super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleBtnLeft:
			finish();
			break;
		}
	}
	
	
}
