/*
 * Base class for the home screen's tab fragments, holding paging counters, the "global_variable"
 * preferences, package info, login and logout handling, update prompts and sharing. onAttach loads
 * the preferences and package info before any view exists. onViewCreated then walks the inflated
 * layout so that any view carrying a String tag opens the matching configured list page through
 * toMainActivity. Logout sends request "121" through SysnTaskUnView, with clearLoginInfo as the
 * success step. Update prompts hand the chosen url to RequestFileDataTask. Several hooks are empty
 * here for individual tabs to override.
 */
package com.valrolix.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.UserLoginActivity;
import com.valrolix.platform.fragment.FragmentHomeActivity;
import com.valrolix.platform.fragment.FragmentPersonalCenterActivity;
import com.valrolix.platform.service.NoticeService;
import com.valrolix.platform.service.RequestFileDataTask;
import com.valrolix.platform.service.SysnTaskUnView;
import com.valrolix.platform.ui.widget.AlertDialog;

import org.json.JSONObject;

/**
 * 主页各标签页（Fragment）的父类：分页状态、全局配置、登录信息、版本更新和分享，同 BaseActivity。
 */
public class FragmentActivity extends Fragment {

	/* 分页：页码从 1 开始 */
	protected int currentPage = 1;
	protected int pageSize = 10;
	/**
	 * totalPage starts at 1, matching UIUtils.PageCount, which never returns less than 1 even for
	 * an empty list.
	 */
	protected int totalPage = 1;
	protected int dataCount = 0;

	protected SharedPreferences preferences;
	protected SharedPreferences.Editor share;
	/** 本应用的包信息（版本号） */
	protected PackageInfo pi;

	private String shareTitle = "", shareText = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// initUserInfo and clearLoginInfo pass this same preferences object to BaseActivity, so
		// neither may run before onAttach.
		preferences = activity.getSharedPreferences("global_variable", Context.MODE_PRIVATE);
		share = preferences.edit();
		try {
			// If the lookup throws, the stack trace is printed and pi stays null, so readers of pi
			// must allow for that.
			pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/* 列表翻页和行点击，由各页实现 */
	public void nextPage() {
	}

	public void prePage() {
	}

	public void firstPage() {
	}

	protected void noticeListItemClick(JSONObject jsonObject) {
	}

	/* ---------- 登录信息 ---------- */

	protected void initUserInfo() {
		// This depends on preferences set in onAttach; calling it earlier passes null.
		BaseActivity.loadUserInfo(preferences);
	}

	protected void toLoginActivity() {
		startActivity(new Intent(getActivity(), UserLoginActivity.class));
	}

	/** 打开配置列表页 name；由个人中心实现 */
	public void toMainActivity(String name) {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding runs on every view creation, so tagged entries are wired again when a tab's view
		// is recreated.
		bindPageEntries(view);
	}

	/** 布局里带 android:tag 的入口（tag 为配置页的 pagebase_tag）点击时打开该配置列表页 */
	private void bindPageEntries(View view) {
		// Only String tags count. Views with no tag or another tag type get no listener, but their
		// children are still searched.
		if (view.getTag() instanceof String) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is read from the clicked view at click time, so changing a tag later
					// changes which page opens.
					toMainActivity((String) v.getTag());
				}
			});
		}
		// The instanceof check is repeated on each pass, so a leaf view runs zero iterations.
		// Recursion depth equals layout depth.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			bindPageEntries(((ViewGroup) view).getChildAt(i));
		}
	}

	/** 页面标识 pagebase_tag 对应的 pagebase_id，没有时为 -1（查询同 NoticeService，用主界面的库） */
	protected int queryPageBaseId(String pageBaseTag) {
		// This borrows the host BaseActivity's helper and db so the lookup uses the main screen's
		// database. A host that is not a BaseActivity makes these casts throw ClassCastException.
		NoticeService lookup = new NoticeService();
		lookup.helper = ((BaseActivity) getActivity()).helper;
		lookup.db = ((BaseActivity) getActivity()).db;
		return lookup.queryPageBaseId(pageBaseTag);
	}

	/** 注销："121"（编号在此选定），成功后 clearLoginInfo */
	protected void exitLogin(Fragment fragment) {
		// The fragment argument must be a FragmentActivity. The current user id is sent as text,
		// so id 37 becomes "37".
		new SysnTaskUnView((FragmentActivity) fragment, "" + UIUtils.getId(), "121", 5).execute();
	}

	/** 注销成功：清除登录信息，本页按未登录刷新 */
	public void clearLoginInfo() {
		BaseActivity.clearUserInfo(preferences);
		UIUtils.toast(getActivity(), R.string.app_exit_user);
		// onResume is called directly so the tab redraws in its logged-out state without waiting
		// for a lifecycle change.
		onResume();
	}

	/** 定位得到的地址；需要显示地址的页覆盖它 */
	public void setAddress(String address) {
	}

	/** FileDownLoadFragmentTask 的结果：成功时打开下载的文件（type 0 文件，1 方案，-1 失败） */
	public void setResult(boolean result, int id, String localPath, int type) {
		// A false result does nothing here, and id and type are not read by this default.
		if (result) {
			FileUtils.openFile(localPath, getActivity());
		}
	}

	/* ---------- 版本更新（"027" 的回复：version 新版本号，url 更新说明的路径） ---------- */

	public void openAppUpdateDialog(FragmentHomeActivity myActivity, JSONObject updateJson) {
		// Both overloads ignore myActivity and show the same dialog, so either tab can pass
		// itself.
		showUpdateDialog(updateJson);
	}

	public void openAppUpdateDialog(FragmentPersonalCenterActivity myActivity, JSONObject updateJson) {
		showUpdateDialog(updateJson);
	}

	/** 提示新版本；确定后取 BASE_URL + url 的内容（安装包路径）交给 UIUtils.updateApk 下载安装 */
	private void showUpdateDialog(final JSONObject updateJson) {
		// The "version" field fills the message text. The "url" field is read only when the user
		// confirms.
		new AlertDialog(getActivity()).builder().setTitle(getString(R.string.update_found))
				.setMsg(getString(R.string.update_message, updateJson.optString("version")))
				.setPositiveButton(getString(R.string.button_ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The host activity must be a BaseActivity for this cast. The relative url
						// and BASE_URL are passed separately to RequestFileDataTask.
						new RequestFileDataTask(updateJson.optString("url"), UIUtils.BASE_URL,
								(BaseActivity) getActivity(), 1).execute();
					}
				}).setNegativeButton(getString(R.string.button_cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/* ---------- 分享（系统的分享选择） ---------- */

	protected void setShareContent(String title, String text, String url) {
		// url is not stored here; callers pass it again to addCustomPlatforms, which is the only
		// reader of the saved title and text.
		shareTitle = title;
		shareText = text;
	}

	/** 微信、易信由系统分享选择列出，不需另行配置 */
	protected void addWXPlatform(String url) {
	}

	protected void addYXPlatform(String url) {
	}

	protected void addCustomPlatforms(Activity activity, String url) {
		// setShareContent must run first, otherwise the initial empty title and text are passed
		// on.
		BaseActivity.share(activity, shareTitle, shareText, url);
	}
}
