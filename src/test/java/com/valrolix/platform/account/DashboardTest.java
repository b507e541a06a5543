/*
 * Checks the home dashboard against the server's seeded data: its tiles, dictionaries, counters
 * and update prompt. The first test also covers the error panel and a reload after the server
 * could not be reached. The second shows that message counters follow the logged-in user and drop
 * when a message is read from the side menu.
 */
package com.valrolix.platform.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.tablet.LeftMenuActivity;
import com.valrolix.platform.util.UIUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** The home dashboard (001) and its counters (013). */
public class DashboardTest extends AccountCase {

	@Test
	public void dashboardShowsTilesDictionariesBadgesAndOffersAnUpdate() throws Exception {
		HomeActivity home = home();
		String[] tiles = { text(home, R.id.TypeTextView1), text(home, R.id.TypeTextView2), text(home, R.id.TypeTextView3),
				text(home, R.id.TypeTextView4) };
		assertArrayEquals(new String[] { "商客市场", "行业客户", "校园市场", "创新业务" }, tiles);
		assertEquals("基地专区方案集锦", text(home, R.id.AD_Name));
		// The dictionaries from the dashboard reply can be read through UIUtils without any
		// screen.
		assertArrayEquals(new String[] { "政府机关", "教育医疗", "金融", "中小企业" }, UIUtils.getDocArray("IndustryKindCheck"));
		// No approval counter is shown while logged out.
		assertFalse(shown(home, R.id.support_audit_count));

		// an approver, one request waiting for approval, a newer version on the server; first the server can't be reached
		server.store().t("support").clear();
		add("support", "SID", new JSONObject().put("UID", 2).put("State", 0));
		// The server version of 2.0 is what the update dialog, checked at the end, reports.
		server.store().conf("app").put("version", "2.0");
		logIn(home, "lina", "123456");
		HomeActivity[] again = new HomeActivity[1];
		// A second home, built while the port is closed, fails its dashboard request and shows the
		// error panel; the wait has to stay inside offline so that the failure uses the closed
		// port.
		offline(() -> {
			again[0] = Robolectric.buildActivity(HomeActivity.class).setup().get();
			waitUntil(() -> shown(again[0], R.id.error_info_layout));
		});
		assertEquals("网络出错了。请点击按钮重新加载", text(again[0], R.id.error_info));
		// Once offline has returned, the real port is back in place, so this reload reaches the
		// server.
		click(again[0], R.id.reload);
		waitUntil(() -> shown(again[0], R.id.support_audit_count));
		assertFalse(shown(again[0], R.id.error_info_layout));
		assertEquals("1", text(again[0], R.id.support_audit_count));
		// The latest dialog is the update prompt, whose message formats update_message with the
		// server's version.
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		assertEquals(home.getString(R.string.update_message, "2.0"), ((TextView) update.findViewById(R.id.txt_msg)).getText().toString());
	}

	@Test
	public void dashboardCountersFollowTheLoggedInUser() throws Exception {
		Store s = server.store();
		// Cleared under the store's lock so only the rows added below count; user 2's points are
		// set to 150 for the Points setting checked later.
		synchronized (s) {
			s.t("message").clear();
			s.t("question").clear();
			s.t("answer").clear();
			s.user(2).put("Integral", 150);
		}
		// UID 2 gets three messages, two of them unread (Sta 0); the unread message of UID 3 must
		// not count, so the push counter reads 2.
		add("message", "id", new JSONObject().put("UID", 2).put("Title", "a").put("type", 1).put("recordid", 1).put("Sta", 1));
		add("message", "id", new JSONObject().put("UID", 2).put("Title", "b").put("type", 1).put("recordid", 2).put("Sta", 0));
		add("message", "id", new JSONObject().put("UID", 2).put("Title", "c").put("type", 1).put("recordid", 3).put("Sta", 0));
		add("message", "id", new JSONObject().put("UID", 3).put("Title", "d").put("type", 1).put("recordid", 3).put("Sta", 0));
		// Two questions by UID 3 and one answer by UID 2 make up the data behind the interaction
		// counter, which is expected to read 1.
		add("question", "PID", new JSONObject().put("UID", 3).put("Title", "怎么办理专线？"));
		add("question", "PID", new JSONObject().put("UID", 3).put("Title", "资费多少？"));
		add("answer", "PAID", new JSONObject().put("PID", 2).put("UID", 2).put("Content", "按套餐"));

		HomeActivity home = home();
		assertFalse("no counters while logged out", shown(home, R.id.unread_push_count));
		assertFalse(shown(home, R.id.hdjl_count));
		logIn(home, "zhangwei", "123456");
		// The login screen closed over the home, so the home has to come back to the front before
		// its counters reflect the new session.
		backToHome();
		waitUntil(() -> shown(home, R.id.unread_push_count));
		assertEquals("2", text(home, R.id.unread_push_count));
		assertEquals("1", text(home, R.id.hdjl_count));
		// The points stored on the user row also reach the settings.
		assertEquals(150, prefs().getInt("Points", 0));

		// a message read from the side menu counts no more when the home comes back
		LeftMenuActivity menu = menu(home);
		waitUntil(() -> shown(menu, R.id.layout_1));
		// The menu's first entry is message c, one of the two unread ones.
		assertEquals("c", text(menu, R.id.title_1));
		click(menu, R.id.layout_1);
		// Opening the entry marks that message read on the server. The count runs under the
		// store's lock and waits until one unread message of UID 2 is left.
		waitUntil(() -> {
			synchronized (s) {
				return s.count("message", m -> m.optInt("Sta") == 0 && m.optInt("UID") == 2) == 1;
			}
		});
		backToHome();
		// The text is polled because the counter stays visible while it changes from 2 to 1.
		waitUntil(() -> "1".equals(text(home, R.id.unread_push_count)));
	}
}
