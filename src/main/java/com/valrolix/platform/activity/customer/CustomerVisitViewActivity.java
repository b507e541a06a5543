/*
 * Shows one visit record that arrives as a JSON string in the jsonString extra. Customer name,
 * time, location and content go into text views, and the path array becomes a list of image URLs
 * for LazyAdapter. Tapping an image row looks up the matching element of the same path array and
 * opens a popup that loads that image at full size. onDestroy stops the adapter's loader thread
 * and detaches the adapter.
 */
package com.valrolix.platform.activity.customer;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.lazyload.ImageFullLoader;
import com.valrolix.platform.lazyload.LazyAdapter;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 客户回访查看
 * 
 */
public class CustomerVisitViewActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Record parsed from the intent extra; it is read with optString, so missing keys show as
	 * empty text.
	 */
	private JSONObject baseJsonObject;
	private TextView sign_address;
	private TextView cvtime;
	private TextView VisitContent;
	private TextView Customer;
	/**
	 * Raw path array from the record; its element order matches the adapter's URL array, so a row
	 * position indexes both.
	 */
	private JSONArray jsonArray;
	private PopupWindow pw;

	
	private TextView TaskImageTextView;
	public ListView list;
	private LazyAdapter lazyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_view_layout);

		/* 设置左边图标及标题 */
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
				R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(getString(R.string.visit_info),
				0, true);
		getActivityHelper().setActionNullBarIconButton(0,
				R.string.description_home, 0, "");
		initView();

		Bundle bundle = getIntent().getExtras();
		// Without the jsonString key nothing is parsed, and the screen keeps its empty fields.
		if (bundle.containsKey("jsonString")) {
			String jsonString = bundle.getString("jsonString");
			try {
				baseJsonObject = new JSONObject(jsonString);
				initInspectOperateProcessInfo();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initView() {
		Customer = (TextView) findViewById(R.id.Dealer);
		cvtime = (TextView) findViewById(R.id.cvtime);
		VisitContent = (TextView) findViewById(R.id.cvcontent);
		sign_address = (TextView) findViewById(R.id.sign_address);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		TaskImageTextView = (TextView) findViewById(R.id.TaskImageTextView);
		list = (ListView) findViewById(R.id.inspectTaskImageList);
		// Starts with no URLs so the list has an adapter before the record is read.
		lazyAdapter = new LazyAdapter(this, new String[] {});
		list.setAdapter(lazyAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				initPop(view, jsonArray.optJSONObject(position));
			}
		});
	}

	/**
	 * 显示回访详情及图片
	 */
	private void initInspectOperateProcessInfo() {
		Customer.setText(baseJsonObject.optString("mcname"));
		cvtime.setText(baseJsonObject.optString("cvtime"));
		sign_address.setText(baseJsonObject.optString("cvlocation"));
		VisitContent.setText(baseJsonObject.optString("cvcontent"));
		// 获取回访图片
		try {
			jsonArray = baseJsonObject.optJSONArray("path");
			String[] array = null;
			if (jsonArray != null) {

				JSONArray imageJsonArray = new JSONArray();
				// Copies the path elements into a new array, then builds one URL per element by
				// putting UIUtils.IMAGE_URL in front of its vfpath.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject file = (JSONObject) jsonArray.get(i);
					imageJsonArray.put(file);
				}
				array = new String[imageJsonArray.length()];
				for (int i = 0; i < array.length; i++) {
					array[i] = UIUtils.IMAGE_URL
							+ ((JSONObject) imageJsonArray.get(i))
									.optString("vfpath").replace('\\', '\\');
				}
			}
			// A missing or empty path array leaves the adapter empty and shows the no-image text
			// instead.
			if (array != null && array.length > 0) {
				lazyAdapter.setArray(array);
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
		// 线程结束
		lazyAdapter.imageLoader.stopThread();
		// 断绝关系
		list.setAdapter(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

	/**
	 * Each tap builds a new popup and a new ImageFullLoader. The full image URL is
	 * UIUtils.UPDATE_URL plus the element's vfpath. The popup is centered in the window of the
	 * tapped row and sized to screen width minus 30 wide and screen width high.
	 */
	private void initPop(View view, JSONObject jsonObject) {
		LinearLayout pv = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.popup_window_photo_look_layout, null);
		pw = new PopupWindow(this);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setContentView(pv);
		ImageView webView = (ImageView) pv.findViewById(R.id.content_tv);
		ImageFullLoader imageLoader = new ImageFullLoader(this);
		imageLoader.DisplayImage(UIUtils.UPDATE_URL + jsonObject.optString("vfpath"), this, webView);
		pw.setWidth(UIUtils.SCREEN_WIDTH - 30);
		pw.setHeight(UIUtils.SCREEN_WIDTH);
		pw.setFocusable(true);
		pw.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
}
