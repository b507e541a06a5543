package com.valrolix.platform.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrolix.platform.AppTestCase;
import com.valrolix.platform.R;
import com.valrolix.platform.tablet.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps of the library jobs: the home and its "我的" tab, lists, popups and the server's records. */
abstract class LibraryCase extends AppTestCase {

	/** The app's home once its dashboard ("001") arrived; "我的" tab shown when mine. */
	static HomeActivity home(boolean mine) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitUntil(() -> ((TextView) home.findViewById(R.id.TypeTextView2)).length() > 0);
		if (mine) {
			home.findViewById(R.id.rb_personalcenter).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		while (nextStarted() != null) {
			// drop what the login and home started
		}
		return home;
	}

	/** Clicks a view and starts the screen it asked for, which must be of that class. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(View v, Class<T> c) {
		v.performClick();
		return (T) launch(started(c));
	}

	static Intent started(Class<?> c) {
		Intent i = nextStarted();
		assertEquals(c.getName(), i == null || i.getComponent() == null ? null : i.getComponent().getClassName());
		return i;
	}

	/** Clicks, then waits for the toast it brings. */
	static void expect(View v, String toast) {
		ShadowToast.reset();
		v.performClick();
		toasted(toast);
	}

	/** Waits for a toast with that text (later ones may follow it). */
	static void toasted(String toast) {
		waitUntil(() -> ShadowToast.showedToast(toast));
	}

	/** Waits until the request behind the loading dialog is answered. */
	static void answered() {
		waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The texts of a view id in each row of a list (rows after its header). */
	static List<String> rows(ListView list, int textId) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		List<String> out = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getChildCount() - list.getFooterViewsCount(); i++) {
			View t = list.getChildAt(i).findViewById(textId);
			out.add(t instanceof TextView ? ((TextView) t).getText().toString() : null);
		}
		return out;
	}

	/** Waits for the list to show these texts in that view of its rows. */
	static void shows(ListView list, int textId, List<String> texts) {
		waitUntil(() -> texts.equals(rows(list, textId)));
	}

	/** The view of data row p. */
	static View row(ListView list, int p) {
		rows(list, 0);
		return list.getChildAt(p + list.getHeaderViewsCount());
	}

	/** Taps data row p as the user does. */
	static void tap(ListView list, int p) {
		list.performItemClick(row(list, p), p + list.getHeaderViewsCount(), 0);
	}

	/** Taps the list's footer, which loads the next page. */
	static void more(ListView list) {
		rows(list, 0);
		list.getChildAt(list.getChildCount() - 1).performClick();
	}

	/** The last button of the title bar (the search or delete action a screen adds). */
	static View action(Activity a) {
		ViewGroup g = (ViewGroup) a.findViewById(R.id.ivTitleBtnRighLayout);
		return g.getChildAt(g.getChildCount() - 1);
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Writes a comment in the comment popup the view opens and saves it. */
	static void comment(View button, String text) {
		button.performClick();
		View pop = popup().getContentView();
		((TextView) pop.findViewById(R.id.Comment)).setText(text);
		ShadowToast.reset();
		pop.findViewById(R.id.ivTitleBtnRigh_Text).performClick();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Rows of the user in a relation table (comment praise browse collect download) on a resource. */
	static int records(String table, int uid, int type, int id) {
		synchronized (server.store()) {
			return server.store().count(table, r -> r.optInt("UID") == uid && r.optInt("CType") == type && r.optInt("CFromID") == id);
		}
	}

	/** Clicks a download button; waits for the file to be fetched, recorded and handed to the system's viewer. */
	static String download(View v) {
		ShadowToast.reset();
		v.performClick();
		toasted("下载成功");
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getData().getPath();
	}
}
