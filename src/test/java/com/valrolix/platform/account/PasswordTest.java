/*
 * Tests the password screens and exposes their steps as static helpers that NewUserTest chains
 * into one journey. openRegister and resetPassword go through the login screen, so they need a
 * logged-out user on the home screen. openChangePassword goes through the personal centre, so it
 * needs a logged-in user. The tests also use an existing account whose password and security
 * answers the server already holds. Results are read back from the server's record through
 * user(...) and from the UID kept in the shared preferences.
 */
package com.valrolix.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.PasswordResetQuestionActivity;
import com.valrolix.platform.activity.UpdatePasswordActivity;
import com.valrolix.platform.activity.UserLoginActivity;
import com.valrolix.platform.activity.UserRegisterActivity;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.tablet.LeftMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Register, security questions, forgotten password, change password. */
public class PasswordTest extends AccountCase {

	/** Login screen → register; fills the form (user name, name, password twice). */
	static UserRegisterActivity openRegister(HomeActivity home, String userName, String name, String pw, String confirm) {
		UserLoginActivity login = openLogin(home);
		click(login, R.id.register_user);
		// Tapping register finishes the login screen rather than leaving it underneath, so the
		// register screen is taken as the next started activity.
		assertTrue(login.isFinishing());
		UserRegisterActivity reg = next(UserRegisterActivity.class);
		type(reg, R.id.UserName, userName);
		type(reg, R.id.Name, name);
		type(reg, R.id.Password, pw);
		type(reg, R.id.ConfirmPassword, confirm);
		return reg;
	}

	/** Saves the registration and waits for the security-question screen it opens. */
	static PasswordResetQuestionActivity saveRegistration(UserRegisterActivity reg) {
		click(reg, R.id.bar_save);
		// Saving waits on the server's reply. Waiting until the register screen finishes ensures
		// the question screen it starts already exists before next(...) looks for it.
		waitUntil(reg::isFinishing);
		PasswordResetQuestionActivity q = next(PasswordResetQuestionActivity.class);
		// The same activity serves both forgotten passwords and registration questions. The
		// visible question block shows it opened in the registration mode.
		assertTrue(shown(q, R.id.queston_linearlayout));
		return q;
	}

	/**
	 * Arguments alternate question, answer and map in order onto the six fields. For example,
	 * three arguments fill the first title, the first answer and the second title. More than six
	 * arguments run past ids and throw ArrayIndexOutOfBoundsException.
	 */
	static void fillQuestions(PasswordResetQuestionActivity q, String... qa) {
		int[] ids = { R.id.Title_one, R.id.Answer_one, R.id.Title_two, R.id.Answer_two, R.id.Title_three, R.id.Answer_three };
		for (int i = 0; i < qa.length; i++) {
			type(q, ids[i], qa[i]);
		}
	}

	/** Login screen → forgotten password, through the user's questions, to a new password. */
	static void resetPassword(HomeActivity home, String userName, String a1, String a2, String a3, String pw) {
		// A fresh login screen is opened each time. Its forgotten-password link opens the reset
		// screen with only the user-name field.
		click(openLogin(home), R.id.forget_password);
		PasswordResetQuestionActivity r = next(PasswordResetQuestionActivity.class);
		type(r, R.id.your_username, userName);
		click(r, R.id.commit);
		// The commit looks the user up on the server, and the question block appears only after
		// the reply arrives.
		waitUntil(() -> shown(r, R.id.queston_linearlayout));
		// The titles are read back from the screen as the server filled them and are passed
		// through unchanged, so only the answers, given in title order, decide the outcome.
		fillQuestions(r, text(r, R.id.Title_one), a1, text(r, R.id.Title_two), a2, text(r, R.id.Title_three), a3);
		click(r, R.id.commit);
		// Correct answers reveal the new-password block on the same screen instead of opening
		// another one.
		waitUntil(() -> shown(r, R.id.your_password_linearlyout));
		type(r, R.id.your_password, pw);
		type(r, R.id.your_password_confirm, pw);
		clickExpect(r, R.id.commit, R.string.password_reset_success);
		assertTrue(r.isFinishing());
	}

	/** Personal centre → change password (old, new, confirm). */
	static UpdatePasswordActivity openChangePassword(HomeActivity home) {
		// The personal centre is reachable only for a logged-in user.
		click(centre(home), R.id.tab_update_password);
		return next(UpdatePasswordActivity.class);
	}

	static void fillChange(UpdatePasswordActivity up, String old, String pw, String confirm) {
		type(up, R.id.Old_Password, old);
		type(up, R.id.New_Password, pw);
		type(up, R.id.Confirm_Password, confirm);
	}

	@Test
	public void registerANewAccountThenSetItsQuestions() {
		HomeActivity home = home();
		// The form starts with two faults, an empty user name and mismatched passwords, so each
		// following click reveals exactly one error in the order the screen checks them.
		UserRegisterActivity reg = openRegister(home, "", "孙丽", "abc123", "abc124");
		// In registration mode the save button reads as "next", because the security questions
		// follow.
		assertEquals(reg.getString(R.string.next), text(reg, R.id.bar_save));
		clickExpect(reg, R.id.bar_save, R.string.error_UserName);
		type(reg, R.id.UserName, "zhangwei");
		clickExpect(reg, R.id.bar_save, R.string.error_password_agreement);
		type(reg, R.id.ConfirmPassword, "abc123");
		// This user name is already held by the server, so only the server can reject it. That is
		// why this error comes last.
		clickExpect(reg, R.id.bar_save, R.string.register_fail_loginname);
		type(reg, R.id.UserName, "sunli");
		// customer types from the home's dictionary, ticked in the multi-choice dialog
		click(reg, R.id.Select);
		android.app.AlertDialog groups = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// Ticks the third entry, at position 2. Both the Group text and the stored ptypeId 3
		// depend on this position.
		groups.getListView().performItemClick(null, 2, 2);
		groups.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the positive button's handler run and update the Group field before it is read.
		idle();
		assertEquals("金融", text(reg, R.id.Group));
		PasswordResetQuestionActivity q = saveRegistration(reg);
		org.json.JSONObject u = user("sunli");
		assertEquals("孙丽", u.optString("Name"));
		assertEquals("金融", u.optString("ptype"));
		assertEquals("3", u.optString("ptypeId"));
		// Registration also logs the new user in, which is why the UID is already in the
		// preferences.
		assertEquals(u.optInt("UID"), prefs().getInt("UID", 0));

		// The third answer is left empty, so the commit must be refused and nothing about the
		// questions stored.
		fillQuestions(q, "我的家乡？", "烟台", "我的小学？", "一小", "我的爱好？", "");
		clickExpect(q, R.id.commit, R.string.register_question_fail);
		type(q, R.id.Answer_three, "游泳");
		clickExpect(q, R.id.commit, R.string.register_success);
		assertTrue(q.isFinishing());
		assertEquals("我的爱好？", user("sunli").optString("q3"));
		assertEquals("游泳", user("sunli").optString("a3"));
	}

	@Test
	public void resetAForgottenPasswordThroughTheQuestions() {
		HomeActivity home = home();
		LeftMenuActivity menu = menu(home);
		click(menu, R.id.person_info);
		click(next(UserLoginActivity.class), R.id.forget_password);
		PasswordResetQuestionActivity r = next(PasswordResetQuestionActivity.class);
		assertTrue(shown(r, R.id.your_username_linearlayout));
		type(r, R.id.your_username, "nobody");
		click(r, R.id.commit);
		// An unknown user name is reported in the hint text under the field rather than as a
		// toast, so the test waits on that text.
		waitUntil(() -> text(r, R.id.your_username_trip).equals(r.getString(R.string.error_no_user)));
		type(r, R.id.your_username, "zhangwei");
		click(r, R.id.commit);
		waitUntil(() -> shown(r, R.id.queston_linearlayout));
		assertEquals("我的出生地？", text(r, R.id.Title_one));
		fillQuestions(r, "我的出生地？", "济南", "我的小学名称？", "实验小学", "我最喜欢的颜色？", "红色");
		click(r, R.id.commit);
		// A wrong answer is reported in the same hint text, and the screen stays on the questions.
		waitUntil(() -> text(r, R.id.your_username_trip).equals("未设置密保问题或答案不正确，无法找回密码"));
		type(r, R.id.Answer_three, "蓝色");
		click(r, R.id.commit);
		waitUntil(() -> shown(r, R.id.your_password_linearlyout));
		type(r, R.id.your_password, "new888");
		type(r, R.id.your_password_confirm, "new889");
		// The mismatch is caught before any request is sent.
		clickExpect(r, R.id.commit, R.string.error_password_agreement);
		type(r, R.id.your_password_confirm, "new888");
		clickExpect(r, R.id.commit, R.string.password_reset_success);
		assertTrue(r.isFinishing());
		assertEquals("new888", user("zhangwei").optString("Password"));
		// back on the side menu, still logged out: its login entry opens the login screen
		click(menu, R.id.person_info);
		UserLoginActivity login = next(UserLoginActivity.class);
		type(login, R.id.login_edit_account, "zhangwei");
		type(login, R.id.login_edit_pwd, "new888");
		click(login, R.id.login_btn_login);
		waitUntil(login::isFinishing);
		// The existing account's UID on the server is 2, and logging in with the new password
		// stores it.
		assertEquals(2, prefs().getInt("UID", 0));
	}

	@Test
	public void changePasswordFromThePersonalCentre() {
		HomeActivity home = home();
		logIn(home, "zhangwei", "123456");
		UpdatePasswordActivity up = openChangePassword(home);
		assertEquals("张伟", text(up, R.id.User_Name));
		// Checks run in order: empty old password, mismatched new passwords, then the old
		// password, which only the server can reject.
		clickExpect(up, R.id.Update, R.string.error_null_password_old);
		fillChange(up, "123456", "abc123", "abc124");
		clickExpect(up, R.id.Update, R.string.error_password_agreement);
		fillChange(up, "111111", "abc123", "abc123");
		clickExpect(up, R.id.Update, R.string.error_password_old);
		fillChange(up, "123456", "abc123", "abc123");
		clickExpect(up, R.id.Update, R.string.update_password_success);
		assertTrue(up.isFinishing());
		assertEquals("abc123", user("zhangwei").optString("Password"));
	}

	/** tablet/UpdatePasswordActivity: nothing in the app starts it, so it is opened directly. */
	@Test
	public void tabletPasswordChange() {
		// The login comes first so the directly built screen acts on that account. setup() drives
		// the screen through create, start and resume.
		logIn(home(), "zhangwei", "123456");
		com.valrolix.platform.tablet.UpdatePasswordActivity t = Robolectric
				.buildActivity(com.valrolix.platform.tablet.UpdatePasswordActivity.class).setup().get();
		type(t, R.id.new_password, "abc123");
		// With the confirmation still empty, its own error comes before the mismatch check.
		clickExpect(t, R.id.confirm, R.string.error_password_confirm);
		type(t, R.id.confirm_password, "abc124");
		clickExpect(t, R.id.confirm, R.string.error_password_agreement);
		type(t, R.id.confirm_password, "abc123");
		clickExpect(t, R.id.confirm, R.string.save_success);
		assertTrue(t.isFinishing());
		assertEquals("abc123", user("zhangwei").optString("Password"));
	}
}
