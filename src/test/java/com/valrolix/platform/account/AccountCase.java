package com.valrolix.platform.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.valrolix.platform.AppTestCase;
import com.valrolix.platform.R;
import com.valrolix.platform.activity.UserLoginActivity;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.tablet.LeftMenuActivity;
import com.valrolix.platform.util.UIUtils;

import java.io.IOException;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Screen steps shared by the account tests: the app's home, its side menu and the login screen it opens. */
abstract class AccountCase extends AppTestCase {

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Clicks with no toast left over, so the next toast is the click's own. */
	static void click(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	/** Clicks and waits for the toast with that text. */
	static void clickExpect(Activity a, int id, int toastText) {
		click(a, id);
		waitUntil(() -> str(toastText).equals(toast()));
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("global_variable", Context.MODE_PRIVATE);
	}

	/** The next started screen, which must be of that class, started as the system would. */
	static <T extends Activity> T next(Class<T> c) {
		Intent i = nextStarted();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return launch(i);
	}

	/** The app's home (the screen the splash opens) once its dashboard reply ("001") arrived. */
	static HomeActivity openHome() {
		homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = homeScreen.get();
		waitUntil(() -> text(home, R.id.TypeTextView1).length() > 0);
		return home;
	}

	private static ActivityController<HomeActivity> homeScreen;

	/** The home comes to the front again (the screens over it closed): it reloads the session from the settings. */
	static void backToHome() {
		homeScreen.pause().resume();
	}

	/** The side menu, from the home's title bar. */
	static LeftMenuActivity openMenu(HomeActivity home) {
		home.findViewById(R.id.ivTitleBtnLeft).performClick();
		return next(LeftMenuActivity.class);
	}

	/** Side menu → login screen (person_info while logged out opens it through toLoginActivity). */
	static UserLoginActivity openLogin(HomeActivity home) {
		click(openMenu(home), R.id.person_info);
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
		synchronized (server.store()) {
			return server.store().get("user", "UserName", userName);
		}
	}

	/** Runs the step while the app's server address points at a closed port (the server can't be reached). */
	static void offline(Runnable step) throws IOException {
		int port = UIUtils.BASE_PORT;
		try (ServerSocket s = new ServerSocket(0)) {
			UIUtils.BASE_PORT = s.getLocalPort();
		}
		try {
			step.run();
		} finally {
			UIUtils.BASE_PORT = port;
		}
	}
}
