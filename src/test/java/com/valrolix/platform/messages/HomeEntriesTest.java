/*
 * Covers the entry points on the home screen: the advert banner, the latest-news tab, the search
 * box with its history, and the full-text search results. Each test starts the app through its
 * splash screen and drives views directly. It checks the toast, or the activity started with its
 * extras, since most taps either refuse an anonymous user or hand a URL or id to the next page.
 * Login matters: some adverts and search results need it and others, such as products, open
 * without it.
 */
package com.valrolix.platform.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.AllTextSearchActiviy;
import com.valrolix.platform.activity.CommonWebViewActivity;
import com.valrolix.platform.activity.FullTextSearchActivity;
import com.valrolix.platform.activity.LatestNewsActivity;
import com.valrolix.platform.activity.product.ProductLookActivity;
import com.valrolix.platform.activity.scheme.ProductSchemeManageActivity;
import com.valrolix.platform.activity.scheme.SchemeLookActivity;
import com.valrolix.platform.activity.share.FileLookActivity;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.util.UIUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Home adverts, latest news, search box and history, full-text search results. */
public class HomeEntriesTest extends MessagesCase {

	/** Taps the advert page at position p of the home banner. */
	private static void tapAdvert(HomeActivity home, int p) {
		// Without a measure and layout pass every child would sit at left 0; laying the pager out
		// at a fixed 480 by 200 gives each page a real position.
		ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager1);
		// false skips the smooth scroll, so the item is current at once.
		pager.setCurrentItem(p, false);
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 200);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page for position p is the child whose left edge is p times the width: for p = 2
			// that is 960.
			if (pager.getChildAt(i).getLeft() == p * 480) {
				pager.getChildAt(i).performClick();
			}
		}
	}

	@Test
	public void advertsOpenTheirProductOrSchemeCategory() {
		HomeActivity anon = startApp();
		// The banner shows the first advert's name.
		assertEquals("基地专区方案集锦", text(anon, R.id.AD_Name));
		tapAdvert(anon, 0);
		assertEquals("请先登录", toast());
		// An advert that needs a login shows the toast and starts nothing.
		assertNull(nextStarted());
		// Advert 2 opens product 1 even without a login.
		tapAdvert(anon, 2);
		Intent product = started(ProductLookActivity.class);
		assertEquals(UIUtils.PRODUCT_URL + 1, product.getStringExtra("requestUrl"));

		login("zhangwei", "123456");
		tapAdvert(startApp(), 0);
		Intent list = started(ProductSchemeManageActivity.class);
		// After login, advert 0 opens its category list, with the id 184 and its name handed over
		// as extras.
		assertEquals(184, list.getIntExtra("STID", 0));
		assertEquals("基地专区", list.getStringExtra("STName"));
	}

	@Test
	public void newsPagesAndOpensAnItemPage() throws Exception {
		HomeActivity home = startApp();
		home.findViewById(R.id.rb_interaction).performClick();
		waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof LatestNewsActivity);
		LatestNewsActivity news = (LatestNewsActivity) home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
		// A page holds ten items, and the first is the newest.
		waitUntil(() -> rows(news.latestNewsList, R.id.numb_one_product).size() == 10);
		assertEquals("客户经理业务培训安排", rows(news.latestNewsList, R.id.numb_one_product).get(0));
		news.onLoadMore();
		// The second page has one item, and the list then shows only it: pages replace each other
		// rather than being appended.
		waitUntil(() -> rows(news.latestNewsList, R.id.numb_one_product).size() == 1);
		assertEquals("政企专线资费调整说明", rows(news.latestNewsList, R.id.numb_one_product).get(0));
		news.onLoadMore();
		// A third request finds nothing more and only gives the last-page toast.
		assertEquals("已经是最后一页了", toast());

		// Row 0 of the second page is the 政企专线资费调整说明 item.
		tap(news.latestNewsList, 0);
		Intent page = started(CommonWebViewActivity.class);
		assertEquals("最新资讯", page.getStringExtra("TitleName"));
		String url = page.getStringExtra("requestUrl");
		// The activity is launched from the very intent that was started, and its WebView gets the
		// requestUrl unchanged.
		WebView web = (WebView) launch(page).findViewById(R.id.common_webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The URL is fetched from the test server directly to check that the page carries the
		// item's title.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("政企专线资费调整说明"));
		}
	}

	@Test
	public void searchBoxKeepsHistoryAndIgnoresAnEmptyTerm() {
		// The title's right button on the home screen opens the search box.
		startApp().findViewById(R.id.ivTitleBtnRigh).performClick();
		// The controller is kept so the box can be paused and resumed below.
		ActivityController<AllTextSearchActiviy> ctl = controller(started(AllTextSearchActiviy.class));
		AllTextSearchActiviy box = ctl.get();
		box.findViewById(R.id.search).performClick();
		// An empty term starts no search.
		assertNull(nextStarted());

		type(box, R.id.hotText, "物联网");
		box.findViewById(R.id.search).performClick();
		assertEquals("物联网", started(FullTextSearchActivity.class).getStringExtra("search_value"));
		// The history row is read only after a pause and resume, which is when the box shows the
		// stored term.
		ctl.pause().resume();
		ListView history = (ListView) box.findViewById(R.id.search_list);
		assertEquals(Arrays.asList("物联网"), rows(history, R.id.search_title));
		tap(history, 0);
		assertEquals("物联网", started(FullTextSearchActivity.class).getStringExtra("search_value"));
	}

	/**
	 * Results are opened directly with the search_value extra, the same extra the search box hands
	 * over.
	 */
	private static FullTextSearchActivity search(String term) {
		FullTextSearchActivity s = launch(new Intent(RuntimeEnvironment.getApplication(), FullTextSearchActivity.class)
				.putExtra("search_value", term));
		answered();
		return s;
	}

	@Test
	public void searchResultsOpenEachByType() {
		FullTextSearchActivity s = search("物联网");
		// the scheme and the product; the unshared file of the same name is not found
		assertEquals(Arrays.asList("物联网车辆管理方案", "物联网卡"), rows(s.searchResultList, R.id.result_title));
		assertEquals(Arrays.asList("来源:方案库", "来源:产品"), rows(s.searchResultList, R.id.result_source));
		tap(s.searchResultList, 0);
		// The scheme result needs a login; the product result opens without one.
		assertEquals("请先登录", toast());
		tap(s.searchResultList, 1);
		assertEquals(UIUtils.PRODUCT_URL + 2, started(ProductLookActivity.class).getStringExtra("requestUrl"));

		login("zhangwei", "123456");
		s = search("物联网");
		tap(s.searchResultList, 0);
		// After login the scheme result opens scheme 5 of type 3.
		assertEquals(UIUtils.SCHEME_URL + "5/3/2/1", started(SchemeLookActivity.class).getStringExtra("requestUrl"));
		s = search("校园营销");
		tap(s.searchResultList, 0);
		// A shared file is found too and opens file 12.
		assertEquals(UIUtils.FILE_URL + "12/4/2/1", started(FileLookActivity.class).getStringExtra("requestUrl"));

		s = search("无此内容");
		// With no hit the no_question view shows and the result list is hidden.
		assertEquals(View.VISIBLE, s.findViewById(R.id.no_question).getVisibility());
		assertEquals(View.GONE, s.searchResultList.getVisibility());
	}
}
