/*
 * Tests contacts from two entry points: adding one from a customer's tab screen, then listing,
 * searching, editing and adding in the contact directory. Customers are created on the server
 * first through CustomerCase.customer, so their mcid values follow creation order: 1, 2, 3.
 * Results are checked on screen and in the server's store.
 */
package com.valrolix.platform.customer;

import static org.junit.Assert.assertEquals;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.customer.CustomerManageListActivity;
import com.valrolix.platform.activity.customer.CustomerOperateTabActivity;
import com.valrolix.platform.activity.customer.CustomerRelationActivity;
import com.valrolix.platform.activity.customer.CustomerRelationListActivity;
import com.valrolix.platform.tablet.HomeActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ContactTest extends CustomerCase {

	@Test
	public void addContactToCustomerThenFindAndEditItInTheDirectory() throws Exception {
		customer("浪潮软件", 1, 1);
		customer("海尔集团", 2, 3);
		HomeActivity home = centre("zhangwei");
		CustomerManageListActivity list = ContactTest.<CustomerManageListActivity>entry(home, R.id.my_customer).get();
		waitUntil(() -> rows(list.list).size() == 2);
		// List positions start at 1 for the first row, so position 2 opens the second customer.
		list.list.performItemClick(null, 2, 0);
		// A controller is kept so the tab screen can later be paused and resumed to reload its
		// list.
		ActivityController<CustomerOperateTabActivity> tc = controller(nextStarted());
		CustomerOperateTabActivity tab = tc.get();
		// The second tag shows the customer's contacts and holds the add button.
		tab.findViewById(R.id.tvTag2).performClick();
		tab.findViewById(R.id.customer_relation_add).performClick();
		CustomerRelationActivity form = next(CustomerRelationActivity.class);
		assertEquals("海尔集团", text(form, R.id.Dealer));
		form.findViewById(R.id.bar_save).performClick();
		assertEquals("请填写联系人姓名", toast());
		type(form, R.id.crname, "王建国");
		type(form, R.id.crpost, "信息部经理");
		type(form, R.id.crmobile, "13912345678");
		form.findViewById(R.id.bar_save).performClick();
		waitUntil(form::isFinishing);
		assertEquals(str(R.string.save_success), toast());
		// The new contact is linked to the second customer, so its mcid is 2.
		assertEquals(2, stored("contact", "crname", "王建国").getInt("mcid"));
		// Pausing and resuming makes the tab reload its contact list from the server.
		tc.pause().resume();
		shows(tab.list, Arrays.asList("王建国 海尔集团 职务：信息部经理"), R.id.crname, R.id.mcname, R.id.crpost);

		// the contact directory: search by contact name, edit a contact, and adding needs a customer
		customer("齐鲁制药", 1, 2);
		// A second contact is created directly on the server. crid 0 makes it a new record, linked
		// to customer 3.
		post("067", 2, "{\"crid\":0,\"mcid\":3,\"crname\":\"李明\",\"crmobile\":\"13700000000\"}");
		ActivityController<CustomerRelationListActivity> dc = entry(home, R.id.my_customer_relation);
		CustomerRelationListActivity dir = dc.get();
		shows(dir.list, Arrays.asList("王建国", "李明"), R.id.crname);
		// Title button 1 opens the search filter, while button 0 adds a contact.
		titleButton(dir, 1).performClick();
		type(dir, R.id.crname, "建国");
		dir.findViewById(R.id.select).performClick();
		shows(dir.list, Arrays.asList("王建国"), R.id.crname);
		// A refresh must keep the search term, so after the reply only the matching contact
		// remains.
		dir.onRefresh();
		answered();
		assertEquals(Arrays.asList("王建国"), rows(dir.list, R.id.crname));
		dir.list.performItemClick(null, 1, 0);
		CustomerRelationActivity edit = next(CustomerRelationActivity.class);
		assertEquals("海尔集团", text(edit, R.id.Dealer));
		type(edit, R.id.crmobile, "13988889999");
		edit.findViewById(R.id.bar_save).performClick();
		waitUntil(edit::isFinishing);
		assertEquals("13988889999", stored("contact", "crname", "王建国").getString("crmobile"));
		// Saving the edit updated the existing contact instead of adding one, so there are still
		// two.
		assertEquals(2, server.store().t("contact").size());
		titleButton(dir, 0).performClick();
		CustomerRelationActivity add = next(CustomerRelationActivity.class);
		type(add, R.id.crname, "赵六");
		add.findViewById(R.id.bar_save).performClick();
		// Adding from the directory has no customer preset, so saving is refused on the device.
		assertEquals(str(R.string.error_customer_select), toast());
	}
}
