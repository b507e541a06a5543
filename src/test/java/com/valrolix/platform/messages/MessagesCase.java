/*
 * Common setup for message-area tests: starting the app through its splash screen, and reading or
 * adding user messages in the server store.
 */
package com.valrolix.platform.messages;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrolix.platform.AppTestCase;
import com.valrolix.platform.activity.SplashActivity;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.util.UIUtils;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Start of the message-area jobs: the app opened from its splash screen, the server state they act on. */
abstract class MessagesCase extends AppTestCase {

	/** SplashActivity → HomeActivity as on a later start, waiting for the home data (001). */
	static HomeActivity startApp() {
		dropStarted(); // what login started
		prefs().edit().putString("tag", "1").commit();
		// Cleared so the wait below sees this start's home data, not a previous start's.
		UIUtils.JSON_FragmentHomeActivity = null;
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Three seconds of main-looper time let the splash hand over to the home screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		HomeActivity home = launch(nextStarted());
		waitUntil(() -> UIUtils.JSON_FragmentHomeActivity != null);
		return home;
	}

	static List<JSONObject> messages(int uid) {
		return server.store().find("message", "UID", uid);
	}

	/** A message as another area writes it when an order changes. */
	static JSONObject message(int uid, int type, int recordid, String title) throws Exception {
		// Sta 0 makes the new message unread.
		return add("message", "id", new JSONObject().put("UID", uid).put("type", type).put("recordid", recordid)
				.put("Title", title).put("Sta", 0).put("created_at", "2025-02-01 09:00:00"));
	}
}
