/*
 * Drives the shared-file screens as the user zhangwei: the share zone tab and its search, a file's
 * page with collect, praise, comment and download, and the personal-centre lists of own files,
 * shared files, collections and downloads. Each test logs in, opens a list from a home or centre
 * control, waits for its rows by file name, and taps a row into a FileLookActivity. It then checks
 * both the toast each action gives and the record it leaves in the server store. Steps depend on
 * their order: a second collect is refused only because the first one was stored, and list sizes
 * are awaited after each change before rows are indexed again.
 */
package com.valrolix.platform.library;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.MyDownloadActivity;
import com.valrolix.platform.activity.scheme.MyCollectionSchemeActivity;
import com.valrolix.platform.activity.share.FileLookActivity;
import com.valrolix.platform.activity.share.MyFilesOnlineActivity;
import com.valrolix.platform.activity.share.MyShareFilesOnlineActivity;
import com.valrolix.platform.fragment.FragmentShareOnlineActivity;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.util.UIUtils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Share zone, a shared file, my files, my shared files, my collections, my downloads. */
public class SharedFilesTest extends LibraryCase {

	/**
	 * Tapping the share tab replaces the fragment in fl_content later, so the cast waits until the
	 * fragment found there is the share zone; casting straight after the click could still get the
	 * previous tab's fragment.
	 */
	private static FragmentShareOnlineActivity zone(HomeActivity home) {
		home.findViewById(R.id.rb_share).performClick();
		waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof FragmentShareOnlineActivity);
		return (FragmentShareOnlineActivity) home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
	}

	/** Taps data row p of a file list and starts the file's page. */
	private static FileLookActivity look(ListView list, int p) {
		tap(list, p);
		return next(FileLookActivity.class);
	}

	@Test
	public void shareZoneSearchesAndAFileIsCollectedPraisedCommentedAndDownloaded() {
		login("zhangwei", "123456");
		FragmentShareOnlineActivity z = zone(home());
		// Before any search the zone lists these three files in this order, and the row indexes 0
		// and 2 below pick files by it.
		shows(z.share_zone_list, asList("校园营销案例集", "政企客户拜访指引", "2025年产品资费手册"), R.id.share_file_name);
		// the uploader is the server's: collecting one's own upload is refused
		FileLookActivity own = look(z.share_zone_list, 0);
		expect(own.findViewById(R.id.collection), "不能收藏自己上传的文件");
		// praised before (server's record)
		expect(look(z.share_zone_list, 2).findViewById(R.id.praise), "您已经赞过该文件了");

		// The title's right button opens the search panel inside the fragment; searching by the
		// name typed into AddUser leaves one file.
		z.getView().findViewById(R.id.ivTitleBtnRigh).performClick();
		type(z.getView(), R.id.AddUser, "李娜");
		z.getView().findViewById(R.id.select).performClick();
		shows(z.share_zone_list, asList("政企客户拜访指引"), R.id.share_file_name);
		// A refresh fetches the list again, and the search filter still applies, so after the
		// reply the list keeps the one file instead of falling back to all three.
		z.onRefresh();
		answered();
		assertEquals(asList("政企客户拜访指引"), rows(z.share_zone_list, R.id.share_file_name));
		FileLookActivity f = look(z.share_zone_list, 0);
		// The page URL carries the file id 10 and type 4, the same pair the record counts below
		// use.
		assertEquals(UIUtils.FILE_URL + "10/4/2/1", f.getIntent().getStringExtra("requestUrl"));
		expect(f.findViewById(R.id.collection), "收藏成功");
		// The second tap on the same button proves the first collect was stored: it now answers
		// that the file is already collected.
		expect(f.findViewById(R.id.collection), "您已经收藏过该文件了");
		expect(f.findViewById(R.id.praise), "您已成功点赞");
		comment(f.findViewById(R.id.comment), "拜访前照此准备");
		toasted("评论成功");
		// Exactly one record of each kind for user 2 on type 4, id 10; a count of 2 would mean an
		// action was sent twice.
		assertEquals(asList(1, 1, 1), asList(records("collect", 2, 4, 10), records("praise", 2, 4, 10), records("comment", 2, 4, 10)));
		assertTrue(download(f.findViewById(R.id.download)).endsWith("/valrolix/visit_guide.doc"));
	}

	@Test
	public void myFilesArePublishedUnpublishedDeletedAndDownloaded() {
		login("zhangwei", "123456");
		// The six rows come in this order, and every row index below picks a file by it.
		MyFilesOnlineActivity m = open(centre().findViewById(R.id.my_files), MyFilesOnlineActivity.class);
		shows(m.myfiles_list, asList("校园营销案例集", "张伟销售周报", "政企客户拜访指引", "区域医疗影像云方案",
				"智慧校园网络建设方案", "商铺宽带融合营销方案"), R.id.share_file_name);
		// The bottom action bar is held in the private field mPopView, so it is read by
		// reflection; ticking a row's select control makes the bar's actions apply to that row.
		View bar = ReflectionHelpers.getField(m, "mPopView");
		row(m.myfiles_list, 1).findViewById(R.id.share_files_select).performClick();
		expect(bar.findViewById(R.id.bottom_public), "操作成功");
		// Publishing row 1 sets share to 1 on the stored file FID 11.
		assertEquals(1, stored("file", "FID", 11).optInt("share"));
		// The list reloads after each action; waiting for its six rows again keeps the next row
		// lookup off a list still being rebuilt.
		waitUntil(() -> rows(m.myfiles_list, R.id.share_file_name).size() == 6);
		row(m.myfiles_list, 0).findViewById(R.id.share_files_select).performClick();
		expect(bar.findViewById(R.id.bottom_personal), "操作成功");
		// Making row 0 personal sets share back to 0 on FID 12.
		assertEquals(0, stored("file", "FID", 12).optInt("share"));

		// only one's own uploads may be shared; what is not one's own is taken out of the list
		waitUntil(() -> rows(m.myfiles_list, R.id.share_file_name).size() == 6);
		row(m.myfiles_list, 3).findViewById(R.id.share_files_select).performClick();
		// Row 3 is not zhangwei's upload, so publishing is refused, while deleting it succeeds.
		expect(bar.findViewById(R.id.bottom_public), "已超出您的分享权限，分享失败");
		expect(bar.findViewById(R.id.bottom_delete), "删除成功");
		// After the delete no collect record of user 2 remains on type 3, id 3, and the list drops
		// to five rows.
		assertEquals(0, records("collect", 2, 3, 3));
		waitUntil(() -> rows(m.myfiles_list, R.id.share_file_name).size() == 5);

		row(m.myfiles_list, 2).findViewById(R.id.share_files_select).performClick();
		// Row 2 is the visit guide once row 3 is gone, so the download lands under the same file
		// name as in the share zone test.
		assertTrue(download(bar.findViewById(R.id.bottom_download)).endsWith("/valrolix/visit_guide.doc"));
		// A second tap on the same select control clears the choice, so delete has nothing to act
		// on and asks for a file first.
		row(m.myfiles_list, 2).findViewById(R.id.share_files_select).performClick();
		expect(bar.findViewById(R.id.bottom_delete), "请先选择文件");
	}

	@Test
	public void mySharedFilesListTheSharedUploadsAndOpenThem() {
		centre().findViewById(R.id.my_share_files).performClick();
		// Without a login the entry only shows the log-in toast.
		assertEquals("请先登录", toast());

		login("zhangwei", "123456");
		MyShareFilesOnlineActivity s = open(centre().findViewById(R.id.my_share_files), MyShareFilesOnlineActivity.class);
		// Only one of zhangwei's uploads is shared, so this list holds one row.
		shows(s.myshare_list, asList("校园营销案例集"), R.id.share_file_name);
		FileLookActivity f = look(s.myshare_list, 0);
		// The shared file is id 12; it is his own upload, so collecting it is refused.
		assertEquals(UIUtils.FILE_URL + "12/4/2/1", f.getIntent().getStringExtra("requestUrl"));
		expect(f.findViewById(R.id.collection), "不能收藏自己上传的文件");
	}

	@Test
	public void myCollectionsOpenAsCollected() {
		login("zhangwei", "123456");
		// my_colletion is the collections entry; it opens MyCollectionSchemeActivity.
		MyCollectionSchemeActivity c = open(centre().findViewById(R.id.my_colletion), MyCollectionSchemeActivity.class);
		shows(c.scheme_online_my_list, asList("区域医疗影像云方案"), R.id.share_file_name);
		FileLookActivity f = look(c.scheme_online_my_list, 0);
		assertEquals(UIUtils.FILE_URL + "3/4/2/1", f.getIntent().getStringExtra("requestUrl"));
		// Opened from the collection list, collect answers that the file is already in the
		// collection.
		expect(f.findViewById(R.id.collection), "已在您的收藏中");
	}

	@Test
	public void myDownloadsListWhatWasDownloaded() {
		centre().findViewById(R.id.my_download).performClick();
		assertEquals("请先登录", toast());

		login("zhangwei", "123456");
		MyCollectionSchemeActivity c = open(centre().findViewById(R.id.my_colletion), MyCollectionSchemeActivity.class);
		waitUntil(() -> rows(c.scheme_online_my_list, R.id.share_file_name).size() == 1);
		// The download starts straight from the collection row's select control, without opening
		// the file's page.
		assertTrue(download(row(c.scheme_online_my_list, 0).findViewById(R.id.share_files_select)).endsWith("/valrolix/scheme_yl.ppt"));

		MyDownloadActivity d = open(centre().findViewById(R.id.my_download), MyDownloadActivity.class);
		// The list holds this download and the visit guide, which this test did not download, in
		// this order.
		shows(d.scheme_online_mydownload_list, asList("区域医疗影像云方案", "政企客户拜访指引"), R.id.share_file_name);
		tap(d.scheme_online_mydownload_list, 1);
		// Row 1 opens the visit guide's page, file id 10.
		assertEquals(UIUtils.FILE_URL + "10/4/2/1", started(FileLookActivity.class).getStringExtra("requestUrl"));
	}
}
