/*
 * Follows one project from unassigned to assigned through the allocator's task list. The project
 * is seeded as user 2's submission, liujie picks a manager on the operate screen, and then the
 * task list and a read-only detail show the new state. State 0 is shown as 未分配 and state 1 as 进行中,
 * and an assigned project moves to the second tab.
 */
package com.valrolix.platform.distribution;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.distribution.DistributionOperateActivity;
import com.valrolix.platform.activity.distribution.DistributionTaskActivity;
import com.valrolix.platform.activity.distribution.MyDistributionOperateActivity;
import com.valrolix.platform.tablet.HomeActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class AssignManagerTest extends DistributionTestCase {

	@Test
	public void allocatorAssignsTheManagerAndTheProjectMovesToAssigned() throws Exception {
		post("094", 2, "{\"spname\":\"园区WiFi\",\"spcuname\":\"齐鲁软件园\",\"spstate\":\"0\",\"spstage\":\"1\",\"otherpro\":\"2\",\"demand\":\"覆盖三栋楼\"}");
		HomeActivity home = centre("liujie");
		// The allocator has no submission or work entries; only the task entry is used here.
		assertEquals(View.GONE, home.findViewById(R.id.wdtj_layout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.wdfx_layout).getVisibility());
		ActivityController<DistributionTaskActivity> c = entry(home, R.id.fxrw_layout);
		DistributionTaskActivity tasks = c.get();
		shows(tasks.unfinish_distribution_list, Arrays.asList("园区WiFi 未分配"), R.id.spname, R.id.state);
		assertEquals("(1)", tasks.unfinish_distribution_support.getText().toString());
		tasks.unfinish_distribution_list.performItemClick(null, 1, 0);
		DistributionOperateActivity assign = next(DistributionOperateActivity.class);
		assertEquals("张伟", text(assign, R.id.khjl));
		assertEquals(View.VISIBLE, assign.findViewById(R.id.rwfp_layout).getVisibility());
		assign.findViewById(R.id.bar_save).performClick();
		// A manager must be picked before saving; the spinner's row 1 is stored as manager id 6,
		// which is shown later as 陈敏.
		assertEquals("请选择分销经理", toast());
		pick(assign, R.id.fxjl, 1);
		assign.findViewById(R.id.bar_save).performClick();
		waitUntil(assign::isFinishing);
		assertEquals(str(R.string.distribution_success), toast());
		JSONObject p = project("园区WiFi");
		assertEquals(1, p.getInt("state"));
		assertEquals(6, p.getInt("spsmid"));

		c.pause().resume();
		// The reload on resume drops the newly assigned project from the unassigned tab.
		waitUntil(() -> rows(tasks.unfinish_distribution_list).isEmpty());
		tasks.findViewById(R.id.tvTag2).performClick();
		shows(tasks.finished_distribution_list, Arrays.asList("园区WiFi 进行中"), R.id.spname, R.id.state);
		tasks.finished_distribution_list.performItemClick(null, 1, 0);
		MyDistributionOperateActivity detail = next(MyDistributionOperateActivity.class);
		assertEquals("陈敏", text(detail, R.id.fxjl));
		// Once the project is assigned, the detail is read-only and has no save button.
		assertEquals(View.GONE, detail.findViewById(R.id.bar_save).getVisibility());
	}
}
