/*
 * Shared steps for the library tests, built on the AppTestCase helpers. Several steps reset
 * Robolectric's recorded toasts just before the click that should raise one. That way, a wait for
 * the expected text cannot be satisfied by an earlier toast with the same text.
 */
package com.valrolix.platform.library;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valrolix.platform.AppTestCase;
import com.valrolix.platform.R;

import org.robolectric.shadows.ShadowToast;

/** Steps of the library jobs: toasts, list pages, comments, downloads and the server's records. */
abstract class LibraryCase extends AppTestCase {

	/** Clicks, then waits for the toast it brings. */
	static void expect(View v, String toast) {
		ShadowToast.reset();
		v.performClick();
		toasted(toast);
	}

	/** Waits for a toast with that text (later ones may follow it). */
	static void toasted(String toast) {
		// Matches any toast shown since the last reset, not only the latest one.
		waitUntil(() -> ShadowToast.showedToast(toast));
	}

	/** Taps the list's footer (its last row view), which loads the next page. */
	static void more(ListView list) {
		row(list, 0);
		list.getChildAt(list.getChildCount() - 1).performClick();
	}

	/** Writes a comment in the comment popup the view opens and saves it. */
	static void comment(View button, String text) {
		button.performClick();
		View pop = popup().getContentView();
		type(pop, R.id.Comment, text);
		// The reset happens after typing and before saving, so a following toasted() sees only the
		// save's toast.
		ShadowToast.reset();
		pop.findViewById(R.id.ivTitleBtnRigh_Text).performClick();
	}

	/** Rows of the user in a relation table (comment praise browse collect download) on a resource. */
	static int records(String table, int uid, int type, int id) {
		// Holds the store's lock so the count is not taken while the store is being changed.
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
		// Returns the path of the file URI that was handed to the viewer.
		return view.getData().getPath();
	}
}
