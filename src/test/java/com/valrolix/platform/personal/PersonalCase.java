/*
 * Test helpers for the personal centre. openCentre builds the home, waits for its page table,
 * switches to the centre tab and stores the home in a field that entry and the fragment lookup
 * read, so openCentre must run before entry. The static helpers find a pager page's list, read
 * each row's titles and click rows past the header.
 */
package com.valrolix.platform.personal;

import android.database.DatabaseUtils;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.valrolix.platform.AppTestCase;
import com.valrolix.platform.R;
import com.valrolix.platform.adapter.BaseListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.fragment.FragmentPersonalCenterActivity;
import com.valrolix.platform.tablet.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

/** The personal centre tab of the app's home, and the rows the configurable lists show. */
abstract class PersonalCase extends AppTestCase {
	HomeActivity home;

	/** The home with its page database built, switched to the personal centre tab. */
	FragmentPersonalCenterActivity openCentre() {
		home = home();
		waitUntil(() -> DatabaseUtils.queryNumEntries(home.db, "pagebase") > 0);
		centre(home);
		return shownCentre();
	}

	private FragmentPersonalCenterActivity shownCentre() {
		return (FragmentPersonalCenterActivity) home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
	}

	/** Clicks the entry with that id (or page tag) of the personal centre; no toast is left from before. */
	void entry(Object idOrTag) {
		// Clearing toasts first means a later toast() check sees only what this click raised.
		ShadowToast.reset();
		// A String is looked up as a view tag and anything else is cast to an Integer id, so any
		// other type fails the cast.
		View c = shownCentre().getView();
		(idOrTag instanceof String ? c.findViewWithTag(idOrTag) : c.findViewById((Integer) idOrTag)).performClick();
	}

	/** The list of page i of a configurable list screen (MainActivity's pager or LowMainActivity's). */
	static ExtendListView list(FragmentActivity a, int page) {
		idle();
		// The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" form.
		// idle() runs first so that pending transactions have added the fragment.
		return (ExtendListView) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + page)
				.getView().findViewById(R.id.Customer_ListView);
	}

	/** The shown texts of each row of the list. */
	static List<String> rows(ExtendListView l) {
		BaseListAdapter a = (BaseListAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			// Each item is a HashMap whose "list_titles" String array is joined with single
			// spaces, e.g. {"A","B"} gives "A B".
			out.add(String.join(" ", Arrays.asList((String[]) ((HashMap<?, ?>) a.getItem(i)).get("list_titles"))));
		}
		return out;
	}

	/** Waits until the list shows n rows. */
	static List<String> rows(ExtendListView l, int n) {
		waitUntil(() -> rows(l).size() == n);
		return rows(l);
	}

	/** Taps data row i (0-based; the list's header comes first). */
	static void tap(ExtendListView l, int i) {
		// The header takes position 0, so data row i is clicked at position i + 1; tap(l, 0)
		// clicks position 1.
		l.performItemClick(null, i + 1, i + 1);
	}
}
