/*
 * Takes an assigned project through the manager's side: a result is entered, the project is
 * completed, and its state is then checked in the manager's lists and by direct server queries.
 * The project is seeded by two posts, a submission and an assignment to manager 6. The detail
 * activity has its own controller so it can be paused and resumed, which reloads its result list
 * after the update form finishes.
 */
package com.valrolix.platform.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.distribution.DistributionUpdateActivity;
import com.valrolix.platform.activity.distribution.MyDistributionActivity;
import com.valrolix.platform.activity.distribution.MyDistributionOperateActivity;
import com.valrolix.platform.tablet.HomeActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ManagerResultTest extends DistributionTestCase {

	@Test
	public void managerEntersAResultAndCompletesTheProject() throws Exception {
		post("094", 2, "{\"spname\":\"园区WiFi\",\"spcuname\":\"齐鲁软件园\",\"spstate\":\"0\",\"spstage\":\"1\",\"otherpro\":\"2\",\"demand\":\"覆盖三栋楼\"}");
		// Assigns project 1 to manager 6, the id under which chenmin's own entries are stored.
		post("097", 5, "{\"spid\":1,\"spsmid\":6}");
		HomeActivity home = centre("chenmin");
		assertEquals(View.GONE, home.findViewById(R.id.fxrw_layout).getVisibility());
		ActivityController<MyDistributionActivity> c = entry(home, R.id.wdfx_layout);
		MyDistributionActivity work = c.get();
		shows(work.unfinish_distribution_list, Arrays.asList("园区WiFi 进行中"), R.id.spname, R.id.state);
		work.unfinish_distribution_list.performItemClick(null, 1, 0);
		ActivityController<MyDistributionOperateActivity> dc = controller(nextStarted());
		MyDistributionOperateActivity detail = dc.get();
		// With no result entered yet, the test waits for the detail's no-result notice to appear.
		waitUntil(() -> detail.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ivTitleBtnRigh).getVisibility());

		// completing before any result sends the manager to enter one
		detail.findViewById(R.id.bar_save).performClick();
		assertEquals("分销结果不能为空，请先录入分销结果", toast());
		DistributionUpdateActivity form = next(DistributionUpdateActivity.class);
		form.findViewById(R.id.bar_save).performClick();
		assertEquals(str(R.string.wdfx_swgj_null), toast());
		type(form, R.id.swgj, "已报价");
		type(form, R.id.jsgj, "已勘察");
		// Stage row 4 is stored as spstage 4 and shown as 方案交流 in the result row.
		pick(form, R.id.xmjd, 4);
		form.findViewById(R.id.bar_save).performClick();
		waitUntil(form::isFinishing);
		assertEquals(str(R.string.save_success), toast());
		assertEquals(4, project("园区WiFi").getInt("spstage"));

		dc.pause().resume();
		waitUntil(() -> detail.list.getVisibility() == View.VISIBLE);
		String row = rows(detail.list, R.id.fxjg_content, R.id.fxjg_sfsj, R.id.fxjg_xmjd, R.id.fxjg_swgj).get(0);
		// The row joins its four fields with spaces; the first field begins with the manager's
		// name and a date, so only a four-digit year is matched.
		assertTrue(row, row.matches("陈敏于\\d{4}-.* 是 方案交流 已报价"));
		detail.findViewById(R.id.bar_save).performClick();
		waitUntil(detail::isFinishing);
		assertEquals(str(R.string.save_success), toast());
		JSONObject p = project("园区WiFi");
		// Completing the project sets state 2, which the lists show as 已完成.
		assertEquals(2, p.getInt("state"));

		c.pause().resume();
		waitUntil(() -> rows(work.unfinish_distribution_list).isEmpty());
		work.findViewById(R.id.tvTag2).performClick();
		shows(work.finished_distribution_list, Arrays.asList("园区WiFi 已完成"), R.id.spname, R.id.state);
		assertEquals("(1)", work.finish_distribution_support.getText().toString());
		// the submitter and the allocator see it finished too, and the statistics count it
		assertEquals(2, post("106", 2, "{\"State\":2}").getJSONArray("List").getJSONObject(0).getInt("state"));
		assertEquals(1, post("096", 5, "{}").getInt("Count"));
		// The seeded project's product 2 is counted as 云WIFI in the statistics by product.
		assertEquals("[{\"name\":\"云WIFI\",\"num\":1}]", post("104", 5, "{\"state\":\"2\",\"Province\":\"山东省\"}").getJSONArray("List").toString());
	}
}
