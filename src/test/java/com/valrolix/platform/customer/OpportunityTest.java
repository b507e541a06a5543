/*
 * Tests sales opportunities. It adds one for a customer picked on the customer-select screen,
 * checks the required fields, lists and searches opportunities, then closes one through the edit
 * screen, and finally checks that another user's list stays empty. Customers are created on the
 * server first, so the first one has mcid 1.
 */
package com.valrolix.platform.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.customer.CustomerBussinessActivity;
import com.valrolix.platform.activity.customer.CustomerBussinessListActivity;
import com.valrolix.platform.activity.customer.CustomerSelectActivity;
import com.valrolix.platform.tablet.HomeActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class OpportunityTest extends CustomerCase {

	@Test
	public void addOpportunityThenFindAndCloseIt() throws Exception {
		customer("浪潮软件", 1, 1);
		customer("海尔集团", 2, 3);
		HomeActivity home = centre("zhangwei");
		ActivityController<CustomerBussinessListActivity> lc = entry(home, R.id.my_customer_bussiness);
		CustomerBussinessListActivity list = lc.get();
		waitUntil(() -> list.list.getAdapter() != null && rows(list.list).isEmpty());
		titleButton(list, 0).performClick();
		CustomerBussinessActivity form = next(CustomerBussinessActivity.class);
		type(form, R.id.comobile, "200部集团手机");
		// The customer is checked before the content, so having content typed still gives the
		// customer error.
		form.findViewById(R.id.bar_save).performClick();
		assertEquals(str(R.string.error_customer_select), toast());
		form.findViewById(R.id.select_Customer).performClick();
		// The select screen is only started for result, so it is built by hand from that intent.
		CustomerSelectActivity select = launch(shadowOf(form).peekNextStartedActivityForResult().intent);
		waitUntil(() -> rows(select.list).size() == 2);
		type(select, R.id.search_value, "浪潮");
		((TextView) select.findViewById(R.id.search_value)).onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitUntil(() -> rows(select.list).size() == 1);
		// A refresh must keep the search term, so one row remains.
		select.onRefresh();
		answered();
		assertEquals(1, rows(select.list).size());
		select.list.performItemClick(null, 1, 0);
		// Hands the picked customer back to the form, which then shows it.
		answer(form, select);
		assertEquals("浪潮软件", text(form, R.id.Dealer));
		type(form, R.id.comobile, "");
		form.findViewById(R.id.bar_save).performClick();
		assertEquals(str(R.string.error_visit_content), toast());
		type(form, R.id.comobile, "200部集团手机");
		type(form, R.id.coict, "园区监控");
		((RadioButton) form.findViewById(R.id.complete_yes)).setChecked(true);
		form.findViewById(R.id.bar_save).performClick();
		waitUntil(form::isFinishing);
		assertEquals(str(R.string.save_success), toast());
		JSONObject o = stored("chance", "comobile", "200部集团手机");
		// mcid 1 is the first customer, cocomplete 1 comes from the ticked radio, and coclose
		// stays 0 by default.
		assertTrue(o.getInt("mcid") == 1 && o.getInt("cocomplete") == 1 && o.getInt("coclose") == 0 && o.getInt("cpid") == 2);

		lc.pause().resume();
		// The list shows the complete and close states as text, not as codes.
		shows(list.list, Arrays.asList("浪潮软件 完成状态：已完成 关闭状态：未关闭"), R.id.mcname, R.id.cocomplete, R.id.coclose);
		titleButton(list, 1).performClick();
		type(list, R.id.CustomerName, "海尔");
		list.findViewById(R.id.select).performClick();
		waitUntil(() -> rows(list.list).isEmpty());
		assertEquals(View.GONE, list.findViewById(R.id.bottom_layout).getVisibility());
		// A refresh keeps the name filter, so the list stays empty.
		list.onRefresh();
		answered();
		assertTrue(rows(list.list).isEmpty());
		// Clearing the name removes the filter, bringing the one opportunity back.
		type(list, R.id.CustomerName, "");
		list.findViewById(R.id.select).performClick();
		waitUntil(() -> rows(list.list).size() == 1);
		list.list.performItemClick(null, 1, 0);
		CustomerBussinessActivity edit = next(CustomerBussinessActivity.class);
		assertEquals("园区监控", text(edit, R.id.coict));
		assertTrue(((RadioButton) edit.findViewById(R.id.complete_yes)).isChecked());
		((RadioButton) edit.findViewById(R.id.coclose_yes)).setChecked(true);
		edit.findViewById(R.id.bar_save).performClick();
		waitUntil(edit::isFinishing);
		o = stored("chance", "coid", 1);
		// The edit updated the same record, so there is still one row, now closed and still
		// complete.
		assertTrue(server.store().t("chance").size() == 1 && o.getInt("coclose") == 1 && o.getInt("cocomplete") == 1);
		// another user's list does not hold zhangwei's opportunity
		assertEquals(0, post("068", 3, "{\"PageIndex\":1,\"PageSize\":10}").getInt("Count"));
	}
}
