package com.valrolix.platform.distribution;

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

/** The distribution screens' common steps: the personal centre's entries, lists, forms and the server's projects. */
abstract class DistributionTestCase extends AppTestCase {

	/** Logs in and opens the personal centre on a new home screen; returns the centre's view. */
	static View centre(String user) {
		login(user, "123456");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rb_personalcenter).performClick();
		waitUntil(() -> home.findViewById(R.id.wdtj_layout) != null);
		return home.findViewById(R.id.fl_content);
	}

	/** Clicks a visible entry of the centre and starts the screen it opens. */
	static <T extends Activity> ActivityController<T> entry(View centre, int id) {
		assertEquals(View.VISIBLE, centre.findViewById(id).getVisibility());
		while (nextStarted() != null) {
		}
		centre.findViewById(id).performClick();
		return open(nextStarted());
	}

	/** Starts the activity of an intent the app built, keeping its controller (to resume it later). */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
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

	static void pick(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position, false);
		idle();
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
		r.p = new JSONObject(json);
		r.store = server.store();
		synchronized (r.store) {
			r.user = r.store.user(uid);
			return server.call(code, r);
		}
	}

	/** The server's project named spname. */
	static JSONObject project(String spname) {
		synchronized (server.store()) {
			return server.store().get("distOrder", "spname", spname);
		}
	}
}
