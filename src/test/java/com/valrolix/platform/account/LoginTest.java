/*
 * Drives the login screen from the home screen through password login from the side menu, SMS-code
 * login, logout from the side menu and from the personal centre, and the error screen shown when
 * the server can't be reached. Each test works through inherited helpers: it opens screens, types
 * into fields, clicks and waits for asynchronous results. It then checks the outcome in the shared
 * preferences and in the test server's stored users and codes.
 */
package com.valrolix.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.UserLoginActivity;
import com.valrolix.platform.tablet.ErrorActivity;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.tablet.LeftMenuActivity;
import com.valrolix.platform.util.UIUtils;

import java.time.Duration;

import org.junit.Test;

/** Log in, SMS code, log out, error screen. */
public class LoginTest extends AccountCase {

	@Test
	public void logInFromTheSideMenu() {
		HomeActivity home = home();
		LeftMenuActivity menu = menu(home);
		assertTrue(shown(menu, R.id.un_login));
		click(menu, R.id.person_info);
		UserLoginActivity login = next(UserLoginActivity.class);
		// With an empty account field, login must show the user-name error first. After an account
		// is typed, a wrong password must show the password error before the right one is
		// accepted.
		clickExpect(login, R.id.login_btn_login, R.string.error_UserName);
		type(login, R.id.login_edit_account, "zhangwei");
		type(login, R.id.login_edit_pwd, "654321");
		clickExpect(login, R.id.login_btn_login, R.string.error_login_password);
		type(login, R.id.login_edit_pwd, "123456");
		click(login, R.id.login_btn_login);
		// The login screen finishes once login succeeds, and preferences then hold the user's UID,
		// 2 here. Logout resets it to 0.
		waitUntil(login::isFinishing);
		assertEquals(2, prefs().getInt("UID", 0));
		// The menu is opened again to check the logged-in header: placeholder gone, name and
		// points filled in.
		menu = menu(home);
		assertFalse(shown(menu, R.id.un_login));
		assertEquals("张伟", text(menu, R.id.Name));
		assertEquals("100", text(menu, R.id.Points));
		home(); // its data come again for her
		assertNull("the password is kept nowhere", prefs().getString("PassWord", null));
	}

	@Test
	public void logInWithAnSmsCode() {
		UserLoginActivity login = openLogin(home());
		// With no account, the code request shows the user-name error. With an account, it reports
		// the SMS as sent, shows the countdown and makes the request button unclickable.
		clickExpect(login, R.id.click_get, R.string.error_UserName);
		type(login, R.id.login_edit_account, "zhangwei");
		clickExpect(login, R.id.click_get, R.string.sms_send_success);
		assertTrue(shown(login, R.id.click_get_timer));
		assertFalse(login.findViewById(R.id.click_get).isClickable());
		type(login, R.id.login_edit_pwd, "123456");
		// A password alone isn't enough in this mode: an empty code field is refused, and the real
		// code with a digit appended is reported as wrong.
		clickExpect(login, R.id.login_btn_login, R.string.error_confirmcode_null);
		// The code is read from the test server, which returns null for it once a successful login
		// has consumed it.
		String code = server.smsCode("zhangwei");
		type(login, R.id.confirm_code, code + "1");
		clickExpect(login, R.id.login_btn_login, R.string.error_confirmcode_wrong);
		type(login, R.id.confirm_code, code);
		click(login, R.id.login_btn_login);
		waitUntil(login::isFinishing);
		assertEquals(2, prefs().getInt("UID", 0));
		assertNull("the code is used up", server.smsCode("zhangwei"));
	}

	@Test
	public void logOutFromTheSideMenuAndFromThePersonalCentre() {
		// The push user id saved before login is expected on the server's user record after login,
		// and blanked there after logout.
		prefs().edit().putString("BaiduUserId", "u-7").commit();
		HomeActivity home = home();
		logIn(home, "zhangwei", "123456");
		assertEquals("u-7", user("zhangwei").optString("BaiDuUserId"));
		LeftMenuActivity menu = menu(home);
		clickExpect(menu, R.id.login_or_exit, R.string.app_exit_user);
		assertEquals(0, prefs().getInt("UID", 0));
		assertTrue(shown(menu, R.id.un_login));
		assertEquals("the device no longer gets her pushes", "", user("zhangwei").optString("BaiDuUserId"));
		// Logging out keeps the account name, so a newly opened login screen is prefilled with it.
		assertEquals("the next login offers the same account", "zhangwei", text(openLogin(home), R.id.login_edit_account));

		logIn(home, "zhangwei", "123456");
		// In the personal centre the exit button is visible only while logged in.
		centre(home);
		assertTrue(shown(home, R.id.login_or_exit));
		clickExpect(home, R.id.login_or_exit, R.string.app_exit_user);
		assertEquals(0, prefs().getInt("UID", 0));
		assertFalse(shown(home, R.id.login_or_exit));
	}

	@Test
	public void unreachableServerShowsTheErrorScreenForASecond() throws Exception {
		UserLoginActivity login = openLogin(home());
		type(login, R.id.login_edit_account, "zhangwei");
		type(login, R.id.login_edit_pwd, "123456");
		// The click happens inside offline(...), and the block waits until the login screen has
		// started another activity, which must be the error screen with the network-error text.
		offline(() -> {
			click(login, R.id.login_btn_login);
			waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		});
		ErrorActivity error = next(ErrorActivity.class);
		assertEquals(login.getString(R.string.net_error), text(error, R.id.error_info));
		// Advancing the main looper by 1100 ms, just past one second, lets the error screen close
		// itself. The login screen stays open and nothing further is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(error.isFinishing());
		assertFalse(login.isFinishing());
		assertNull(nextStarted());

		// The "not logged in" error opens the login screen after it closes (no present caller sends it)
		UIUtils.goToActivity(login, R.string.error_no_login);
		error = next(ErrorActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(error.isFinishing());
		next(UserLoginActivity.class);
	}
}
