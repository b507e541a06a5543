package com.valrolix.platform.qa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolix.platform.AppTestCase;
import com.valrolix.platform.R;
import com.valrolix.platform.fragment.FragmentInteractionActivity;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Screen steps of the Q&A tests: the home and its personal centre, lists, clicks and the server's rows. */
abstract class QaCase extends AppTestCase {

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(View root, int id, String s) {
		((TextView) root.findViewById(id)).setText(s);
	}

	/** Clicks and waits for the toast with that text. */
	static void clickExpect(View v, String toastText) {
		ShadowToast.reset();
		v.performClick();
		waitUntil(() -> toastText.equals(toast()));
	}

	/** The next screen the app started, which must be of that class, started as the system would. */
	static <T extends Activity> T next(Class<T> c) {
		android.content.Intent i = nextStarted();
		assertEquals(c.getName(), i == null ? null : i.getComponent().getClassName());
		return launch(i);
	}

	/** The app's home once its dashboard reply (001) arrived; screens the login started are dropped. */
	static HomeActivity home() {
		while (nextStarted() != null) {
			// drop
		}
		UIUtils.JSON_FragmentHomeActivity = null;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitUntil(() -> UIUtils.JSON_FragmentHomeActivity != null);
		return home;
	}

	/** Home tile zxzx → the question list. */
	static FragmentInteractionActivity questions() {
		home().findViewById(R.id.zxzx).performClick();
		return next(FragmentInteractionActivity.class);
	}

	/** Home → personal-centre tab: one of its entries. */
	static View personal(int entry) {
		HomeActivity home = home();
		home.findViewById(R.id.rb_personalcenter).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home.findViewById(entry);
	}

	/** The texts of a view id in the list's data rows. */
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

	/** The row view of data position p. */
	static View row(ListView list, int p) {
		rows(list, 0);
		return list.getChildAt(p + list.getHeaderViewsCount());
	}

	/** Taps data row p as the user would (the list's positions count its header row). */
	static void tap(ListView list, int p) {
		list.performItemClick(row(list, p), p + list.getHeaderViewsCount(), 0);
	}

	static JSONObject ask(int uid, String title, int wealth) throws Exception {
		synchronized (server.store()) {
			return server.store().add("question", "PID", new JSONObject().put("UID", uid).put("PTitle", title)
					.put("PContent", title + "？").put("Wealth", wealth).put("PAID", 0).put("created_at", "2025-03-01 10:00:00"));
		}
	}

	static JSONObject answer(int uid, Object pid, String text) throws Exception {
		synchronized (server.store()) {
			return server.store().add("answer", "PAID", new JSONObject().put("UID", uid).put("PID", pid).put("PAContent", text)
					.put("Adopt", 0).put("created_at", "2025-03-02 10:00:00"));
		}
	}

	static int points(String userName) {
		synchronized (server.store()) {
			return server.store().get("user", "UserName", userName).optInt("Integral");
		}
	}
}
