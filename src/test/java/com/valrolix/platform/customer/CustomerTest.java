/*
 * Tests the customer list and its forms. It adds a customer and checks the required fields and the
 * cascading spinners, filters the list by city, county and name, then edits a customer and reviews
 * and deletes the amendment record the server keeps. Child spinners are filled from server replies
 * after their parent is picked. Each parent pick is therefore followed by filled(...) before the
 * child is picked, or the child's position would not exist yet.
 */
package com.valrolix.platform.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.customer.CustomerEmendManageActivity;
import com.valrolix.platform.activity.customer.CustomerManageListActivity;
import com.valrolix.platform.activity.customer.CustomerOperateActivity;
import com.valrolix.platform.activity.customer.CustomerOperateTabActivity;
import com.valrolix.platform.tablet.HomeActivity;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class CustomerTest extends CustomerCase {

	@Test
	public void addCustomerThenFindItByNameCityAndCounty() throws Exception {
		HomeActivity home = centre("zhangwei");
		ActivityController<CustomerManageListActivity> c = entry(home, R.id.my_customer);
		CustomerManageListActivity list = c.get();
		// The empty list only means something once the adapter exists, which is after the first
		// server reply.
		waitUntil(() -> list.list.getAdapter() != null && rows(list.list).isEmpty());
		titleButton(list, 0).performClick();
		CustomerOperateActivity form = next(CustomerOperateActivity.class);
		// Checks run name first, then market. The address given next is enough to reach the market
		// check.
		form.findViewById(R.id.bar_save).performClick();
		assertEquals(str(R.string.error_mcname), toast());
		type(form, R.id.mcname, "鲁信科技");
		type(form, R.id.address, "舜华路1号");
		form.findViewById(R.id.bar_save).performClick();
		assertEquals(str(R.string.error_mcmaket), toast());
		pick(form, R.id.market, 1);
		filled(form, R.id.market_child);
		pick(form, R.id.market_child, 1);
		pick(form, R.id.kehuhangye, 2);
		filled(form, R.id.kehuhangye_child);
		pick(form, R.id.kehuhangye_child, 1);
		type(form, R.id.mctotal, "300");
		form.findViewById(R.id.bar_save).performClick();
		waitUntil(form::isFinishing);
		assertEquals(str(R.string.save_success), toast());
		JSONObject saved = stored("customer", "mcname", "鲁信科技");
		assertEquals(1, saved.getInt("mbid"));
		// These stored values come from the spinner positions picked above, mapped by the server's
		// dictionaries.
		assertEquals("200000000001", saved.getString("mcindustry"));
		assertEquals("政府机关", saved.getString("typecustom"));
		assertEquals("高新区", saved.getString("District"));

		// Pausing and resuming reloads the list so the new customer appears.
		c.pause().resume();
		shows(list.list, Arrays.asList("鲁信科技 员工规模:300"), R.id.mcname, R.id.mcindustry);
		assertEquals("共1条", text(list, R.id.TotalCount));
		// filters: city (its counties come from the server), county, name
		titleButton(list, 1).performClick();
		// The second city holds no customers, so the search finds none and the bottom bar is
		// hidden.
		pick(list, R.id.City, 2);
		filled(list, R.id.Xian);
		list.findViewById(R.id.select).performClick();
		waitUntil(() -> rows(list.list).isEmpty());
		assertEquals(View.GONE, list.findViewById(R.id.bottom_layout).getVisibility());
		pick(list, R.id.City, 1);
		// Picking the first city reloads its counties from the server. The wait holds until
		// position 3 is the county the customer was saved in.
		waitUntil(() -> ((Spinner) list.findViewById(R.id.Xian)).getItemAtPosition(3).equals("高新区"));
		pick(list, R.id.Xian, 3);
		list.findViewById(R.id.select).performClick();
		shows(list.list, Arrays.asList("鲁信科技"), R.id.mcname);
		// The first county holds no customers.
		pick(list, R.id.Xian, 1);
		list.findViewById(R.id.select).performClick();
		waitUntil(() -> rows(list.list).isEmpty());
		// Position 0 clears the county filter, so the name alone decides the result.
		pick(list, R.id.Xian, 0);
		type(list, R.id.CustomerName, "鲁信");
		list.findViewById(R.id.select).performClick();
		waitUntil(() -> rows(list.list).size() == 1);
	}

	@Test
	public void editCustomerThenReviewAndDeleteItsAmendmentRecord() throws Exception {
		customer("浪潮软件", 1, 1);
		HomeActivity home = centre("zhangwei");
		CustomerManageListActivity list = CustomerTest.<CustomerManageListActivity>entry(home, R.id.my_customer).get();
		waitUntil(() -> rows(list.list).size() == 1);
		list.list.performItemClick(null, 1, 0);
		CustomerOperateTabActivity tab = next(CustomerOperateTabActivity.class);
		assertEquals("浪潮软件", text(tab, R.id.mcname));
		assertEquals("二级", ((Spinner) tab.findViewById(R.id.mcgrade)).getSelectedItem());
		// An address made only of a space counts as empty.
		type(tab, R.id.address, " ");
		tab.findViewById(R.id.bar_save).performClick();
		assertEquals(str(R.string.error_mcaddress), toast());
		type(tab, R.id.address, "浪潮路1036号");
		type(tab, R.id.mcname, "浪潮集团");
		// The market child spinner is restored from a server reply. Saving before it settles on
		// position 1 would store a different market.
		waitUntil(() -> ((Spinner) tab.findViewById(R.id.market_child)).getSelectedItemPosition() == 1);
		tab.findViewById(R.id.bar_save).performClick();
		waitUntil(tab::isFinishing);
		assertEquals(str(R.string.customer_emend_success), toast());
		JSONObject c = stored("customer", "mcid", 1);
		assertEquals("浪潮集团", c.getString("mcname"));
		// The building is unchanged, so the edit only touched name and address.
		assertEquals(1, c.getInt("mbid"));

		ListView records = CustomerTest.<CustomerEmendManageActivity>entry(home, R.id.my_customer_emend).get().list;
		shows(records, Arrays.asList("浪潮集团"), R.id.Customer);
		String content = rows(records, R.id.EmendInfo).get(0);
		// The record lists each changed field as old → new and leaves out fields that did not
		// change.
		assertTrue(content, content.contains("客户名称：浪潮软件 → 浪潮集团") && content.contains("客户地址：浪潮软件大楼 → 浪潮路1036号")
				&& !content.contains("所属楼宇"));
		records.performItemClick(null, 1, 0);
		PopupWindow pop = popup();
		assertEquals("浪潮集团", text(pop.getContentView(), R.id.CustomerName));
		pop.dismiss();
		// A long press asks for confirmation first, and confirm() accepts it.
		records.getOnItemLongClickListener().onItemLongClick(records, null, 1, 0);
		confirm();
		waitUntil(() -> rows(records).isEmpty());
		assertEquals(str(R.string.delete_success), toast());
		// Deleting on screen also removed the record from the server's table.
		assertEquals(Collections.emptyList(), server.store().t("emend"));
	}
}
