package com.valrolix.platform.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolix.platform.AppTestCase;
import com.valrolix.platform.activity.SplashActivity;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.util.UIUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Start of the message-area jobs: the app opened from its splash screen, the server state they act on. */
abstract class MessagesCase extends AppTestCase {

	/** SplashActivity → HomeActivity as on a later start, waiting for the home data (001). */
	static HomeActivity home() {
		while (nextStarted() != null) {
			// drop what login started
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("global_variable", 0).edit().putString("tag", "1").commit();
		UIUtils.JSON_FragmentHomeActivity = null;
		Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		HomeActivity home = launch(nextStarted());
		waitUntil(() -> UIUtils.JSON_FragmentHomeActivity != null);
		return home;
	}

	/** The next screen the app started, checked to be of that class. */
	static Intent started(Class<?> screen) {
		Intent i = nextStarted();
		assertEquals(screen.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	/** The texts of a view id in each shown row of a list (a list with a header row starts at 1). */
	static List<String> rows(ListView list, int textId) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View t = list.getChildAt(i).findViewById(textId);
			if (t instanceof TextView) {
				out.add(((TextView) t).getText().toString());
			}
		}
		return out;
	}

	/** The row view of data position p (after the header row when there is one). */
	static View row(ListView list, int p) {
		rows(list, 0);
		return list.getChildAt(p + list.getHeaderViewsCount());
	}

	static List<JSONObject> messages(int uid) {
		return server.store().find("message", "UID", uid);
	}

	/** A message as another area writes it when an order changes. */
	static JSONObject message(int uid, int type, int recordid, String title) throws Exception {
		synchronized (server.store()) {
			return server.store().add("message", "id", new JSONObject().put("UID", uid).put("type", type).put("recordid", recordid)
					.put("Title", title).put("Sta", 0).put("created_at", "2025-02-01 09:00:00"));
		}
	}

	/** Waits until the request behind the latest loading dialog is answered. */
	static void answered() {
		waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	static View lastChild(View group) {
		ViewGroup g = (ViewGroup) group;
		return g.getChildAt(g.getChildCount() - 1);
	}
}
