/*
 * Hosts the tablet home screen, where five bottom radio buttons each swap a new fragment into
 * fl_content and setButton keeps the chosen button disabled while re-enabling the previous one.
 * onCreate must run findView before init, because init attaches listeners to those buttons and
 * clicks the home button to show the first page. init also schedules a repeating notice alarm
 * while a saved flag is unset, and onCreate starts UpdateSqlTask.
 */
package com.valrolix.platform.tablet;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.LatestNewsActivity;
import com.valrolix.platform.fragment.FragmentHomeActivity;
import com.valrolix.platform.fragment.FragmentInformationOnTimeActivity;
import com.valrolix.platform.fragment.FragmentPersonalCenterActivity;
import com.valrolix.platform.fragment.FragmentShareOnlineActivity;
import com.valrolix.platform.service.SysnTaskUnView;
import com.valrolix.platform.service.UpdateSqlTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "MainTelActivity";
	private RadioButton mHome;// 首页
	private RadioButton mScheme;// 方案
	private RadioButton mPersonalcenter;// 个人中心
	private RadioButton mShare;// 共享
	private RadioButton mInteraction;// 互动
	/**
	 * The button currently shown as selected (disabled); null until the first click through
	 * setButton, which init triggers with mHome.performClick.
	 */
	private View currentButton;
	/**
	 * Alarm interval in minutes, converted to milliseconds in init.
	 */
	int WarnInfoInterval = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_fragment);
		findView();
		init();
		new UpdateSqlTask(HomeActivity.this).execute();
	}

	private void findView() {
		mHome = (RadioButton) findViewById(R.id.rb_home);
		mScheme = (RadioButton) findViewById(R.id.rb_scheme);
		mPersonalcenter = (RadioButton) findViewById(R.id.rb_personalcenter);
		mShare = (RadioButton) findViewById(R.id.rb_share);
		mInteraction = (RadioButton) findViewById(R.id.rb_interaction);

	}

	/**
	 * Sends page currentPage with a page size of 10 to SysnTaskUnView, together with the fixed
	 * arguments "040" and 6.
	 */
	public void requestBaseList() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", 10);
		new SysnTaskUnView(HomeActivity.this, formParams,
				"040", 6).execute();
	}

	public static void launch(Context c) {
		Intent intent = new Intent(c, HomeActivity.class);
		// With CLEAR_TOP, if a HomeActivity is already in the task, the activities above it are
		// closed instead of another copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		c.startActivity(intent);
	}

	private void init() {
		// 首页
		mHome.setOnClickListener(newsOnClickListener);
		// 方案
		mScheme.setOnClickListener(informationOnTimeOnClickListener);
		// 共享
		mShare.setOnClickListener(deynaimicOnClickListener);
		// 互动
		mInteraction.setOnClickListener(interactionOnClickListener);
		// 我的
		mPersonalcenter.setOnClickListener(settingOnClickListener);
		// Runs newsOnClickListener, so the home fragment is shown and the home button becomes
		// currentButton before the user taps anything.
		mHome.performClick();

		// The alarm is only registered while the saved preference IsCalledAlarmManager is false or
		// missing.
		if (!preferences.getBoolean("IsCalledAlarmManager", false)) {
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			// 设置alarm的间隔时间以ms为单位
			long intervalWarnInfo = WarnInfoInterval * 1000 * 60;
			long firstWakeWarnInfo = System.currentTimeMillis()
					+ intervalWarnInfo;
			// 建立intent对像
			Intent intentNotice = new Intent(
					"com.mec.dxzc.platform.service.NoticeService");
			// Restricting the intent to this app's package makes it resolve only to a service
			// inside this app.
			intentNotice.setPackage(getPackageName());
			// Request code 0 and the same flags with the same action give the same PendingIntent.
			// Registering again replaces the earlier alarm rather than adding a second one.
			PendingIntent pending = PendingIntent.getService(HomeActivity.this,
					0, intentNotice, PendingIntent.FLAG_IMMUTABLE);

			am.setRepeating(AlarmManager.RTC_WAKEUP, firstWakeWarnInfo,
					intervalWarnInfo, pending);
		}
	}

	/**
	 * 给菜单设置回调方法
	 */
	private View.OnClickListener newsOnClickListener = new View.OnClickListener() {

		// 首页
		@Override
		public void onClick(View v) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			FragmentHomeActivity newsFatherFragment = new FragmentHomeActivity(
					HomeActivity.this);
			// Every tab uses the same tag TAG, and replace removes whatever fragment was in
			// fl_content, so only one tab page exists at a time.
			ft.replace(R.id.fl_content, newsFatherFragment, TAG);
			ft.commit();
			setButton(v);
		}
	};
	/**
	 * 给菜单设置回调方法
	 */
	private View.OnClickListener informationOnTimeOnClickListener = new View.OnClickListener() {

		/**
		 * 资讯
		 */
		@Override
		public void onClick(View v) {
			// This listener and the other tab listeners, except home, clear the shared
			// UIUtils.isRequestHttp flag before switching pages.
			UIUtils.isRequestHttp = false;
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			FragmentInformationOnTimeActivity fragmentInformationOnTimeActivity = new FragmentInformationOnTimeActivity();
			ft.replace(R.id.fl_content, fragmentInformationOnTimeActivity, TAG);
			ft.commit();
			setButton(v);
			// With a user id of 0 the page is still swapped in, but the button is re-enabled right
			// after setButton disabled it and a not-logged-in toast is shown.
			if (UIUtils.getId() == 0) {
				v.setEnabled(true);
				UIUtils.toast(HomeActivity.this, R.string.error_no_login);
			}
		}
	};

	/**
	 * 给菜单设置回调方法
	 */
	private View.OnClickListener deynaimicOnClickListener = new View.OnClickListener() {

		/**
		 * 共享
		 */
		@Override
		public void onClick(View v) {
			UIUtils.isRequestHttp = false;
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			FragmentShareOnlineActivity dynamicFragment = new FragmentShareOnlineActivity();
			ft.replace(R.id.fl_content, dynamicFragment, TAG);
			ft.commit();
			setButton(v);
			if (UIUtils.getId() == 0) {
				v.setEnabled(true);
				UIUtils.toast(HomeActivity.this, R.string.error_no_login);
			}
		}
	};

	/**
	 * 给菜单设置回调方法
	 */
	private View.OnClickListener interactionOnClickListener = new View.OnClickListener() {

		/**
		 * 互动
		 */

		@Override
		public void onClick(View v) {
			UIUtils.isRequestHttp = false;
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Unlike the scheme, share and personal-center tabs, this tab does no login check.
			LatestNewsActivity settingFragment = new LatestNewsActivity();
			ft.replace(R.id.fl_content, settingFragment, TAG);
			ft.commit();
			setButton(v);
		}
	};

	/**
	 * 给菜单设置回调方法
	 */
	private View.OnClickListener settingOnClickListener = new View.OnClickListener() {

		/**
		 * 个人中心
		 */

		@Override
		public void onClick(View v) {
			UIUtils.isRequestHttp = false;
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			FragmentPersonalCenterActivity settingFragment = new FragmentPersonalCenterActivity(
					HomeActivity.this);
			ft.replace(R.id.fl_content, settingFragment, TAG);
			ft.commit();
			setButton(v);
			if (UIUtils.getId() == 0) {
				v.setEnabled(true);
				UIUtils.toast(HomeActivity.this, R.string.error_no_login);
			}
		}
	};

	/**
	 * 设置BUtton不可选
	 */

	private void setButton(View v) {
		// Example: tapping share while home is current re-enables home and disables share; tapping
		// the same button again leaves it disabled because the ids match.
		if (currentButton != null && currentButton.getId() != v.getId())
			currentButton.setEnabled(true);
		v.setEnabled(false);
		currentButton = v;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press calls exit; repeats from a held key are
		// ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit(R.string.finish_count_notice);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		v.getId();

	}

	@Override
	public void onResume() {
		super.onResume();
		// initUserInfo runs on every return to the screen, not only after creation.
		initUserInfo();
	}

}
