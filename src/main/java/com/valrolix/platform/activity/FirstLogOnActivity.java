/*
 * Onboarding pager that shows one full-screen coloured TextView per GUIDES entry, built on demand
 * by an inline PagerAdapter. A single button's label follows the current page, and tapping it on
 * any page opens HomeActivity and closes this screen. The first page's button text comes from the
 * layout, because the page listener only fires when the page changes.
 */
package com.valrolix.platform.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.tablet.HomeActivity;

/**
 * 首次登录引导页：新安装或版本更新后由 SplashActivity 打开一次，看完后进入主页。
 */
public class FirstLogOnActivity extends Activity {

	/** 引导页文字，每页一段 */
	private static final String[] GUIDES = { "方案库\n产品方案、热点排行随时查看", "售前支撑\n在线申请支撑，进度随时掌握",
			"客户管理\n园区、楼宇、客户与拜访一手掌握" };
	/**
	 * Background colour for each page, read with the same index as GUIDES. It needs at least as
	 * many entries as GUIDES, or instantiateItem throws on the extra pages.
	 */
	private static final int[] COLORS = { 0xFF1565C0, 0xFF2E7D32, 0xFFEF6C00 };

	public static void launch(Context c) {
		c.startActivity(new Intent(c, FirstLogOnActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_logon_ui);
		final TextView start = (TextView) findViewById(R.id.start);
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return GUIDES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object obj) {
				// The object returned by instantiateItem is the page view itself, so an identity
				// check is the match test.
				return view == obj;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(FirstLogOnActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(22);
				page.setTextColor(0xFFFFFFFF);
				page.setBackgroundColor(COLORS[position]);
				page.setText(GUIDES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object obj) {
				container.removeView((View) obj);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 最后一页按钮改为“立即体验”，之前为“跳过”
				start.setText(position == GUIDES.length - 1 ? "立即体验" : "跳过");
			}
		});
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeActivity.launch(FirstLogOnActivity.this);
				// Finishing here means Back from the home screen does not return to the guide.
				finish();
			}
		});
	}
}
