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
		MySupportManageActivity m = open(home("zhangwei").findViewById(R.id.support_count_layout));
		waitUntil(() -> rows(m.support_list, R.id.State).size() == 1);
		while (nextStarted() != null) {
		}
		m.support_list.performItemClick(null, 1, 0);
		SupportViewActivity v = launch(nextStarted());
		waitUntil(() -> v.findViewById(button).getVisibility() == View.VISIBLE);
		return v;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** J82: lina finishes a supported order from the unfinished tab, confirming its work days (never below one). */
	@Test
	public void approverFinishesWithWorkDays() throws Exception {
		int sid = moved(submit("济南一中"), 3);
		SupportAuditManageActivity s = open(home("lina").findViewById(R.id.support_audit_layout));
		s.findViewById(R.id.tvTag2).performClick();
		waitUntil(() -> rows(s.unFinish_task_list, R.id.State).size() == 1);
		while (nextStarted() != null) {
		}
		s.unFinish_task_list.performItemClick(null, 1, 0);
		SupportViewActivity v = launch(nextStarted());
		waitUntil(() -> v.findViewById(R.id.bar_save).getVisibility() == View.VISIBLE);
		assertEquals("完结", text(v, R.id.bar_save));
		SupportFinishActivity f = open(v.findViewById(R.id.bar_save));
		ListView items = f.findViewById(R.id.count_list);
		waitUntil(() -> rows(items, R.id.support_person, R.id.WorkCount).equals(Arrays.asList("王强 2")));
		for (int i = 0; i < 3; i++) {
			items.getAdapter().getView(0, null, items).findViewById(R.id.minus).performClick();
		}
		assertEquals(Arrays.asList("王强 1"), rows(items, R.id.support_person, R.id.WorkCount));
		f.findViewById(R.id.finish).performClick();
		waitUntil(f::isFinishing);
		assertEquals("4 1", order(sid).getInt("State") + " " + server.store().get("feedback", "SID", sid).getInt("workTime"));
		assertEquals("6 支撑已完成，请评价：" + order(sid).getString("supnum") + " 云视讯会议", message(ZHANGWEI, sid));
	}

	/** J83: zhangwei rates a finished order, comments and ticks signing; signing without its date is refused. */
	@Test
	public void requesterEvaluatesAndSigns() throws Exception {
		int sid = moved(submit("济南一中"), 4);
		SupportViewActivity v = mine(R.id.bar_save);
		assertEquals("评价", text(v, R.id.bar_save));
		v.findViewById(R.id.bar_save).performClick();
		View pop = popup();
		pop.findViewById(R.id.minus_myd).performClick();
		type(pop, R.id.Comment, "支撑及时");
		pop.findViewById(R.id.SignRadioGroup).performClick();
		pop.findViewById(R.id.ivTitleBtnRigh_Text).performClick();
		assertEquals("请选择签约日期", toast());
		touch(pop.findViewById(R.id.SignDate));
		confirm();
		pop.findViewById(R.id.ivTitleBtnRigh_Text).performClick();
		waitUntil(v::isFinishing);
		assertEquals("评论成功", toast());
		assertEquals("8 4 支撑及时 1 " + today(), order(sid).getInt("State") + " " + order(sid).getInt("stars") + " "
				+ order(sid).getString("CommentContent") + " " + order(sid).getInt("IsSign") + " " + order(sid).getString("SignTime"));
	}

	/** J84: zhangwei records the signing of an evaluated order; not ticking it, or no date, is refused. */
	@Test
	public void requesterRecordsSigning() throws Exception {
		int sid = moved(submit("济南一中"), 8);
		SupportViewActivity v = mine(R.id.bar_sign);
		v.findViewById(R.id.bar_sign).performClick();
		View pop = popup();
		pop.findViewById(R.id.save_sign).performClick();
		assertEquals("请勾选已签约", toast());
		pop.findViewById(R.id.SignRadioGroup).performClick();
		pop.findViewById(R.id.save_sign).performClick();
		assertEquals("请选择签约日期", toast());
		touch(pop.findViewById(R.id.SignDate));
		confirm();
		pop.findViewById(R.id.save_sign).performClick();
		waitUntil(v::isFinishing);
		assertEquals("9 1 " + today(), order(sid).getInt("State") + " " + order(sid).getInt("IsSign") + " " + order(sid).getString("SignTime"));
	}
}
