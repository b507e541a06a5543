/*
 * Sets up the shared action bar, then loads the requestUrl extra into a JavaScript-enabled
 * WebView. All of this happens once in onCreate, and no state is kept afterwards.
 */
package com.valrolix.platform.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrolix.platform.R;
import com.valrolix.platform.util.BaseActivity;

/**
 * 通用网页查看：extras requestUrl（页面地址）、TitleName（标题，缺省“详情”）。
 */
public class CommonWebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_layout);
		String title = getIntent().getStringExtra("TitleName");
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(title != null ? title : "详情", 0, true);
		getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");
		WebView webView = (WebView) findViewById(R.id.common_webview);
		// JavaScript is off by default in a WebView, so pages that depend on scripts would not
		// work without this line.
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("requestUrl"));
	}
}
