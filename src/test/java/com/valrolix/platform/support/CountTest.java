/*
 * Checks the statistics chart by drawing its view onto a recording Drawing and counting the shapes
 * and texts it drew. One finished order and one unassigned order should give two bars, then two
 * equal pie slices on the second tab.
 */
package com.valrolix.platform.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.support.SupportCountActivity;
import com.valrolix.platform.activity.support.SupportCountChartActivity;

import java.util.List;

import org.junit.Test;

public class CountTest extends SupportCase {

	/** What the chart draws at 800x600. */
	private static Drawing chart(SupportCountChartActivity c) {
		ListView lv = c.findViewById(R.id.listView1);
		View chart = lv.getAdapter().getView(0, null, lv).findViewById(R.id.chart);
		// Lays the chart out by hand at 800x600, because a row view built by getView outside a
		// window has no size.
		chart.layout(0, 0, 800, 600);
		Drawing d = new Drawing();
		chart.draw(d);
		return d;
	}

	/** How many bars and slices were drawn: bars stand on the axis (the legend's box is at the top), slices sweep. */
	private static long shapes(Drawing d) {
		// A rect counts as a bar only if it has height and its bottom lies below y 300, half of
		// the 600-pixel height; this leaves out the legend box at the top. An arc counts only if
		// its sweep is positive.
		return d.rects.stream().filter(r -> r.bottom > r.top && r.bottom > 300).count() + d.arcs.stream().filter(s -> s > 0).count();
	}

	/** Lina counts the orders by state: bars and, on the second tab, a pie, labelled; no count type is refused. */
	@Test
	public void statisticsChartCountsOrdersByState() throws Exception {
		moved(submit("济南一中"), 4);
		submit("青岛二中");
		SupportCountActivity s = open(home("lina").findViewById(R.id.support_work_more), SupportCountActivity.class);
		s.findViewById(R.id.select).performClick();
		assertEquals("请选择统计类型", toast());
		// Index 4 of the count-type spinner is the count by state, as the chart title 状态统计
		// confirms.
		pick(s, R.id.support_count_type, 4);
		dropStarted();
		s.findViewById(R.id.select).performClick();
		SupportCountChartActivity c = launch(awaitStarted());
		Drawing bars = chart(c);
		assertTrue(bars.texts.toString(), bars.texts.containsAll(List.of("状态统计", "已完成", "未分配", "1")));
		assertEquals(2, shapes(bars));
		c.findViewById(R.id.tvTag2).performClick();
		Drawing pie = chart(c);
		// Each of the two states holds one of the two orders, so each slice is labelled 1 (50%).
		assertTrue(pie.texts.toString(), pie.texts.containsAll(List.of("已完成", "未分配", "1 (50%)")));
		assertEquals(2, shapes(pie));
	}
}
