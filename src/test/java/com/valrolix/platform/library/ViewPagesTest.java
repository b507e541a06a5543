/*
 * Opens product, product-scheme and scheme pages as zhangwei, reaching each from the 行业客户 category
 * tile and a row of its list. The tests tap praise, collect and comment buttons and check the
 * toast each gives. They then count the records left in the server store under user 2 and the
 * resource's type and id, so a refused second tap shows as a count still at 1. The comments helper
 * checks a blank comment first and then a real one; page reads the URL last given to the page's
 * WebView.
 */
package com.valrolix.platform.library;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.product.ProductLookActivity;
import com.valrolix.platform.activity.product.ProductSchemeActivity;
import com.valrolix.platform.activity.product.ProductSchemeLookActivity;
import com.valrolix.platform.activity.scheme.ProductSchemeManageActivity;
import com.valrolix.platform.activity.scheme.SchemeLookActivity;
import com.valrolix.platform.util.UIUtils;

import org.junit.Test;

/** Product page, a product's schemes, product-scheme page, scheme page. */
public class ViewPagesTest extends LibraryCase {

	/** The category 行业客户 from the home tile, its row p tapped. */
	private static <T extends Activity> T fromCategory(int p, Class<T> c) {
		// The list must hold its five rows before a row is tapped, since p is counted in that
		// list.
		ProductSchemeManageActivity cat = open(home().findViewById(R.id.hk), ProductSchemeManageActivity.class);
		waitUntil(() -> rows(cat.list, R.id.share_file_name).size() == 5);
		tap(cat.list, p);
		return next(c);
	}

	/** A blank comment on the page is refused; the text is saved, once, as zhangwei's comment on the resource (type, id). */
	private static void comments(Activity page, String blank, String text, int type, int id) {
		comment(page.findViewById(R.id.comment), blank);
		// The toast is read right after the tap, before the real comment replaces it.
		assertEquals("请输入评论内容", toast());
		comment(page.findViewById(R.id.comment), text);
		toasted("评论成功");
		// A count of 1 shows the refused blank comment left no record.
		assertEquals(1, records("comment", 2, type, id));
	}

	private static String page(Activity a) {
		// The Robolectric shadow gives the last URL handed to the WebView, so no page has to
		// render.
		return shadowOf((WebView) a.findViewById(R.id.content_tv)).getLastLoadedUrl();
	}

	@Test
	public void productPagePraisesOnceCommentsAndListsItsSchemes() {
		login("zhangwei", "123456");
		ProductLookActivity p = fromCategory(4, ProductLookActivity.class);
		// Row 4 of the category is product 1.
		assertEquals(UIUtils.PRODUCT_URL + 1, page(p));
		expect(p.findViewById(R.id.praise), "您已成功点赞");
		// One praise record for user 2 on type 1, id 1.
		assertEquals(1, records("praise", 2, 1, 1));
		// Spaces only count as blank here; the scheme test uses an empty string.
		comments(p, "  ", "适合区县政务视频会议", 1, 1);

		// opened again, the praise the server holds refuses another
		ProductLookActivity again = fromCategory(4, ProductLookActivity.class);
		expect(again.findViewById(R.id.praise), "您已经赞过该产品了");

		ProductSchemeActivity schemes = open(again.findViewById(R.id.product_shceme), ProductSchemeActivity.class);
		// The product's id 1 is handed to its scheme list as the PID extra.
		assertEquals(1, schemes.getIntent().getIntExtra("PID", 0));
		shows(schemes.list, asList("云视讯远程会诊方案", "云视讯政务会议部署方案"), R.id.share_file_name);
		more(schemes.list);
		// Both schemes fit on the first page, so asking for more only gives the last-page toast.
		assertEquals("已经是最后一页了", toast());
		tap(schemes.list, 0);
		assertEquals(UIUtils.SCHEME_URL + "2/2/2/1", started(ProductSchemeLookActivity.class).getStringExtra("requestUrl"));
		// The browse record is written after the page starts, so the count is awaited, not
		// asserted at once.
		waitUntil(() -> records("browse", 2, 2, 2) == 1);
	}

	@Test
	public void productSchemePagePraisesCollectsOnceCommentsAndDownloads() {
		login("zhangwei", "123456");
		ProductLookActivity p = fromCategory(4, ProductLookActivity.class);
		ProductSchemeActivity schemes = open(p.findViewById(R.id.product_shceme), ProductSchemeActivity.class);
		waitUntil(() -> rows(schemes.list, R.id.share_file_name).size() == 2);
		tap(schemes.list, 1);
		ProductSchemeLookActivity look = next(ProductSchemeLookActivity.class);
		expect(look.findViewById(R.id.praise), "您已成功点赞");
		expect(look.findViewById(R.id.collection), "收藏成功");
		expect(look.findViewById(R.id.collection), "您已经收藏过该方案了");
		// The refused second collect left one record, on type 2, id 1.
		assertEquals(1, records("collect", 2, 2, 1));
		comment(look.findViewById(R.id.comment), "部署步骤清楚");
		toasted("评论成功");
		assertEquals(1, records("comment", 2, 2, 1));
		assertTrue(download(look.findViewById(R.id.download)).endsWith("/valrolix/scheme_zw.doc"));
		// The download is counted under type 3, id 2.
		assertEquals(1, records("download", 2, 3, 2));
	}

	@Test
	public void schemePageRefusesWhatTheServerHoldsCommentsAndDownloads() {
		login("zhangwei", "123456");
		// Row 2 of the category is scheme 3, type 3.
		SchemeLookActivity s = fromCategory(2, SchemeLookActivity.class);
		assertEquals(UIUtils.SCHEME_URL + "3/3/2/1", page(s));
		// The server already holds zhangwei's collect of this scheme, so the first tap is refused.
		expect(s.findViewById(R.id.collection), "您已经收藏过该方案了");
		expect(s.findViewById(R.id.praise), "您已成功点赞");
		expect(s.findViewById(R.id.praise), "您已经赞过该方案了");
		assertEquals(1, records("praise", 2, 3, 3));
		comments(s, "", "影像云已在两家医院试点", 3, 3);
		assertTrue(download(s.findViewById(R.id.download)).endsWith("/valrolix/scheme_yl.ppt"));
		assertEquals(1, records("download", 2, 3, 3));
	}
}
