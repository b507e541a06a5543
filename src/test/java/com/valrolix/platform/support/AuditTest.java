/*
 * Drives the support approval screens as the approver account. Orders are created with submit and
 * can be moved to another state, and the approval screen, opened from the home tile, holds the
 * pending order. Each test acts on that order and checks the stored State and fields and the
 * message sent, read through order and message.
 */
package com.valrolix.platform.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.support.PersonSelectActivity;
import com.valrolix.platform.activity.support.SupportAuditManageActivity;
import com.valrolix.platform.activity.support.SupportViewActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class AuditTest extends SupportCase {

	/** lina's approval screen from the home tile; with an order, opens it from the first tab. */
	private static SupportViewActivity approval() {
		SupportAuditManageActivity s = open(home("lina").findViewById(R.id.support_audit_layout), SupportAuditManageActivity.class);
		// openOnly opens the order on the pending tab. The wait holds until the order has loaded
		// and bar_save is shown.
		SupportViewActivity v = openOnly(s.unAudit_task_list, SupportViewActivity.class);
		waitUntil(() -> v.findViewById(R.id.bar_save).getVisibility() == View.VISIBLE);
		return v;
	}

	/** The three tabs hold the orders by state, with their counts; the finished tab's reply goes to its own list. */
	@Test
	public void auditTabsSortOrdersByState() throws Exception {
		submit("济南一中");
		// The second order is moved to state 2, so the pending tab keeps one order and the second
		// tab gets the other.
		moved(submit("青岛二中"), 2);
		SupportAuditManageActivity s = open(home("lina").findViewById(R.id.support_audit_layout), SupportAuditManageActivity.class);
		waitUntil(() -> rows(s.unAudit_task_list, R.id.Service).size() == 1);
		assertEquals("(1)", text(s, R.id.UnAudit_support));
		s.findViewById(R.id.tvTag2).performClick();
		waitUntil(() -> rows(s.unFinish_task_list, R.id.State).size() == 1);
		// Each row's text joins the State and sfsb views with a space.
		assertEquals(Arrays.asList("支撑状态:已接单 是否上报:未上报"), rows(s.unFinish_task_list, R.id.State, R.id.sfsb));
		s.findViewById(R.id.tvTag3).performClick();
		waitUntil(() -> footer(s.finished_task_list).equals("暂无数据"));
		// The pending list has an order, so its footer must differ from the empty-list text.
		assertNotEquals("暂无数据", footer(s.unAudit_task_list));
		assertEquals(View.VISIBLE, s.findViewById(R.id.sign_state_layout).getVisibility());
	}

	/** Lina approves an order by ticking wangqiang as its handler; nobody ticked is refused. */
	@Test
	public void approverPicksHandlers() throws Exception {
		int sid = submit("济南一中");
		add("user", "UID", new JSONObject().put("UserName", "zhaoyu").put("Name", "赵宇").put("Department", "市场部").put("PUserType", ",16,"));
		SupportViewActivity v = approval();
		assertEquals("支撑审批", text(v, R.id.bar_save));
		assertEquals(View.VISIBLE, v.findViewById(R.id.bar_report).getVisibility());
		PersonSelectActivity p = open(v.findViewById(R.id.bar_save), PersonSelectActivity.class);
		// Opening the person picker finishes the order screen.
		assertTrue(v.isFinishing());
		ListView people = p.findViewById(R.id.listView2), groups = p.findViewById(R.id.listView);
		waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1);
		// a check made in one group is not carried to the person at that row of another group
		people.getAdapter().getView(0, null, people).findViewById(R.id.selected).performClick();
		groups.getAdapter().getView(1, null, groups).performClick();
		p.findViewById(R.id.approval).performClick();
		// The tick made under the first group does not count under the second, so approval is
		// refused as if nobody were ticked.
		assertEquals(str(R.string.error_support_approval_preson), toast());

		groups.getAdapter().getView(0, null, groups).performClick();
		people.getAdapter().getView(0, null, people).findViewById(R.id.selected).performClick();
		type(p, R.id.Remark, "请尽快");
		p.findViewById(R.id.approval).performClick();
		waitUntil(p::isFinishing);
		assertEquals("保存成功", toast());
		// Approval sets State to 1, and the ticked handler receives a message carrying the order's
		// supnum.
		assertEquals(1, order(sid).getInt("State"));
		assertEquals("4 新的支撑任务：" + order(sid).getString("supnum") + " 云视讯会议", message(WANGQIANG, sid));
	}

	/** Lina reports an order upward with a reason; an empty reason is refused after the confirmation. */
	@Test
	public void approverReportsUpward() throws Exception {
		int sid = submit("济南一中");
		SupportViewActivity v = approval();
		v.findViewById(R.id.bar_report).performClick();
		withReason(popup().getContentView(), R.id.task_report, str(R.string.report_reason), R.id.ReturnContentEdit, "需省公司协调");
		waitUntil(v::isFinishing);
		// State, ReportId and Reason are joined so that one assertion checks all three: 7, 3 and
		// the typed reason.
		assertEquals("7 3 需省公司协调", order(sid).getInt("State") + " " + order(sid).getInt("ReportId") + " " + order(sid).getString("Reason"));
	}

	/** Lina returns an order to its requester with a reason; an empty reason is refused. */
	@Test
	public void approverReturnsOrder() throws Exception {
		int sid = submit("济南一中");
		SupportViewActivity v = approval();
		v.findViewById(R.id.bar_return).performClick();
		withReason(popup().getContentView(), R.id.return_save, str(R.string.return_reason), R.id.EmendInfo, "信息不全");
		// The order screen stays open after the return. bar_save is relabelled and bar_return is
		// hidden.
		waitUntil(() -> text(v, R.id.bar_save).equals("已退回"));
		assertEquals(View.GONE, v.findViewById(R.id.bar_return).getVisibility());
		assertEquals("6 信息不全", order(sid).getInt("State") + " " + order(sid).getString("Remark"));
		// The requester's message carries the order's supnum.
		assertEquals("6 支撑申请已退回：" + order(sid).getString("supnum") + " 云视讯会议", message(ZHANGWEI, sid));
	}
}
