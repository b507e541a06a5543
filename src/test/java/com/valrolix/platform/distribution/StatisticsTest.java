/*
 * Drives the statistics form with three seeded projects and checks both the data handed to the
 * chart screen and what the chart draws. Each query starts the chart activity with the counts as
 * JSON in the JsonString extra. The chart's single list row is then drawn onto a Drawing twice: as
 * bars first, and as a pie after the second tab is selected.
 */
package com.valrolix.platform.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.distribution.DistributionCountActivity;
import com.valrolix.platform.activity.distribution.DistributionCountChartActivity;

import org.json.JSONObject;
import org.junit.Test;

public class StatisticsTest extends DistributionTestCase {

	@Test
	public void statisticsCountTheProjectsByAreaProductAndStateAndChartThem() throws Exception {
		post("094", 2, "{\"spname\":\"甲\",\"otherpro\":\"1\"}");
		post("094", 3, "{\"spname\":\"乙\",\"otherpro\":\"2\"}");
		post("094", 6, "{\"spname\":\"丙\",\"otherpro\":\"1\"}");
		DistributionCountActivity form = DistributionTestCase.<DistributionCountActivity>entry(centre("liujie"), R.id.fxtj_layout).get();
		pick(form, R.id.support_count_type, 1);
		form.findViewById(R.id.select).performClick();
		Intent shown = awaitStarted();
		// The three projects split 2 to 1 between the two cities.
		assertEquals("[{\"name\":\"济南市\",\"num\":2},{\"name\":\"青岛市\",\"num\":1}]", list(shown));
		DistributionCountChartActivity chart = launch(shown);
		ListView lv = (ListView) chart.findViewById(R.id.listView1);
		Drawing bars = draw(lv);
		assertEquals("[按地区统计, 2, 1, 济南市, 青岛市]", bars.texts.toString());
		assertEquals(3, bars.rects.size()); // the legend's colour and two bars
		chart.findViewById(R.id.tvTag2).performClick();
		Drawing pie = draw(lv);
		// The pie shows rounded percentages of the 3 projects: 2 of 3 appears as 67% and 1 of 3 as
		// 33%.
		assertEquals("[济南市, 2 (67%), 青岛市, 1 (33%)]", pie.texts.toString());
		assertEquals(2, pie.arcs.size());

		// the counties of a chosen city, then one product of it
		pick(form, R.id.City, 1);
		// Choosing a city reloads the county spinner, and the test waits for that before querying.
		waitUntil(() -> ((Spinner) form.findViewById(R.id.Xian)).getCount() == 4);
		form.findViewById(R.id.select).performClick();
		assertEquals("[{\"name\":\"历下区\",\"num\":1},{\"name\":\"市中区\",\"num\":1}]", list(awaitStarted()));
		pick(form, R.id.support_count_type, 2);
		pick(form, R.id.fxcp, 1);
		form.findViewById(R.id.select).performClick();
		assertEquals("[{\"name\":\"爱健康\",\"num\":1}]", list(awaitStarted()));
		// none finished yet
		pick(form, R.id.fxzt, 3);
		// State row 3 matches none of the seeded projects, so only a toast appears and no chart is
		// started.
		clickExpect(form.findViewById(R.id.select), str(R.string.support_count_null));
		assertNull(nextStarted());
	}

	private static String list(Intent chart) throws Exception {
		return new JSONObject(chart.getStringExtra("JsonString")).getJSONArray("List").toString();
	}

	/** Draws the chart row of the list and records its texts, rectangles and pie slices. */
	private static Drawing draw(ListView lv) {
		View row = lv.getAdapter().getView(0, null, lv);
		// A fixed width of 480 pixels and an unbounded height give the chart row a size without
		// attaching it to a window.
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, 480, row.getMeasuredHeight());
		Drawing d = new Drawing();
		row.findViewById(R.id.chart).draw(d);
		return d;
	}
}
