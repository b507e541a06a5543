/*
 * Submits a project from zhangwei's submission list, then follows it back into that list, its
 * read-only status screen and the list's state filter; a second test checks that logging out hides
 * the submission entry. The stored record shows how the form maps to the data. Spinner indexes are
 * stored as picked, the submitter's id 2 goes into UID, and a new project starts at state 0.
 */
package com.valrolix.platform.distribution;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.distribution.DistributionMyInputActivity;
import com.valrolix.platform.activity.distribution.DistributionOperateActivity;
import com.valrolix.platform.activity.distribution.MyDistributionManageActivity;
import com.valrolix.platform.tablet.HomeActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SubmitProjectTest extends DistributionTestCase {

	@Test
	public void submitterSubmitsAProjectAndSeesItUnassigned() throws Exception {
		HomeActivity home = centre("zhangwei");
		ActivityController<MyDistributionManageActivity> c = entry(home, R.id.wdtj_layout);
		MyDistributionManageActivity list = c.get();
		// Waits for the list's first load to install an adapter.
		waitUntil(() -> list.support_list.getAdapter() != null);
		titleButton(list, 0).performClick();
		DistributionMyInputActivity form = next(DistributionMyInputActivity.class);
		form.findViewById(R.id.bar_save).performClick();
		assertEquals(str(R.string.distribution_xmmc_null), toast());
		fillProject(form, "园区WiFi", "齐鲁软件园", "王经理", "13900000000", "覆盖三栋楼");
		// Stage row 2 and product row 2 are stored as spstage 2 and otherpro 2, as checked below.
		pick(form, R.id.xmjd, 2);
		pick(form, R.id.sjcp, 2);
		form.findViewById(R.id.bar_save).performClick();
		waitUntil(form::isFinishing);
		assertEquals(str(R.string.distribution_success), toast());
		JSONObject p = project("园区WiFi");
		assertEquals(2, p.getInt("UID"));
		assertEquals(0, p.getInt("state"));
		assertEquals(2, p.getInt("spstage"));
		assertEquals(2, p.getInt("otherpro"));

		c.pause().resume();
		shows(list.support_list, Arrays.asList("园区WiFi 未分配"), R.id.spname, R.id.state);
		list.support_list.performItemClick(null, 1, 0);
		DistributionOperateActivity status = next(DistributionOperateActivity.class);
		assertEquals("未分配", text(status, R.id.fxzt_name));
		// Stage 2 is shown as 需求调研 and state 0 as 未分配.
		assertEquals("需求调研", text(status, R.id.xmjd));
		// The submitter can only view the status; saving is not offered.
		assertEquals(View.GONE, status.findViewById(R.id.bar_save).getVisibility());

		// the state filter: only projects in progress
		titleButton(list, 1).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.notice_select_layout).getVisibility());
		pick(list, R.id.support_state, 2);
		list.findViewById(R.id.select).performClick();
		// Filter row 2 excludes the state-0 project, so no rows are left.
		waitUntil(() -> rows(list.support_list, R.id.spname).isEmpty());
		// 全部 lifts it again
		pick(list, R.id.support_state, 0);
		list.findViewById(R.id.select).performClick();
		shows(list.support_list, Arrays.asList("园区WiFi"), R.id.spname);
	}

	@Test
	public void loggingOutHidesTheSubmissionsEntry() {
		HomeActivity home = centre("zhangwei");
		assertEquals(View.VISIBLE, home.findViewById(R.id.wdtj_layout).getVisibility());
		clickExpect(home.findViewById(R.id.login_or_exit), str(R.string.app_exit_user));
		assertEquals(View.GONE, home.findViewById(R.id.wdtj_layout).getVisibility());
	}
}
