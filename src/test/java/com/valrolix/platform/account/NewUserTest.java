/*
 * Runs one new user's whole account life through the app's screens: registering with security
 * questions, logging out and back in, resetting the password through the answers, changing it in
 * the personal centre, and finally seeing a message stored for that user on the dashboard and side
 * menu. It chains PasswordTest's static steps, so each step must leave the app as the next one
 * expects: logged out before the reset, and logged in before the password change.
 */
package com.valrolix.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.PasswordResetQuestionActivity;
import com.valrolix.platform.activity.UpdatePasswordActivity;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.tablet.LeftMenuActivity;

import org.json.JSONObject;
import org.junit.Test;

/** The account jobs one after another for a new user, all from the app's screens. */
public class NewUserTest extends AccountCase {

	@Test
	public void newUserRegistersResetsAndChangesPasswordThenSeesOwnDashboard() throws Exception {
		HomeActivity home = home();
		PasswordResetQuestionActivity q = PasswordTest.saveRegistration(
				PasswordTest.openRegister(home, "sunli", "孙丽", "abc123", "abc123"));
		PasswordTest.fillQuestions(q, "我的家乡？", "烟台", "我的小学？", "一小", "我的爱好？", "游泳");
		clickExpect(q, R.id.commit, R.string.register_success);
		// The server assigns this UID to the new account. The stored preference must hold it after
		// every login, which shows each login resolved to this same account.
		int uid = user("sunli").optInt("UID");
		assertEquals(uid, prefs().getInt("UID", 0));

		clickExpect(menu(home), R.id.login_or_exit, R.string.app_exit_user);
		logIn(home, "sunli", "abc123");
		assertEquals(uid, prefs().getInt("UID", 0));
		// Logging out here matters because resetPassword starts from the login screen.
		clickExpect(menu(home), R.id.login_or_exit, R.string.app_exit_user);

		PasswordTest.resetPassword(home, "sunli", "烟台", "一小", "游泳", "new888");
		logIn(home, "sunli", "new888");
		assertEquals(uid, prefs().getInt("UID", 0));

		UpdatePasswordActivity up = PasswordTest.openChangePassword(home);
		PasswordTest.fillChange(up, "new888", "abc999", "abc999");
		clickExpect(up, R.id.Update, R.string.update_password_success);
		// The server keeps the password exactly as typed, so it can be compared directly.
		assertEquals("abc999", user("sunli").optString("Password"));

		// a message reaches her; her dashboard and side menu show her own counts
		add("message", "id", new JSONObject().put("UID", uid).put("Title", "欢迎").put("type", 1).put("recordid", 1).put("Sta", 0));
		// Clicking the home tab reloads the dashboard so it fetches the new message. The count
		// view may not exist until the reply arrives, so the wait checks for it first.
		home.findViewById(R.id.rb_home).performClick();
		waitUntil(() -> home.findViewById(R.id.unread_push_count) != null && shown(home, R.id.unread_push_count));
		assertEquals("1", text(home, R.id.unread_push_count));
		LeftMenuActivity menu = menu(home);
		assertEquals("孙丽", text(menu, R.id.Name));
		// A freshly registered account starts with zero points.
		assertEquals("0", text(menu, R.id.Points));
		waitUntil(() -> shown(menu, R.id.layout_1));
		assertEquals("欢迎", text(menu, R.id.title_1));
		// Only one message exists, so the second row stays hidden.
		assertFalse(shown(menu, R.id.layout_2));
	}
}
