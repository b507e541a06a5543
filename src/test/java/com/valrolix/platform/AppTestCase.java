package com.valrolix.platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.valrolix.platform.activity.UserLoginActivity;

import com.valrolix.platform.util.UIUtils;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Base of the app's tests: one back-end replacement per test JVM, its address handed to the app
 * through the "valrolix.server" setting before any app class reads it, and a fresh server state and
 * logged-out session for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/** The in-process server; null when "valrolix.server" already names one (the README's run). */
	protected static final BackendServer server;

	static {
		try {
			server = System.getProperty("valrolix.server") == null ? BackendServer.start(0) : null;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (server != null) {
			System.setProperty("valrolix.server", "127.0.0.1:" + server.port());
		}
	}

	@Before
	public void resetState() {
		if (server != null) {
			server.reset();
		}
		UIUtils.setId(0);
		UIUtils.setName("");
		UIUtils.setPType("");
		UIUtils.setIsSuper(0);
		UIUtils.isRequestHttp = false;
		UIUtils.isRefresh = true;
	}

	/** Logs in through the login screen, as toLoginActivity() opens it, and waits until it closes. */
	protected static void login(String userName, String password) {
		UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.login_edit_account)).setText(userName);
		((EditText) screen.findViewById(R.id.login_edit_pwd)).setText(password);
		screen.findViewById(R.id.login_btn_login).performClick();
		waitUntil(screen::isFinishing);
	}

	/** The text of the latest toast. */
	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until the condition holds (server replies arrive on other threads). */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity the app started, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity the intent names, the way the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> ctl = Robolectric.buildActivity(c, intent).setup();
			return ctl.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
