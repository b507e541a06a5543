/*
 * Checks the personal centre through its views and the intents it starts. It checks which entries
 * each logged-in user sees and which activity each entry opens. It also checks the share, SMS and
 * QR-code entries, the update check against the test server (unchanged, offline, then a newer
 * version downloaded and handed to the installer), and the service that restarts push. The helpers
 * from PersonalCase supply the home and the clicks, and each click is followed by reading the
 * toast, the dialog or the next started intent.
 */
package com.valrolix.platform.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.MyBrowseRecordActivity;
import com.valrolix.platform.activity.MyCommentActivity;
import com.valrolix.platform.activity.UpdatePasswordActivity;
import com.valrolix.platform.activity.UserRegisterActivity;
import com.valrolix.platform.activity.customer.CustomerBussinessListActivity;
import com.valrolix.platform.activity.customer.CustomerManageListActivity;
import com.valrolix.platform.activity.customer.CustomerVisitListActivity;
import com.valrolix.platform.activity.distribution.DistributionCountActivity;
import com.valrolix.platform.activity.distribution.DistributionTaskActivity;
import com.valrolix.platform.activity.distribution.MyDistributionActivity;
import com.valrolix.platform.activity.distribution.MyDistributionManageActivity;
import com.valrolix.platform.activity.interaction.MyAnswerOfQuestionActivity;
import com.valrolix.platform.activity.interaction.MyQuestionToAnswerActivity;
import com.valrolix.platform.activity.mytask.MyTaskActivity;
import com.valrolix.platform.activity.notice.NoticeActivity;
import com.valrolix.platform.activity.scheme.MyCollectionSchemeActivity;
import com.valrolix.platform.activity.share.MyFilesOnlineActivity;
import com.valrolix.platform.activity.share.MyShareFilesOnlineActivity;
import com.valrolix.platform.activity.support.MySupportManageActivity;
import com.valrolix.platform.activity.support.SupportAuditManageActivity;
import com.valrolix.platform.activity.support.SupportCountActivity;
import com.valrolix.platform.service.BaiduPushService;
import com.valrolix.platform.share.wxapi.WXEntryActivity;
import com.valrolix.platform.share.yxapi.YXEntryActivity;
import com.valrolix.platform.tablet.ErrorActivity;
import com.valrolix.platform.util.UIUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The personal centre's entries, the push restart and the update download. */
public class PersonalCentreTest extends PersonalCase {
	/** Entries bound to user types, as ids. */
	static final int[] ROLE_ENTRIES = { R.id.my_customer, R.id.presalesupport_layout, R.id.support_approval, R.id.task_layout,
			R.id.support_count, R.id.wdtj_layout, R.id.wdfx_layout, R.id.fxrw_layout, R.id.fxtj_layout };

	/** Which of ROLE_ENTRIES the user sees, as 0/1 in that order. */
	String shownFor(String user) {
		// admin is the only user here with a different password.
		login(user, user.equals("admin") ? "admin123" : "123456");
		// openCentre runs again for each user, so home is replaced and the visibility is read from
		// a freshly shown centre.
		View v = openCentre().getView();
		StringBuilder b = new StringBuilder();
		for (int id : ROLE_ENTRIES) {
			// One digit per ROLE_ENTRIES id in array order: "110001000" means only my_customer,
			// presalesupport_layout and wdtj_layout are visible.
			b.append(v.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
		}
		return b.toString();
	}

	@Test
	public void entriesFollowTheUserTypeAndOpenTheirScreens() {
		View v = openCentre().getView();
		assertEquals("未登录", text(v, R.id.Name));
		assertEquals(View.GONE, v.findViewById(R.id.login_or_exit).getVisibility());
		// While logged out, the files entry only toasts the no-login message and starts nothing.
		entry(R.id.my_files);
		assertEquals(home.getString(R.string.error_no_login), toast());
		assertEquals(null, nextStarted());

		assertEquals("110001000", shownFor("zhangwei"));
		login("liujie", "123456"); // another user on the same page: zhangwei's entries go
		// A different user is now logged in on the same home and no new centre is opened. The
		// pause and resume are what must hide the earlier user's entries, so visibility is read
		// from home directly.
		homeScreen.pause().resume();
		assertEquals(View.GONE, home.findViewById(R.id.presalesupport_layout).getVisibility());
		assertEquals("011011000", shownFor("lina"));
		assertEquals("000100000", shownFor("wangqiang"));
		assertEquals("000000011", shownFor("liujie"));
		assertEquals("000000100", shownFor("chenmin"));
		// admin sees all nine role entries, so every entry in opens below is clickable.
		assertEquals("111111111", shownFor("admin"));
		assertEquals("系统管理员", text(home, R.id.Name));
		Object[] opens = { R.id.person_info, UserRegisterActivity.class, R.id.my_files, MyFilesOnlineActivity.class,
				R.id.my_share_files, MyShareFilesOnlineActivity.class, R.id.my_colletion, MyCollectionSchemeActivity.class,
				R.id.home_btn_notice, NoticeActivity.class, R.id.my_customer, CustomerManageListActivity.class,
				R.id.my_customer_visit, CustomerVisitListActivity.class, R.id.my_customer_bussiness, CustomerBussinessListActivity.class,
				R.id.presalesupport_layout, MySupportManageActivity.class, R.id.support_approval, SupportAuditManageActivity.class,
				R.id.task_layout, MyTaskActivity.class, R.id.support_count, SupportCountActivity.class,
				R.id.wdtj_layout, MyDistributionManageActivity.class, R.id.wdfx_layout, MyDistributionActivity.class,
				R.id.fxrw_layout, DistributionTaskActivity.class, R.id.fxtj_layout, DistributionCountActivity.class,
				R.id.tab_question_my, MyQuestionToAnswerActivity.class, R.id.tab_answer_me, MyAnswerOfQuestionActivity.class,
				R.id.tab_comment_me, MyCommentActivity.class, R.id.tab_browse_me, MyBrowseRecordActivity.class,
				R.id.tab_update_password, UpdatePasswordActivity.class };
		// opens holds ids and expected classes in pairs, so the loop steps by two. opens[0] is
		// clicked and opens[1] must be the class of the next started activity.
		for (int i = 0; i < opens.length; i += 2) {
			entry(opens[i]);
			assertEquals(((Class<?>) opens[i + 1]).getName(), nextStarted().getComponent().getClassName());
		}
		homeScreen.recreate(); // turning the device rebuilds the home and the tab it shows
		// Only checks that the rebuilt home again has a content fragment with a view.
		assertNotNull(homeScreen.get().getSupportFragmentManager().findFragmentById(R.id.fl_content).getView());
	}

	/** Share the app (the share apps' callback screens are registered), recommend it by SMS, show the QR code. */
	@Test
	public void shareRecommendAndQrCode() throws Exception {
		openCentre();
		entry(R.id.app_share);
		Intent chooser = nextStarted();
		// The share entry starts a chooser, and the send intent is carried in its EXTRA_INTENT
		// extra.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(UIUtils.APP_URL));
		for (Class<?> callback : new Class<?>[] { WXEntryActivity.class, YXEntryActivity.class }) {
			// Both callback activities must be exported in the manifest, or the flag read here is
			// false.
			assertTrue(home.getPackageManager().getActivityInfo(new ComponentName(home, callback), 0).exported);
		}

		entry(R.id.app_share_sms);
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto", sms.getData().getScheme());
		assertTrue(sms.getStringExtra("sms_body").contains("安卓下载"));

		entry(R.id.app_scan);
		PopupWindow qr = popup();
		assertTrue(qr.isShowing());
		// The QR popup must be square, and its caption is read as the content view's second child.
		assertEquals(qr.getWidth(), qr.getHeight());
		assertEquals("扫描二维码下载客户端", ((TextView) ((ViewGroup) qr.getContentView()).getChildAt(1)).getText());
	}

	/** No offer while up to date, the error screen without a server answer, then a newer version downloaded and installed. */
	@Test
	public void updateCheckDownloadsAndInstalls() throws Exception {
		openCentre();
		entry(R.id.update_check);
		Dialog checking = ShadowDialog.getLatestDialog();
		waitUntil(() -> !checking.isShowing());
		// Against an unchanged server the check closes its progress dialog and opens no other, so
		// the latest dialog is still the same one.
		assertEquals(checking, ShadowDialog.getLatestDialog());

		offline(() -> {
			entry(R.id.update_check);
			// Offline, the check ends by starting an activity. Peeking leaves that intent queued
			// for nextStarted below.
			waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		});
		Intent error = nextStarted();
		assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
		assertEquals(R.string.net_error, error.getIntExtra("ErrorInfo", 0));

		// Raising the server's app version to 1.1 makes the next check offer an update.
		server.store().conf("app").put("version", "1.1");
		UIUtils.isRequestHttp = false;
		entry(R.id.update_check);
		// The wait holds until the latest dialog has a positive button, which marks the update
		// offer.
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos) != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("新版本 1.1，是否现在更新？", ((TextView) offer.findViewById(R.id.txt_msg)).getText().toString());
		offer.findViewById(R.id.btn_pos).performClick();
		// The install intent appears only after the download, and by then the progress dialog must
		// show 100.
		waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		ProgressBar progress = (ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.progress_bar);
		assertEquals(100, progress.getProgress());
		Intent install = nextStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file's path comes from the install intent's data URI. The file's name and
		// the start of its text are checked.
		File apk = new File(install.getData().getPath());
		assertEquals("valrolix.apk", apk.getName());
		assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("placeholder package"));
	}

	/** The push restart service stops and restarts the push stand-in with the manifest's api key, then stops itself. */
	@Test
	public void pushRestartService() {
		Context app = RuntimeEnvironment.getApplication();
		Intent restart = new Intent(BaiduPushService.SERVICE_NAME).setPackage(app.getPackageName());
		assertEquals(BaiduPushService.class.getName(), app.getPackageManager().resolveService(restart, 0).serviceInfo.name);
		// The working flag is cleared first, so the true read below can only come from the
		// service's create.
		app.getSharedPreferences("baidu_push", Context.MODE_PRIVATE).edit().putBoolean("working", false).commit();
		Robolectric.buildService(BaiduPushService.class, restart).create();
		assertTrue(app.getSharedPreferences("baidu_push", Context.MODE_PRIVATE).getBoolean("working", false));
		// The api key saved to preferences must equal the value the manifest supplies.
		assertEquals("push-stand-in", app.getSharedPreferences("baidu_push", Context.MODE_PRIVATE).getString("api_key", null));
		// a service intent names its package since Android 5
		Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		// Action and package are joined into one string, so a single assertion checks both parts
		// of the stop intent.
		assertEquals(BaiduPushService.SERVICE_NAME + " " + app.getPackageName(), stop.getAction() + " " + stop.getPackage());
	}
}
