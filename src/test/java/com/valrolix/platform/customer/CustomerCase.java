package com.valrolix.platform.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrolix.platform.AppTestCase;
import com.valrolix.platform.R;
import com.valrolix.platform.tablet.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** Steps shared by the customer screens' tests: the personal centre's entries, forms, lists and the server's rows. */
abstract class CustomerCase extends AppTestCase {

	/** Logs in, opens the home screen (which loads the dictionaries) and then its personal centre. */
	static HomeActivity centre(String user, String password) {
		login(user, password);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitUntil(() -> text(home, R.id.TypeTextView1).length() > 0);
		home.findViewById(R.id.rb_personalcenter).performClick();
		waitUntil(() -> home.findViewById(R.id.my_customer) != null);
		return home;
	}

	/** Clicks a visible entry of the personal centre and starts the screen it opens. */
	static <T extends Activity> ActivityController<T> entry(HomeActivity home, int id) {
		assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		while (nextStarted() != null) {
		}
		home.findViewById(id).performClick();
		return open(nextStarted());
	}

	/** Starts the activity of an intent the app built, keeping its controller. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity the app starts next. */
	static <T extends Activity> T next() {
		return CustomerCase.<T>open(nextStarted()).get();
	}

	/** Returns the result of a finished screen to the screen that asked for it. */
	static void answer(Activity asker, Activity answerer) {
		Intent asked = shadowOf(asker).getNextStartedActivityForResult().intent;
		shadowOf(asker).receiveResult(asked, shadowOf(answerer).getResultCode(), shadowOf(answerer).getResultIntent());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Chooses an item of a spinner, as a tap does. */
	static void pick(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position, false);
		idle();
	}

	/** Waits until a spinner (filled by a server reply) has more than one item. */
	static void filled(Activity a, int id) {
		waitUntil(() -> ((Spinner) a.findViewById(id)).getCount() > 1);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The texts of the views ids in each data row of a list, joined by spaces. */
	static List<String> rows(ListView lv, int... ids) {
		List<String> out = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		for (int i = lv.getHeaderViewsCount(); i < a.getCount() - lv.getFooterViewsCount(); i++) {
			View row = a.getView(i, null, lv);
			StringBuilder b = new StringBuilder();
			for (int id : ids) {
				b.append(b.length() > 0 ? " " : "").append(text(row, id));
			}
			out.add(b.toString());
		}
		return out;
	}

	/** The title bar button n places from the right end. */
	static View titleButton(Activity a, int n) {
		ViewGroup g = (ViewGroup) a.findViewById(R.id.ivTitleBtnRighLayout);
		return g.getChildAt(g.getChildCount() - 1 - n);
	}

	/** Sends a coded request to the server as user uid would, and returns its reply. */
	static JSONObject post(String code, int uid, String json) throws Exception {
		BackendServer.Req r = new BackendServer.Req();
		r.code = code;
		r.uid = uid;
		r.data = json;
		r.p = json.startsWith("{") ? new JSONObject(json) : new JSONObject();
		r.store = server.store();
		synchronized (r.store) {
			r.user = r.store.user(uid);
			return server.call(code, r);
		}
	}

	/** Adds a customer of zhangwei in a park (maid) and building (mbid, 0 = none). */
	static void customer(String name, int maid, int mbid) throws Exception {
		post("054", 2, new JSONObject().put("mcid", 0).put("maid", maid).put("mbid", mbid).put("mcname", name)
				.put("mcaddress", name + "大楼").put("mctotal", "120").put("mcgrade", "二级").toString());
	}

	/** The server's row of a table whose key equals val. */
	static JSONObject row(String table, String key, Object val) {
		synchronized (server.store()) {
			return server.store().get(table, key, val);
		}
	}
}
