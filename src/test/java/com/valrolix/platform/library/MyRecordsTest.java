/*
 * Both tests first view or comment on the top scheme of the hot ranking as zhangwei. They then
 * open the matching record tab from the centre and check that its single record leads back to that
 * scheme's web page. Finally they check that the record disappears under a type filter that has
 * nothing of that type.
 */
package com.valrolix.platform.library;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.CommonWebViewActivity;
import com.valrolix.platform.activity.MyBrowseRecordActivity;
import com.valrolix.platform.activity.MyCommentActivity;
import com.valrolix.platform.activity.scheme.SchemeLookActivity;
import com.valrolix.platform.activity.scheme.SchemeManageActivity;
import com.valrolix.platform.util.UIUtils;

import org.junit.Test;

/** My browsing history, my comments: rows of what the user did, filtered by type, each opening its item. */
public class MyRecordsTest extends LibraryCase {

	/** The hottest scheme (区域医疗影像云方案), opened from the hot ranking. */
	private static SchemeLookActivity hottest() {
		login("zhangwei", "123456");
		SchemeManageActivity hot = open(home().findViewById(R.id.hot_sort_layout), SchemeManageActivity.class);
		// Waits for ten loaded rows so that row 0 is the top of the ranking.
		waitUntil(() -> rows(hot.list, R.id.share_file_name).size() == 10);
		tap(hot.list, 0);
		return next(SchemeLookActivity.class);
	}

	/** The record list shows one row (its text, where it is from) that opens the scheme; row p of the type filter empties it. */
	private static void showsTheScheme(Activity a, ListView list, String text, String from, int p) {
		shows(list, asList(text), R.id.my_question);
		assertEquals(from, rows(list, R.id.my_question_title).get(0));
		tap(list, 0);
		// Opening a record starts the web view at the scheme's address, the same one the category
		// list opens.
		assertEquals(UIUtils.SCHEME_URL + "3/3/2/1", started(CommonWebViewActivity.class).getStringExtra("requestUrl"));
		titleButton(a, 0).performClick();
		((ListView) popup().getContentView().findViewById(R.id.lv_dialog)).performItemClick(null, p, 0);
		// The chosen type holds no records for this user, so the list is empty.
		shows(list, asList(), R.id.my_question);
	}

	@Test
	public void browsingHistoryListsWhatWasViewedAndOpensIt() {
		hottest();
		MyBrowseRecordActivity b = open(centre().findViewById(R.id.tab_browse_me), MyBrowseRecordActivity.class);
		showsTheScheme(b, b.list, "区域医疗影像云方案", "类型：方案库", 3); // 共享库: nothing viewed
	}

	@Test
	public void myCommentsListWhatWasCommentedAndOpenIt() {
		comment(hottest().findViewById(R.id.comment), "影像云方案已转发客户");
		// The comment is saved asynchronously, so the record tab is opened only after the success
		// toast.
		toasted("评论成功");
		MyCommentActivity c = open(centre().findViewById(R.id.tab_comment_me), MyCommentActivity.class);
		showsTheScheme(c, c.list, "       影像云方案已转发客户", "来自于：方案库", 5); // 支撑单: none written
	}
}
