/*
 * Records a customer visit from the visit list, then checks what reaches the server and what the
 * list shows afterwards. A GPS fix at 36.68, 117.13 is set as the last known location before the
 * home screen opens, so the visit form can turn it into an address. Save is pressed three times,
 * and each press hits the next check in turn: the missing customer, the missing content, and then
 * a successful save. The second half reuses the same list activity, which reloads its rows on
 * resume using whatever is in the filter fields.
 */
package com.valrolix.platform.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.customer.CustomerSelectActivity;
import com.valrolix.platform.activity.customer.CustomerVisitActivity;
import com.valrolix.platform.activity.customer.CustomerVisitListActivity;
import com.valrolix.platform.activity.customer.CustomerVisitViewActivity;
import com.valrolix.platform.tablet.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class VisitTest extends CustomerCase {

	@Test
	public void recordVisitWithPhotoAtTheReportedPlaceThenFindAndViewIt() throws Exception {
		customer("浪潮软件", 1, 1);
		customer("海尔集团", 2, 3);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(36.68);
		here.setLongitude(117.13);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		HomeActivity home = centre("zhangwei");
		ActivityController<CustomerVisitListActivity> lc = entry(home, R.id.my_customer_visit);
		CustomerVisitListActivity list = lc.get();
		// Waits for the first load to finish with no rows, because no visit exists yet.
		waitUntil(() -> list.list.getAdapter() != null && rows(list.list).isEmpty());
		titleButton(list, 0).performClick();
		ListView menu = (ListView) popup().getContentView().findViewById(R.id.lv_dialog);
		menu.performItemClick(null, 1, 1);
		CustomerVisitActivity visit = next(CustomerVisitActivity.class);
		// The address label is filled asynchronously from the planted location, which is why the
		// test waits for it.
		waitUntil(() -> text(visit, R.id.sign_address).equals("山东省济南市高新区"));
		visit.findViewById(R.id.bar_save).performClick();
		assertEquals(str(R.string.error_customer_select), toast());

		visit.findViewById(R.id.select_Customer).performClick();
		// The customer picker is started for a result, so it is launched from the intent peeked
		// off the visit form.
		CustomerSelectActivity select = launch(shadowOf(visit).peekNextStartedActivityForResult().intent);
		shows(select.list, Arrays.asList("浪潮软件", "海尔集团"), R.id.mcname);
		// Positions count from 1 here: position 2 is 海尔集团, which is stored as mcid 2.
		select.list.performItemClick(null, 2, 0);
		answer(visit, select);
		assertEquals("海尔集团", text(visit, R.id.Dealer));
		visit.findViewById(R.id.bar_save).performClick();
		assertEquals(str(R.string.error_visit_content), toast());

		visit.findViewById(R.id.take_pic_btn).performClick();
		photo(visit, 40, 30);
		type(visit, R.id.cvcontent, "介绍园区专线方案");
		visit.findViewById(R.id.bar_save).performClick();
		waitUntil(visit::isFinishing);
		assertEquals(str(R.string.save_success), toast());
		JSONObject v = stored("visit", "cvcontent", "介绍园区专线方案");
		assertEquals(2, v.getInt("mcid"));
		// The stored coordinates are exactly those of the planted fix.
		assertEquals(36.68, v.getDouble("cvlat"), 1e-9);
		assertEquals(117.13, v.getDouble("cvlon"), 1e-9);
		assertEquals("山东省济南市高新区", v.getString("cvlocation"));
		String photo = v.getJSONArray("path").getJSONObject(0).getString("vfpath");
		assertTrue(server.store().t("visit").size() == 1 && photo.startsWith("files/072_"));

		// the list and its filters: customer name, date
		lc.pause().resume();
		shows(list.list, Arrays.asList("海尔集团"), R.id.mcname);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		type(list, R.id.CustomerName, "浪潮");
		list.findViewById(R.id.select).performClick();
		// Only 海尔集团 has been visited, so a 浪潮 name filter empties the list and hides the page bar.
		waitUntil(() -> rows(list.list).isEmpty());
		assertEquals(View.GONE, list.findViewById(R.id.bottom_layout).getVisibility());
		type(list, R.id.BeginDate, today);
		type(list, R.id.CustomerName, "海尔");
		list.findViewById(R.id.select).performClick();
		waitUntil(() -> rows(list.list).size() == 1);
		type(list, R.id.BeginDate, "2999-01-01");
		list.findViewById(R.id.select).performClick();
		// A begin date in the future excludes today's visit.
		waitUntil(() -> rows(list.list).isEmpty());
		lc.pause().resume();
		answered();
		// The reload on resume keeps the future begin date, so the list is still empty.
		assertTrue(rows(list.list).isEmpty());
		type(list, R.id.BeginDate, "");
		list.findViewById(R.id.select).performClick();
		waitUntil(() -> rows(list.list).size() == 1);
		list.list.performItemClick(null, 1, 0);
		CustomerVisitViewActivity view = next(CustomerVisitViewActivity.class);
		assertEquals("海尔集团", text(view, R.id.Dealer));
		assertEquals("山东省济南市高新区", text(view, R.id.sign_address));
		assertEquals("介绍园区专线方案", text(view, R.id.cvcontent));
		// The one photo taken before saving is the only attachment on the detail screen.
		assertEquals(1, view.list.getAdapter().getCount());
	}
}
