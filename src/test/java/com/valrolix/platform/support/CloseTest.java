/*
 * Drives the closing stages of a support order through the UI: the approver finishes an order the
 * handler has answered, the requester evaluates a finished order, and the requester records
 * signing on an evaluated one. Each test first uses moved to push a fresh order to the state it
 * needs. It then opens that order from the right list, acts on it, and checks the stored order,
 * its feedback and the message sent. The private helpers give the two requester tests their shared
 * path to zhangwei's single order and the signing-date check they both need.
 */
package com.valrolix.platform.support;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.support.MySupportManageActivity;
import com.valrolix.platform.activity.support.SupportAuditManageActivity;
import com.valrolix.platform.activity.support.SupportFinishActivity;
import com.valrolix.platform.activity.support.SupportViewActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class CloseTest extends SupportCase {

	/** zhangwei's only request opened from his list, once its buttons are shown. */
	private static SupportViewActivity mine(int button) {
		MySupportManageActivity m = open(home("zhangwei").findViewById(R.id.support_count_layout), MySupportManageActivity.class);
		SupportViewActivity v = openOnly(m.support_list, SupportViewActivity.class);
		// Waits until the given button appears, because the detail screen may not show its action
		// buttons yet and a click before then would reach a hidden view.
		waitUntil(() -> v.findViewById(button).getVisibility() == View.VISIBLE);
		return v;
	}

	/** Saving the popup without a signing date is refused; with the date picker's date it saves and the order screen closes. */
	private static void savesWithDate(View pop, int save, SupportViewActivity v) {
		// The first save comes before any date is picked, so it must be refused with the date
		// toast. Touching SignDate opens a picker, and confirming it stores today's date, which
		// callers compare with today().
		pop.findViewById(save).performClick();
		assertEquals("请选择签约日期", toast());
		touch(pop.findViewById(R.id.SignDate));
		confirm();
		pop.findViewById(save).performClick();
		waitUntil(v::isFinishing);
	}

	private static String today() {
		// Uses yyyy-MM-dd in the default time zone, the same form the stored SignTime is compared
		// in.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Lina finishes a supported order from the unfinished tab, confirming its work days (never below one). */
	@Test
	public void approverFinishesWithWorkDays() throws Exception {
		// State 3 means wangqiang has given his result with 2 work days, which is why the finish
		// screen lists the row 王强 2.
		int sid = moved(submit("济南一中"), 3);
		SupportAuditManageActivity s = open(home("lina").findViewById(R.id.support_audit_layout), SupportAuditManageActivity.class);
		// tvTag2 switches to the second tab, whose unFinish_task_list holds the orders awaiting
		// completion.
		s.findViewById(R.id.tvTag2).performClick();
		SupportViewActivity v = openOnly(s.unFinish_task_list, SupportViewActivity.class);
		waitUntil(() -> v.findViewById(R.id.bar_save).getVisibility() == View.VISIBLE);
		assertEquals("完结", text(v, R.id.bar_save));
		SupportFinishActivity f = open(v.findViewById(R.id.bar_save), SupportFinishActivity.class);
		ListView items = f.findViewById(R.id.count_list);
		shows(items, Arrays.asList("王强 2"), R.id.support_person, R.id.WorkCount);
		// Each pass builds a fresh row view, so the minus button must change the adapter's own
		// count. Three taps from 2 go 2→1→1→1, because the count stops at 1, and the row reads 王强
		// 1.
		for (int i = 0; i < 3; i++) {
			items.getAdapter().getView(0, null, items).findViewById(R.id.minus).performClick();
		}
		assertEquals(Arrays.asList("王强 1"), rows(items, R.id.support_person, R.id.WorkCount));
		f.findViewById(R.id.finish).performClick();
		waitUntil(f::isFinishing);
		// State 4 is finished. The feedback's workTime holds the confirmed 1, not the 2 the
		// handler gave.
		assertEquals("4 1", order(sid).getInt("State") + " " + stored("feedback", "SID", sid).getInt("workTime"));
		// Type 6 is the message asking zhangwei to evaluate, titled with the order's supnum and
		// product.
		assertEquals("6 支撑已完成，请评价：" + order(sid).getString("supnum") + " 云视讯会议", message(ZHANGWEI, sid));
	}

	/** Zhangwei rates a finished order, comments and ticks signing; signing without its date is refused. */
	@Test
	public void requesterEvaluatesAndSigns() throws Exception {
		// State 4 leaves the order finished but not evaluated, so the detail's bar_save reads 评价.
		int sid = moved(submit("济南一中"), 4);
		SupportViewActivity v = mine(R.id.bar_save);
		assertEquals("评价", text(v, R.id.bar_save));
		v.findViewById(R.id.bar_save).performClick();
		View pop = popup().getContentView();
		// One minus tap on the satisfaction count leaves stars at 4 in the stored order.
		pop.findViewById(R.id.minus_myd).performClick();
		type(pop, R.id.Comment, "支撑及时");
		// Clicking the radio group ticks signing, which is stored as IsSign 1.
		pop.findViewById(R.id.SignRadioGroup).performClick();
		savesWithDate(pop, R.id.ivTitleBtnRigh_Text, v);
		assertEquals("评论成功", toast());
		assertEquals("8 4 支撑及时 1 " + today(), order(sid).getInt("State") + " " + order(sid).getInt("stars") + " "
				+ order(sid).getString("CommentContent") + " " + order(sid).getInt("IsSign") + " " + order(sid).getString("SignTime"));
	}

	/** Zhangwei records the signing of an evaluated order; not ticking it, or no date, is refused. */
	@Test
	public void requesterRecordsSigning() throws Exception {
		// State 8 is evaluated with IsSign 0, so the detail offers bar_sign instead of bar_save.
		int sid = moved(submit("济南一中"), 8);
		SupportViewActivity v = mine(R.id.bar_sign);
		v.findViewById(R.id.bar_sign).performClick();
		View pop = popup().getContentView();
		// Saving before ticking is refused first; the date check in savesWithDate comes after it.
		pop.findViewById(R.id.save_sign).performClick();
		assertEquals("请勾选已签约", toast());
		pop.findViewById(R.id.SignRadioGroup).performClick();
		savesWithDate(pop, R.id.save_sign, v);
		// Recording the signing moves the order from state 8 to 9.
		assertEquals("9 1 " + today(), order(sid).getInt("State") + " " + order(sid).getInt("IsSign") + " " + order(sid).getString("SignTime"));
	}
}
