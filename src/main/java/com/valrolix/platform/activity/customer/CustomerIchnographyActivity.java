/*
 * Displays a floor plan passed in as HTML text rather than loaded by URL. The title is built from
 * the maname extra, and the WebView allows scripts and pinch zoom.
 */
package com.valrolix.platform.activity.customer;

import android.os.Bundle;
import android.webkit.WebView;

import com.valrolix.platform.R;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

/**
 * 园区 / 楼宇平面图：extras mHtml（平面图 HTML）、maname（园区或楼宇名称，作标题）、maid、mbid。
 */
public class CustomerIchnographyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_ichnography_layout);
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(getIntent().getStringExtra("maname") + " 平面图", 0, true);
		getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");
		WebView ichnography = (WebView) findViewById(R.id.ichnography_view);
		ichnography.getSettings().setJavaScriptEnabled(true);
		// Built-in zoom controls let a large plan be scaled inside the view.
		ichnography.getSettings().setBuiltInZoomControls(true);
		// 平面图中的相对路径（图片等）按服务器地址解析
		ichnography.loadDataWithBaseURL(UIUtils.BASE_URL, getIntent().getStringExtra("mHtml"), "text/html", "utf-8", null);
	}
}
