package com.valrolix.platform.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.support.SupportCountActivity;
import com.valrolix.platform.activity.support.SupportCountChartActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CountTest extends SupportCase {

	/** What a chart of 800x600 draws: its texts and how many bars and slices. */
	private static final class Drawn extends Canvas {
		final List<String> texts = new ArrayList<>();
		int shapes;

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}

		@Override
		public void drawText(String text, int start, int end, float x, float y, Paint paint) {
			texts.add(text.substring(start, end));
		}

		@Override
		public void drawRect(float left, float top, float right, float bottom, Paint paint) {
			shapes += bottom > top && bottom > 300 ? 1 : 0; // bars stand on the axis, the legend's box is at the top
		}

		@Override
		public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
			shapes += sweep > 0 ? 1 : 0;
		}
	}

	private static Drawn chart(SupportCountChartActivity c) {
		ListView lv = c.findViewById(R.id.listView1);
		View chart = lv.getAdapter().getView(0, null, lv).findViewById(R.id.chart);
		chart.layout(0, 0, 800, 600);
		Drawn d = new Drawn();
		chart.draw(d);
		return d;
	}

	/** J85: lina counts the orders by state: bars and, on the second tab, a pie, labelled; no count type is refused. */
	@Test
	public void statisticsChartCountsOrdersByState() throws Exception {
		moved(submit("济南一中"), 4);
		submit("青岛二中");
		SupportCountActivity s = open(home("lina").findViewById(R.id.support_work_more));
		s.findViewById(R.id.select).performClick();
		assertEquals("请选择统计类型", toast());
		pick(s, R.id.support_count_type, 4);
		while (nextStarted() != null) {
		}
		s.findViewById(R.id.select).performClick();
		SupportCountChartActivity c = launch(waitFor());
		Drawn bars = chart(c);
		assertTrue(bars.texts.toString(), bars.texts.containsAll(List.of("状态统计", "已完成", "未分配", "1")));
		assertEquals(2, bars.shapes);
		c.findViewById(R.id.tvTag2).performClick();
		Drawn pie = chart(c);
		assertTrue(pie.texts.toString(), pie.texts.containsAll(List.of("已完成", "未分配", "1 (50%)")));
		assertEquals(2, pie.shapes);
	}

	private static android.content.Intent waitFor() {
		android.content.Intent[] i = new android.content.Intent[1];
		waitUntil(() -> (i[0] = nextStarted()) != null);
		return i[0];
	}
}
