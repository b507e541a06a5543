/*
 * Drives the customer screens from the home centre end to end: which roles see the customer
 * entries, the park list and its city filter, a park's buildings, its address and map, and the
 * floor plans of parks and buildings. Three customers are created first, and every count asserted
 * on the lists comes from those three. Each screen is reached by clicking in the one before it, so
 * the steps must run in this order.
 */
package com.valrolix.platform.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.valrolix.platform.R;
import com.valrolix.platform.activity.customer.CustomerBuildingsActivity;
import com.valrolix.platform.activity.customer.CustomerIchnographyActivity;
import com.valrolix.platform.activity.customer.CustomerManageListActivity;
import com.valrolix.platform.activity.customer.CustomerParkViewActivity;
import com.valrolix.platform.activity.customer.MyCustomerManageActivity;
import com.valrolix.platform.tablet.HomeActivity;

import java.util.Arrays;

import org.junit.Test;

public class ParkTest extends CustomerCase {

	@Test
	public void customerEntriesShowOnlyForCustomerRoles() {
		HomeActivity home = centre("lina");
		// A user without a customer role must have all four customer entries hidden; one visible
		// entry fails the loop.
		for (int id : new int[] { R.id.my_customer, R.id.my_park, R.id.my_customer_relation, R.id.my_customer_emend }) {
			assertEquals(View.GONE, home.findViewById(id).getVisibility());
		}
	}

	@Test
	public void browseParksTheirBuildingsCustomersInformationAndFloorPlans() throws Exception {
		// The two customers created with 1 as their second argument make up 齐鲁软件园's total of 2,
		// and their third arguments, 1 and 2, put one customer in each of its two buildings.
		customer("浪潮软件", 1, 1);
		customer("齐鲁制药", 1, 2);
		customer("海尔集团", 2, 3);
		HomeActivity home = centre("zhangwei");
		home.findViewById(R.id.my_park).performClick();
		idle();
		MyCustomerManageActivity parks = (MyCustomerManageActivity) home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
		assertTrue(home.findViewById(R.id.rb_personalcenter).isEnabled());
		shows(parks.park_list, Arrays.asList("齐鲁软件园 总户数:2 园区", "青岛国际创新园 总户数:1 园区"), R.id.maName, R.id.maTotal, R.id.matype);
		home.findViewById(R.id.ivTitleBtnRigh).performClick();
		pick(home, R.id.City, 2);
		home.findViewById(R.id.select).performClick();
		// The city filter leaves a single park, and that park has no floor plan, so its plan
		// button only raises a toast.
		waitUntil(() -> rows(parks.park_list).size() == 1);
		// List positions start at 1 here, so position 1 is the first park row.
		parks.park_list.performItemClick(null, 1, 0);
		CustomerBuildingsActivity park2 = next(CustomerBuildingsActivity.class);
		park2.findViewById(R.id.customer_ichnography).performClick();
		assertEquals(str(R.string.park_ichnography_null), toast());
		pick(home, R.id.City, 0);
		home.findViewById(R.id.select).performClick();
		// Setting the city back to row 0 brings both parks back before 齐鲁软件园 is opened.
		waitUntil(() -> rows(parks.park_list).size() == 2);

		parks.park_list.performItemClick(null, 1, 0);
		CustomerBuildingsActivity park = next(CustomerBuildingsActivity.class);
		shows(park.building_list, Arrays.asList("A座研发楼 客户数:1", "B座综合楼 客户数:1"), R.id.mbname, R.id.mbtotal);
		park.findViewById(R.id.commen_info).performClick();
		CustomerParkViewActivity info = next(CustomerParkViewActivity.class);
		assertEquals("济南市高新区舜华路1号", text(info, R.id.address));
		assertEquals("山东省济南市高新区", text(info, R.id.xzqy));
		MapView map = (MapView) info.findViewById(R.id.bmapView);
		// E6 coordinates are degrees times a million, so 36670000 is latitude 36.67 and 117130000
		// is longitude 117.13.
		assertEquals(36670000, map.getMapCenter().getLatitudeE6());
		assertEquals(117130000, map.getMapCenter().getLongitudeE6());
		assertEquals(1, map.getOverlays().size());
		info.findViewById(R.id.earth_world_btn).performClick();
		info.findViewById(R.id.zoom_out_btn).performClick();
		assertTrue(map.isSatellite() && map.getZoomLevel() == 13);
		park.findViewById(R.id.customer_ichnography).performClick();
		// The park's plan is passed as HTML in the mHtml extra, and the plan activity is then
		// launched from that intent so its title can be checked.
		Intent plan = nextStarted();
		assertTrue(plan.getStringExtra("mHtml").contains("中心广场"));
		CustomerIchnographyActivity planView = launch(plan);
		assertEquals("齐鲁软件园 平面图", text(planView, R.id.ivTitleName));

		// a building's customers, its floor plan, and a building without one
		park.building_list.performItemClick(null, 1, 0);
		CustomerManageListActivity building = next(CustomerManageListActivity.class);
		shows(building.list, Arrays.asList("浪潮软件"), R.id.mcname);
		assertEquals("A座研发楼", text(building, R.id.ivTitleName));
		building.findViewById(R.id.customer_ichnography).performClick();
		assertTrue(nextStarted().getStringExtra("mHtml").contains("研发中心"));
		// Position 2 is B座综合楼, whose only customer is 齐鲁制药 and which has no floor plan.
		park.building_list.performItemClick(null, 2, 0);
		CustomerManageListActivity other = next(CustomerManageListActivity.class);
		shows(other.list, Arrays.asList("齐鲁制药"), R.id.mcname);
		other.findViewById(R.id.customer_ichnography).performClick();
		assertEquals(str(R.string.bulidings_ichnography_null), toast());
		park.findViewById(R.id.tvTag2).performClick();
		shows(park.customer_list, Arrays.asList("浪潮软件", "齐鲁制药"), R.id.mcname);
	}
}
