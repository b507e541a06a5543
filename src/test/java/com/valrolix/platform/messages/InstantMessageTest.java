/*
 * Tests instant messages in three views (the side menu's latest-messages block, the full message
 * list activity and the home screen's message tab) plus the alarm-driven NoticeService that posts
 * notifications. Each test seeds messages with message(...), logs in and starts the app. It waits
 * for the asynchronous loads, then checks rows, toasts, started activities and the server records
 * read back through stored(...) and messages(...). poll fires the scheduled alarm, checks that its
 * intent resolves to NoticeService and creates that service with it.
 */
package com.valrolix.platform.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.InformationOnTimeActivity;
import com.valrolix.platform.activity.mytask.TaskOperateActivity;
import com.valrolix.platform.activity.notice.NoticeActivity;
import com.valrolix.platform.activity.support.SupportViewActivity;
import com.valrolix.platform.fragment.FragmentInformationOnTimeActivity;
import com.valrolix.platform.service.NoticeService;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.tablet.LeftMenuActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Side menu, instant messages list and tab, and the polling service. */
public class InstantMessageTest extends MessagesCase {

	@Test
	public void sideMenuShowsUserAndMessagesOpensOneAndClearsAll() {
		// logged out: no user, no messages
		LeftMenuActivity m = menu(startApp());
		assertEquals(View.VISIBLE, m.findViewById(R.id.un_login).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.un_information).getVisibility());
		// a user without messages has nothing to clear
		login("lina", "123456");
		LeftMenuActivity l = menu(startApp());
		answered();
		assertEquals(View.VISIBLE, l.findViewById(R.id.un_information).getVisibility());
		// Clear-all with nothing to clear only shows a toast and changes nothing.
		l.findViewById(R.id.delete).performClick();
		assertEquals("暂无可删除的即时消息", toast());

		login("zhangwei", "123456");
		LeftMenuActivity z = menu(startApp());
		// The menu block fills asynchronously, so the test waits for the first title before
		// reading any text views.
		waitUntil(() -> text(z, R.id.title_1).length() > 0);
		assertEquals("张伟", text(z, R.id.Name));
		assertEquals("100", text(z, R.id.Points));
		// Three rows are filled and the fourth stays hidden. The icon beside a title shows only
		// for an unread message.
		assertEquals(Arrays.asList("新通知：春节假期支撑安排", "新通知：支撑申请填写规范", "新通知：系统上线通知"),
				Arrays.asList(text(z, R.id.title_1), text(z, R.id.title_2), text(z, R.id.title_3)));
		assertEquals(View.GONE, z.findViewById(R.id.layout_4).getVisibility());
		assertEquals(View.VISIBLE, z.findViewById(R.id.title_icon_1).getVisibility()); // unread
		assertEquals(View.GONE, z.findViewById(R.id.title_icon_3).getVisibility()); // read

		// open the newest: marked read, its type (1, a notice) opens the notice centre
		z.findViewById(R.id.layout_1).performClick();
		started(NoticeActivity.class);
		// Opening the first row marks message 3 as read on the server, with Sta becoming 1.
		waitUntil(() -> stored("message", "id", 3).optInt("Sta") == 1);

		// Clear-all removes every message of user 2 and brings back the no-messages placeholder.
		z.findViewById(R.id.delete).performClick();
		waitUntil(() -> messages(2).isEmpty());
		waitUntil(() -> z.findViewById(R.id.un_information).getVisibility() == View.VISIBLE);
		assertEquals("删除成功", toast());
	}

	@Test
	public void messageListDeletesTickedRowsAndOpensByType() throws Exception {
		// One more seeded message for user 2 makes four rows, and the new one is listed first.
		message(2, 4, 7, "您有新的支撑任务待处理");
		login("zhangwei", "123456");
		LeftMenuActivity m = menu(startApp());
		m.findViewById(R.id.jsxx_text).performClick();
		InformationOnTimeActivity list = next(InformationOnTimeActivity.class);
		waitUntil(() -> rows(list.list, R.id.Title).size() == 4);
		assertEquals("您有新的支撑任务待处理", rows(list.list, R.id.Title).get(0));
		View delete = titleButton(list, 0);
		assertEquals("删除", ((TextView) delete).getText().toString());

		// Delete with nothing ticked only toasts and keeps all four. After rows 1 and 3 are
		// ticked, it removes exactly those two from both the list and the server.
		delete.performClick();
		assertEquals("请先选择要删除的消息", toast());
		assertEquals(4, messages(2).size());

		row(list.list, 1).findViewById(R.id.selected).performClick();
		row(list.list, 3).findViewById(R.id.selected).performClick();
		delete.performClick();
		waitUntil(() -> "删除成功".equals(toast()) && rows(list.list, R.id.Title).size() == 2);
		assertEquals(Arrays.asList("您有新的支撑任务待处理", "新通知：支撑申请填写规范"), rows(list.list, R.id.Title));
		assertEquals(2, messages(2).size());

		// a task message opens that task and is read from now on
		tap(list.list, 0);
		// The ID extra is the third argument given to message(...) for this row, 7.
		assertEquals(7, started(TaskOperateActivity.class).getIntExtra("ID", 0));
		waitUntil(() -> stored("message", "id", 4).optInt("Sta") == 1);
	}

	@Test
	public void finishedSupportMessageWithoutItsRecordOpensNothing() throws Exception {
		message(2, 6, 0, "您的支撑申请已完成");
		login("zhangwei", "123456");
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as a device: no target throws
		LeftMenuActivity m = menu(startApp());
		waitUntil(() -> "您的支撑申请已完成".equals(text(m, R.id.title_1)));
		// Clicking the message in the side menu and then tapping it in the list must start nothing
		// and must not throw, even though unresolvable intents now fail.
		m.findViewById(R.id.layout_1).performClick();
		m.findViewById(R.id.jsxx_text).performClick();
		InformationOnTimeActivity list = next(InformationOnTimeActivity.class);
		waitUntil(() -> rows(list.list, R.id.Title).size() == 4);
		tap(list.list, 0);
		assertNull(nextStarted());
	}

	@Test
	public void messageTabListsDeletesAndOpensByType() throws Exception {
		message(2, 6, 5, "您的支撑申请已完成");
		HomeActivity anon = startApp();
		// While logged out, the message tab is refused with a login prompt toast.
		anon.findViewById(R.id.rb_scheme).performClick();
		assertEquals("请先登录", toast());

		login("zhangwei", "123456");
		HomeActivity home = startApp();
		home.findViewById(R.id.rb_scheme).performClick();
		// The fragment is swapped in after the click, so the test waits for it before reading its
		// list.
		waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof FragmentInformationOnTimeActivity);
		FragmentInformationOnTimeActivity tab = (FragmentInformationOnTimeActivity) home.getSupportFragmentManager()
				.findFragmentById(R.id.fl_content);
		waitUntil(() -> rows(tab.list, R.id.Title).size() == 4);
		View delete = tab.getView().findViewById(R.id.ivTitleBtnRigh);
		delete.performClick();
		assertEquals("请先选择要删除的消息", toast());

		// Ticking the last of the four rows deletes message 1 on the server and leaves three rows.
		row(tab.list, 3).findViewById(R.id.selected).performClick();
		delete.performClick();
		waitUntil(() -> "删除成功".equals(toast()) && rows(tab.list, R.id.Title).size() == 3);
		assertNull(stored("message", "id", 1));

		// The finished-support message at the top opens SupportViewActivity with 5, its third
		// seeded argument, as ID and with Source 1.
		tap(tab.list, 0);
		Intent view = started(SupportViewActivity.class);
		assertEquals(5, view.getIntExtra("ID", 0));
		assertEquals(1, view.getIntExtra("Source", 0));
	}

	@Test
	public void pollingServiceNotifiesWhatIsNewOnce() throws Exception {
		message(2, 4, 7, "您有新的支撑任务待处理");
		login("zhangwei", "123456");
		HomeActivity home = startApp();
		AlarmManager am = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// One poll posts exactly two notifications, ids 1 and 4: a summary of the three notices
		// and one for the task message.
		poll(am);
		waitUntil(() -> shadowOf(nm).size() == 2);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null); // it stops itself
		Notification tz = shadowOf(nm).getNotification(1), task = shadowOf(nm).getNotification(4);
		assertEquals("新通知", tz.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("你有3条通知需要查看", tz.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("您有新的支撑任务待处理", task.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(nm.getNotificationChannel(task.getChannelId()) != null); // API 26+ shows only channelled ones
		assertTrue(shadowOf(task.contentIntent).isImmutable()); // required from targetSdk 31
		// The saved intent behind the task notification, launched directly, must open a message
		// list containing that message.
		Intent open = shadowOf(task.contentIntent).getSavedIntent();
		InformationOnTimeActivity list = launch(open);
		waitUntil(() -> rows(list.list, R.id.Title).contains("您有新的支撑任务待处理"));

		// nothing new since: the next wake-up posts nothing
		nm.cancelAll();
		poll(am);
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
		assertEquals(0, shadowOf(nm).size());
		assertTrue(stored("message", "id", 4).optBoolean("Pushed"));
	}

	/** The alarm fires: the system starts the service it names. */
	private static void poll(AlarmManager am) throws Exception {
		// Sending the scheduled alarm's PendingIntent only records the service start, so the
		// service is then built and created by hand with that same intent.
		shadowOf(am).peekNextScheduledAlarm().operation.send();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The package manager must resolve the recorded intent to NoticeService.
		assertEquals(NoticeService.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveService(start, 0).serviceInfo.name);
		Robolectric.buildService(NoticeService.class, start).create();
	}
}
