/*
 * Exercises the library's list screens from the home and centre screens: the category list with
 * its title filter and type tree, the hot ranking ordered by views, the activity zone, and the
 * scheme-library home with its download. Tests that log in as zhangwei have their browse and
 * download records counted under user 2. The hot-ranking test stays logged out, so its views are
 * counted under user 0. Scheme 3 is 区域医疗影像云方案 throughout and opens at the same web address from
 * every list.
 */
package com.valrolix.platform.library;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.product.ProductOnlineMoreActivity;
import com.valrolix.platform.activity.scheme.ProductSchemeManageActivity;
import com.valrolix.platform.activity.scheme.SchemeLookActivity;
import com.valrolix.platform.activity.scheme.SchemeManageActivity;
import com.valrolix.platform.fragment.FragmentSchemeOnlineActivity;
import com.valrolix.platform.util.UIUtils;

import org.junit.Test;

/** Category list with type tree and filters, hot ranking, activity zone, scheme-library home. */
public class SchemeListsTest extends LibraryCase {

	@Test
	public void categoryListFiltersByTitleAndTypeTreeAndCountsAView() {
		home().findViewById(R.id.hk).performClick();
		assertEquals("请先登录", toast());
		// Without a login, the category tile only raises a toast and starts nothing.
		assertNull(nextStarted());

		login("zhangwei", "123456");
		ProductSchemeManageActivity cat = open(home().findViewById(R.id.hk), ProductSchemeManageActivity.class);
		shows(cat.list, asList("政务热线云呼叫中心方案", "政务外网安全加固方案", "区域医疗影像云方案", "智慧政务云平台解决方案", "云视讯会议"), R.id.share_file_name);
		titleButton(cat, 0).performClick();
		type(cat, R.id.Title, "安全");
		cat.findViewById(R.id.select).performClick();
		shows(cat.list, asList("政务外网安全加固方案"), R.id.share_file_name);
		// a pull-down keeps the filter
		cat.onRefresh();
		answered();
		// The refresh reloads through the same filter fields, so the one matching row remains.
		assertEquals(asList("政务外网安全加固方案"), rows(cat.list, R.id.share_file_name));
		// The title is cleared so it does not narrow the type query that follows.
		type(cat, R.id.Title, "");

		// the type tree of 行业客户 ("015"): 医疗 is a leaf, picking it lists that type
		cat.findViewById(R.id.support_type_btn).performClick();
		ListView tree = (ListView) popup().getContentView().findViewById(R.id.orgdept_listview);
		// Waits for the tree's three rows; position 2 is the 医疗 leaf.
		waitUntil(() -> tree.getAdapter().getCount() == 3);
		tree.performItemClick(null, 2, 0);
		shows(cat.list, asList("区域医疗影像云方案"), R.id.share_file_name);
		// The label joins the parent and leaf names with a hyphen.
		assertEquals("行业客户-医疗", text(cat, R.id.support_type));

		tap(cat.list, 0);
		assertEquals(UIUtils.SCHEME_URL + "3/3/2/1", started(SchemeLookActivity.class).getStringExtra("requestUrl"));
		// Opening the scheme adds one browse record for user 2 on type 3, item 3, which is the
		// scheme's id.
		waitUntil(() -> records("browse", 2, 3, 3) == 1);
	}

	@Test
	public void hotRankingPutsTheMostViewedFirst() {
		SchemeManageActivity hot = open(home().findViewById(R.id.hot_sort_layout), SchemeManageActivity.class);
		waitUntil(() -> rows(hot.list, R.id.share_file_name).size() == 10);
		assertEquals(asList("区域医疗影像云方案", "智慧政务云平台解决方案"), rows(hot.list, R.id.share_file_name).subList(0, 2));
		assertEquals("3", rows(hot.list, R.id.vtimes).get(0));
		for (int i = 0; i < 2; i++) {
			tap(hot.list, 1);
			started(SchemeLookActivity.class);
		}
		// Each tap on row 1 adds a browse record for user 0, because no one is logged in.
		waitUntil(() -> records("browse", 0, 3, 2) == 2);
		SchemeManageActivity again = open(home().findViewById(R.id.hot_sort_layout), SchemeManageActivity.class);
		waitUntil(() -> "智慧政务云平台解决方案".equals(rows(again.list, R.id.share_file_name).get(0)));
		// Two more views bring 智慧政务云平台解决方案 to 4, ahead of the former leader's 3.
		assertEquals("4", rows(again.list, R.id.vtimes).get(0));

		// a title nothing has: no rows, no page bar, also after a pull-down
		titleButton(again, 0).performClick();
		type(again, R.id.Title, "卫星");
		again.findViewById(R.id.select).performClick();
		shows(again.list, asList(), R.id.share_file_name);
		assertEquals(View.GONE, again.findViewById(R.id.bottom_layout).getVisibility());
		again.onRefresh();
		answered();
		// The refresh keeps the title filter, so the list stays empty.
		assertEquals(asList(), rows(again.list, R.id.share_file_name));
	}

	@Test
	public void activityZoneTileOpensItsCategory() {
		ProductOnlineMoreActivity zone = open(home().findViewById(R.id.hdzq_layout), ProductOnlineMoreActivity.class);
		shows(zone.list, asList("商务宽带", "云视讯会议"), R.id.numb_one_product);
		// Each zone row pairs two products side by side; row 0 holds 商务宽带 and 物联网卡.
		assertEquals("物联网卡", rows(zone.list, R.id.numb_two_product).get(0));
		assertEquals("1", rows(zone.list, R.id.numb_one_zan_num).get(1));
		// pulling past the only page
		more(zone.list);
		assertEquals("已经是最后一页了", toast());

		ProductSchemeManageActivity cat = open(row(zone.list, 1).findViewById(R.id.the_one_linearlayout), ProductSchemeManageActivity.class);
		// The tile passes its product's name as STName, and the category then lists only the
		// schemes under it, which leaves out 区域医疗影像云方案.
		assertEquals("云视讯会议", cat.getIntent().getStringExtra("STName"));
		shows(cat.list, asList("政务热线云呼叫中心方案", "政务外网安全加固方案", "智慧政务云平台解决方案", "云视讯会议"), R.id.share_file_name);
	}

	@Test
	public void schemeLibraryShowsNewestPerCategoryAndDownloadsOnce() {
		login("zhangwei", "123456");
		FragmentSchemeOnlineActivity lib = open(centre().findViewById(R.id.scheme_library), FragmentSchemeOnlineActivity.class);
		ListView l = (ListView) lib.findViewById(R.id.scheme_online_list);
		shows(l, asList("商客市场", "行业客户", "校园市场", "创新业务", "基地专区"), R.id.scheme_type_textview);
		View trade = row(l, 1);
		// Row 1 is 行业客户, whose three newest schemes fill the row's three slots in order.
		assertEquals(asList("政务热线云呼叫中心方案", "政务外网安全加固方案", "区域医疗影像云方案"), asList(text(trade, R.id.share_file_name_one),
				text(trade, R.id.share_file_name_two), text(trade, R.id.share_file_name_three)));
		assertEquals("3", text(trade, R.id.vtimes_three));

		trade.findViewById(R.id.number_three_linearlayout).performClick();
		assertTrue(started(SchemeLookActivity.class).getStringExtra("jsonObject").contains("\"SID\":3"));
		// Slot one downloads into a valrolix folder and is recorded for user 2 on type 3, item 8.
		assertTrue(download(trade.findViewById(R.id.share_files_select_one)).endsWith("/valrolix/scheme_rx.pdf"));
		assertEquals(1, records("download", 2, 3, 8));
		// again: the copy on the device opens, nothing is fetched or recorded
		trade.findViewById(R.id.share_files_select_one).performClick();
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

		trade.findViewById(R.id.scheme_more).performClick();
		// The more link opens the category list with this category's STID, which is 2.
		assertEquals(2, started(ProductSchemeManageActivity.class).getIntExtra("STID", 0));
	}
}
