/*
 * Tests notices: the home ticker, the notice centre's unread and read lists, and the detail page
 * that marks a notice read. Marking is checked through the noticeRead rows stored for user 2 and
 * through the app's unread count. The Source extra on the detail intent tells where the notice was
 * opened from: -1 from the ticker, 0 from the unread list.
 */
package com.valrolix.platform.messages;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.notice.NoticeActivity;
import com.valrolix.platform.activity.notice.NoticeLookActivity;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.ui.widget.AutoTextView;
import com.valrolix.platform.util.UIUtils;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Home notice ticker, notice lists, notice detail, and marking read with the unread count. */
public class NoticeTest extends MessagesCase {

	/**
	 * Counts how many notices the user has marked read on the server.
	 */
	private static int readBy(int uid) {
		return server.store().find("noticeRead", "UID", uid).size();
	}

	@Test
	public void tickerOpensTheNoticeItShowsAndMarksItRead() throws Exception {
		login("zhangwei", "123456");
		HomeActivity home = startApp();
		AutoTextView ticker = (AutoTextView) home.findViewById(R.id.switcher02);
		// The ticker fills in after the home data arrives, so its text is awaited.
		waitUntil(() -> ((TextView) ticker.getCurrentView()).getText().length() > 0);
		String shown = ((TextView) ticker.getCurrentView()).getText().toString();
		ticker.performClick();
		Intent i = started(NoticeLookActivity.class);
		assertEquals(-1, i.getIntExtra("Source", 0));
		// The ticker hands the whole notice over as a JSON string.
		JSONObject notice = new JSONObject(i.getStringExtra("NoticeString"));
		assertEquals(shown, notice.getString("Title"));

		NoticeLookActivity look = launch(i);
		assertEquals("站内通知", text(look, R.id.ivTitleName));
		// The read mark is sent after the page opens, so it is awaited.
		waitUntil(() -> readBy(2) == 1);
		assertEquals(shown, text(look, R.id.notice_title));
		assertEquals(stored("notice", "ID", notice.get("ID")).getString("Content"), text(look, R.id.notice_content));
		assertEquals(notice.get("ID"), server.store().find("noticeRead", "UID", 2).get(0).get("ID"));

		// a notice withdrawn meanwhile: the row's own text stays, the app says the text could not be had
		synchronized (server.store()) {
			server.store().remove("notice", "ID", notice.get("ID"));
		}
		launch(i);
		waitUntil(() -> "获取通知内容失败".equals(toast()));
		// Opening the notice again adds no second read mark.
		assertEquals(1, readBy(2));
	}

	@Test
	public void noticeCentreListsUnreadAndReadAndOpensEach() {
		HomeActivity anon = centre(startApp());
		answered();
		anon.findViewById(R.id.home_btn_notice).performClick();
		assertEquals("请先登录", toast());

		login("zhangwei", "123456");
		centre(startApp()).findViewById(R.id.home_btn_notice).performClick();
		ActivityController<NoticeActivity> ctl = controller(started(NoticeActivity.class));
		NoticeActivity centre = ctl.get();
		waitUntil(() -> rows(centre.unReadList, R.id.weibo_item_name).size() == 3);
		assertEquals(Arrays.asList("春节假期支撑安排", "支撑申请填写规范", "系统上线通知"), rows(centre.unReadList, R.id.weibo_item_name));
		// The app's unread count matches the three unread rows.
		assertEquals(3, UIUtils.getUnread_notice_count());

		// open an unread one: shown, marked read on the server, the unread count goes down
		tap(centre.unReadList, 0);
		Intent i = started(NoticeLookActivity.class);
		assertEquals(0, i.getIntExtra("Source", -1));
		NoticeLookActivity look = launch(i);
		// Opening an unread notice lowers the count from 3 to 2.
		waitUntil(() -> UIUtils.getUnread_notice_count() == 2);
		assertEquals("春节期间支撑申请由值班人员处理，紧急需求请电话联系。", text(look, R.id.notice_content));
		assertEquals(1, readBy(2));

		look.finish();
		// The centre reloads on resume, so after the detail closes its unread list shows two rows.
		ctl.pause().resume();
		waitUntil(() -> rows(centre.unReadList, R.id.weibo_item_name).size() == 2);
		// tvTag2 switches to the read list, which now holds the opened notice.
		centre.findViewById(R.id.tvTag2).performClick();
		waitUntil(() -> rows(centre.readList, R.id.weibo_item_name).size() == 1);
		assertEquals("春节假期支撑安排", rows(centre.readList, R.id.weibo_item_name).get(0));

	}
}
