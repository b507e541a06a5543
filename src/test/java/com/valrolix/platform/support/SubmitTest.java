/*
 * Walks the requester's three-step request form, from the home tile to a saved order with a photo.
 * It first checks that step one is refused without a type. It then reads back the stored order and
 * the new-order message sent to lina.
 */
package com.valrolix.platform.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.support.PresaleSupportSubmitActivity;

import org.json.JSONObject;
import org.junit.Test;

public class SubmitTest extends SupportCase {

	/** Zhangwei asks for support from the home tile: type from the tree, product, customer, a ticked item and a photo. */
	@Test
	public void requesterSubmitsAnOrderWithAPhoto() throws Exception {
		PresaleSupportSubmitActivity a = open(home("zhangwei").findViewById(R.id.zc), PresaleSupportSubmitActivity.class);
		// Waits for the form to fill Contact with the logged-in user's name before acting.
		waitUntil(() -> text(a, R.id.Contact).equals("张伟"));
		a.findViewById(R.id.step_one_next).performClick();
		assertEquals("请选择支撑类型", toast());

		a.findViewById(R.id.support_type_btn).performClick();
		tree("产品支撑", "信息化产品");
		// The product spinner fills only after a type is picked in the tree, so the test waits for
		// its four entries.
		waitUntil(() -> ((android.widget.Spinner) a.findViewById(R.id.product)).getCount() == 4);
		pick(a, R.id.product, 1);
		pick(a, R.id.customGroup, 1);
		type(a, R.id.CustomerName, "济南一中");
		a.findViewById(R.id.step_one_next).performClick();
		ListView groups = a.findViewById(R.id.support_content_view);
		ListView items = groups.getAdapter().getView(0, null, groups).findViewById(R.id.support_content);
		// Ticks the second item of the first content group; it is stored as SMSContent 现场勘查.
		items.getAdapter().getView(1, null, items).findViewById(R.id.selected).performClick();
		a.findViewById(R.id.step_two_next).performClick();

		a.findViewById(R.id.take_pic_btn).performClick();
		photo(a, 8, 8);
		a.findViewById(R.id.bar_save).performClick();
		waitUntil(a::isFinishing);

		// On a fresh store the first order gets SID 1, which is the 1 in the expected MUrl
		// files/129_1_<digits>.jpg.
		JSONObject o = order(1);
		assertEquals("信息化产品 云视讯会议 济南一中 政企客户 现场勘查 张伟 济南市 0", o.getString("PTName") + " " + o.getString("ProdName") + " "
				+ o.getString("CustomerName") + " " + o.getString("customGroupName") + " " + o.getString("SMSContent") + " "
				+ o.getString("Contact") + " " + o.getString("City") + " " + o.getInt("State"));
		assertTrue(o.getString("MUrl"), o.getString("MUrl").matches("files/129_1_\\d+\\.jpg"));
		// Type 0 is the new-request message, sent to lina as approver.
		assertEquals("0 新的支撑申请：" + o.getString("supnum") + " 云视讯会议", message(LINA, 1));
	}
}
