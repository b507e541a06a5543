/*
 * Checks that chenmin's add button on the work list opens the input form as a fragment over
 * android.R.id.content, not as a new activity. The test validates the form, saves it, confirms the
 * fields are cleared, and pops the fragment with Back.
 */
package com.valrolix.platform.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.DistributionInputActivity;
import com.valrolix.platform.activity.distribution.MyDistributionActivity;

import org.json.JSONObject;
import org.junit.Test;

public class InputFragmentTest extends DistributionTestCase {

	@Test
	public void theWorkListsAddButtonOpensTheFragmentFormWhichSubmitsAndClears() throws Exception {
		MyDistributionActivity work = DistributionTestCase.<MyDistributionActivity>entry(centre("chenmin"), R.id.wdfx_layout).get();
		titleButton(work, 0).performClick();
		idle();
		Fragment form = work.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertTrue(form instanceof DistributionInputActivity);
		work.findViewById(R.id.bar_save).performClick();
		assertEquals(str(R.string.distribution_xmmc_null), toast());
		// The fragment's views live in the hosting activity, so the form helpers are given the
		// activity itself.
		fillProject(work, "智慧校园", "实验小学", "李老师", "13700000000", "移动办公");
		pick(work, R.id.xmjd, 1);
		work.findViewById(R.id.bar_save).performClick();
		// After the name check, the next missing field caught is the product, even once a stage
		// has been picked.
		assertEquals(str(R.string.distribution_sjcp_null), toast());
		pick(work, R.id.sjcp, 3);
		clickExpect(work.findViewById(R.id.bar_save), str(R.string.save_success));
		assertEquals("", text(work, R.id.xmmc));
		JSONObject p = project("智慧校园");
		assertEquals(6, p.getInt("UID"));
		// The stored otherpro is the index picked on the sjcp spinner, here 3.
		assertEquals(3, p.getInt("otherpro"));
		work.onBackPressed();
		idle();
		assertNull(work.getSupportFragmentManager().findFragmentById(android.R.id.content));
	}
}
