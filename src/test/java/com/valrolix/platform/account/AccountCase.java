/*
 * Adds account-test steps on top of AppTestCase: visibility checks, clicks that first clear the
 * last toast, bringing the home back to the front, and logging in through the side menu instead of
 * a standalone login screen.
 */
package com.valrolix.platform.account;

import android.app.Activity;
import android.view.View;

import com.valrolix.platform.AppTestCase;
import com.valrolix.platform.R;
import com.valrolix.platform.activity.UserLoginActivity;
import com.valrolix.platform.tablet.HomeActivity;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

/** Screen steps shared by the account tests: the app's home, its side menu and the login screen it opens. */
abstract class AccountCase extends AppTestCase {

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Clicks with no toast left over, so the next toast is the click's own. */
	static void click(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	/** Clicks and waits for the toast with that text. */
	static void clickExpect(Activity a, int id, int toastText) {
		// Takes the toast text from a string resource, so the test follows the app's own strings.
		clickExpect(a.findViewById(id), str(toastText));
	}

	/** The home comes to the front again (the screens over it closed): it reloads the session from the settings. */
	static void backToHome() {
		// Uses the controller of the latest home(), so home() must have run in this test; pausing
		// first makes the home go through onPause and onResume as a real return would.
		homeScreen.pause().resume();
	}

	/** Side menu → login screen (person_info while logged out opens it through toLoginActivity). */
	static UserLoginActivity openLogin(HomeActivity home) {
		// The person_info entry opens the login screen only while logged out; next fails if
		// anything else was started.
		click(menu(home), R.id.person_info);
		return next(UserLoginActivity.class);
	}

	/** Logs in from the side menu's login screen and waits until it closes. */
	static void logIn(HomeActivity home, String userName, String password) {
		UserLoginActivity login = openLogin(home);
		type(login, R.id.login_edit_account, userName);
		type(login, R.id.login_edit_pwd, password);
		click(login, R.id.login_btn_login);
		waitUntil(login::isFinishing);
	}

	static JSONObject user(String userName) {
		// Looks up the server's user row by UserName, holding the store's lock as stored does.
		return stored("user", "UserName", userName);
	}
}
