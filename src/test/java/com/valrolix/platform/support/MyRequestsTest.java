/*
 * Covers the requester's own list and the order detail opened from it. The list test checks the
 * order and the state labels of the rows. It then filters by state, and by a city that matches
 * nothing, which leaves only the empty footer. The detail test checks the shown fields and fetches
 * the flow page the WebView was pointed at. It also taps the audio name and checks that the
 * attachment is saved locally and handed to a viewer.
 */
package com.valrolix.platform.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.support.MySupportManageActivity;
import com.valrolix.platform.activity.support.SupportViewActivity;
import com.valrolix.platform.util.UIUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Test;

public class MyRequestsTest extends SupportCase {

	/** Zhangwei's requests from the home tile, newest first, filtered by state and by a city none is in. */
	@Test
	public void myRequestsListAndFilters() throws Exception {
		submit("济南一中");
		// The second order is assigned (state 1). It lists first as 已分配, ahead of the older 未分配
		// order.
		moved(submit("青岛二中"), 1);
		MySupportManageActivity m = open(home("zhangwei").findViewById(R.id.support_count_layout), MySupportManageActivity.class);
		waitUntil(() -> rows(m.support_list, R.id.State).size() == 2);
		assertEquals(Arrays.asList("支撑状态:已分配", "支撑状态:未分配"), rows(m.support_list, R.id.State));
		// Title button 0 is the add button; button 1 opens the filters used below.
		assertEquals("新增", ((TextView) titleButton(m, 0)).getText().toString());

		titleButton(m, 1).performClick();
		// Index 2 of support_state selects 已分配, so only the assigned order is left.
		pick(m, R.id.support_state, 2);
		m.findViewById(R.id.select).performClick();
		waitUntil(() -> rows(m.support_list, R.id.State).size() == 1);
		assertEquals("支撑状态:已分配", rows(m.support_list, R.id.State).get(0));

		// State index 0 clears that filter, so only the city narrows the query. Both orders are
		// for 济南市, and neither is in the city at index 2.
		pick(m, R.id.support_state, 0);
		pick(m, R.id.City, 2);
		m.findViewById(R.id.select).performClick();
		waitUntil(() -> rows(m.support_list, R.id.State).isEmpty());
		assertEquals("暂无数据", footer(m.support_list));
	}

	/** The detail opened from the list shows the order, its flow page as the server holds it, and opens its audio. */
	@Test
	public void detailShowsFlowAndOpensAudio() throws Exception {
		int sid = moved(submit("济南一中"), 3);
		// The bytes are compared again after the download, so any distinct content works.
		byte[] voice = "voice".getBytes();
		upload(sid, "需求.amr", voice);
		MySupportManageActivity m = open(home("zhangwei").findViewById(R.id.support_count_layout), MySupportManageActivity.class);
		SupportViewActivity v = openOnly(m.support_list, SupportViewActivity.class);
		waitUntil(() -> text(v, R.id.bh).length() > 0);
		// MUrl has the form files/name, so substring(6) drops the six-character files/ prefix and
		// leaves the name shown in audio_support.
		assertEquals(order(sid).getString("supnum") + " 济南一中 方案讲解 " + order(sid).getString("MUrl").substring(6),
				text(v, R.id.bh) + " " + text(v, R.id.customer_view) + " " + text(v, R.id.wantservice) + " " + text(v, R.id.audio_support));

		v.findViewById(R.id.support_flow_btn).performClick();
		// The WebView does not fetch pages under Robolectric. So the test reads the last URL it
		// was asked to load and opens that page itself.
		String url = shadowOf((WebView) v.findViewById(R.id.support_flow_view)).getLastLoadedUrl();
		// FLOW_URL is followed by the SID and the viewing user's id, 2 for zhangwei.
		assertEquals(UIUtils.FLOW_URL + sid + "/" + ZHANGWEI, url);
		try (InputStream in = new URL(url).openStream()) {
			// The \A delimiter makes next() return the whole stream as one token.
			String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			assertTrue(page, page.contains("王强 支撑反馈（工时 2 天）：已完成方案讲解") && page.contains("当前状态：已支撑"));
		}

		v.findViewById(R.id.audio_support).performClick();
		// Polls the started intents until one is a view intent, which the detail starts once the
		// audio is downloaded.
		waitUntil(() -> {
			Intent i = nextStarted();
			return i != null && Intent.ACTION_VIEW.equals(i.getAction());
		});
		// The file is saved in DOWNLOAD_PATH_NAME under external storage, with the name the detail
		// shows.
		File local = new File(android.os.Environment.getExternalStorageDirectory(), UIUtils.DOWNLOAD_PATH_NAME + text(v, R.id.audio_support));
		assertArrayEquals(voice, Files.readAllBytes(local.toPath()));
	}
}
