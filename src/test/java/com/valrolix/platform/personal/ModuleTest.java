/*
 * Runs the personal centre's module pages: contacts and their search, documents and folders,
 * detail tables, the add-contact form and a module list. Each test opens the centre, starts a
 * module with entry, then reads a list page with list and waits for its rows with rows, whose
 * count argument is the number of rows expected. Detail pages are reached by tapping a row, and
 * the test checks the activity or intent started. A device turn is simulated with recreate, and a
 * landscape tablet with setQualifiers, so that both layouts are checked.
 */
package com.valrolix.platform.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.valrolix.platform.LowMainActivity;
import com.valrolix.platform.MainActivity;
import com.valrolix.platform.R;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.phone.DetailsActivity;
import com.valrolix.platform.phone.FormActivity;
import com.valrolix.platform.phone.WebDetailActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ModuleTest extends PersonalCase {
	/** The contacts page from the personal centre, its bottom tabs (all / my department) and the name search. */
	@Test
	public void contactsListTabsAndSearch() {
		login("zhangwei", "123456");
		openCentre();
		entry("txl");
		// The controller is kept so the screen can be rebuilt below.
		ActivityController<MainActivity> turned = controller(started(MainActivity.class));
		MainActivity m = turned.get();
		assertEquals("通讯录", text(m, R.id.ivTitleName));
		// Page 0 is the all-contacts tab.
		ExtendListView all = list(m, 0);
		assertEquals("姓名：赵磊 电话：13900000011 部门：政企客户部", rows(all, 4).get(0));
		// The my-department tab holds two contacts.
		assertEquals(2, rows(list(m, 1), 2).size());
		titleButton(m, 1).performClick(); // search (add is the last)
		// The search panel sits beside the list, inside its parent.
		View panel = ((View) all.getParent()).findViewById(R.id.search_layout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		type(panel, R.id.name, "孙");
		panel.findViewById(R.id.select).performClick();
		assertEquals(Arrays.asList("姓名：孙丽 电话：13900000012 部门：市场部"), rows(all, 1));
		// a name nobody has: an empty list
		titleButton(m, 1).performClick();
		type(panel, R.id.name, "钱");
		panel.findViewById(R.id.select).performClick();
		// Only the call is made: zero rows is what is expected.
		rows(all, 0);
		turned.recreate(); // turning the device rebuilds the screen and its list pages
		// After the rebuild the first page loads its four rows again.
		rows(list(turned.get(), 0), 4);
	}

	/** A contact's table detail and a document's article detail. */
	@Test
	public void tableAndArticleDetails() {
		// This test does not log in.
		openCentre();
		entry("txl");
		MainActivity m = next(MainActivity.class);
		ExtendListView all = list(m, 0);
		rows(all, 4);
		tap(all, 2);
		DetailsActivity d = next(DetailsActivity.class);
		ListView table = (ListView) d.findViewById(R.id.table_lv);
		StringBuilder shown = new StringBuilder();
		// Each table row is a HashMap with a label and a value, joined here into one string.
		for (int i = 0; i < table.getAdapter().getCount(); i++) {
			HashMap<?, ?> row = (HashMap<?, ?>) table.getAdapter().getItem(i);
			shown.append(row.get("label")).append('=').append(row.get("value")).append(';');
		}
		assertEquals("姓名=周涛;电话=13900000013;邮箱=zhoutao@example.com;部门=支撑中心;职务=解决方案经理;", shown.toString());

		entry("wdgl");
		ExtendListView docs = list(next(MainActivity.class), 0);
		// Row 2 of the documents list is the white paper.
		assertEquals("名称：云产品白皮书 发布部门：市场部", rows(docs, 3).get(2));
		tap(docs, 2);
		d = next(DetailsActivity.class);
		assertEquals("云产品白皮书", text(d, R.id.title_tv));
		assertEquals("2025-01-08 10:00:00", text(d, R.id.time_tv));
	}

	/** Adding a contact through the page's form; the phone number is required. */
	@Test
	public void addContactForm() {
		login("zhangwei", "123456");
		openCentre();
		entry("txl");
		MainActivity m = next(MainActivity.class);
		rows(list(m, 0), 4);
		// The first title button is add.
		titleButton(m, 0).performClick();
		FormActivity f = next(FormActivity.class);
		ViewGroup form = (ViewGroup) f.findViewById(R.id.form_ll);
		((EditText) form.findViewWithTag("PersName")).setText("郑新");
		((EditText) form.findViewWithTag("Post")).setText("售前工程师");
		f.findViewById(R.id.bar_save).performClick();
		// Without a phone number the save is refused with the field's label before the error text,
		// and nothing is stored.
		assertEquals("电话" + f.getString(R.string.commit_error), toast());
		assertTrue(server.store().find("addressBook", "PersName", "郑新").isEmpty());
		((EditText) form.findViewWithTag("Mobile")).setText("13900000099");
		f.findViewById(R.id.bar_save).performClick();
		// After a successful save the form closes itself.
		waitUntil(f::isFinishing);
		assertEquals(f.getString(R.string.save_success), toast());
		assertEquals("13900000099", stored("addressBook", "PersName", "郑新").optString("Mobile"));

		// on a landscape tablet the form opens beside the list, and saving closes the form only
		RuntimeEnvironment.setQualifiers("xlarge-land");
		entry("txl");
		MainActivity wide = next(MainActivity.class);
		titleButton(wide, 0).performClick();
		ViewGroup pane = (ViewGroup) wide.findViewById(R.id.form_ll);
		((EditText) pane.findViewWithTag("PersName")).setText("郑安");
		((EditText) pane.findViewWithTag("Mobile")).setText("13900000098");
		clickExpect(wide.findViewById(R.id.bar_save), wide.getString(R.string.save_success));
		assertFalse(wide.isFinishing());
		// The main screen stays open, and only the form pane is removed.
		assertNull(wide.findViewById(R.id.form_ll));
	}

	/** A document folder opens its "low" list; a row's attachment is downloaded and opened, a row without one opens nothing. */
	@Test
	public void folderOpensLowListAndAttachment() throws Exception {
		openCentre();
		entry("wdgl");
		ExtendListView docs = list(next(MainActivity.class), 0);
		assertEquals("名称：支撑资料 发布部门：支撑中心", rows(docs, 3).get(0));
		tap(docs, 0);
		ActivityController<LowMainActivity> turned = controller(started(LowMainActivity.class));
		// Both rows are awaited before the rebuild.
		rows(list(turned.get(), 0), 2);
		turned.recreate();
		LowMainActivity low = turned.get();
		assertEquals("支撑资料", text(low, R.id.ivTitleName));
		ExtendListView files = list(low, 0);
		assertEquals(Arrays.asList("名称：智慧园区方案 部门：支撑中心", "名称：专线报价单 部门：支撑中心"), rows(files, 2));
		tap(files, 1);
		// Row 1 has no attachment, so the tap starts nothing.
		assertNull(nextStarted());
		tap(files, 0);
		// The download takes time, so the view intent is awaited rather than read at once.
		Intent open = awaitStarted();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/pdf", open.getType());
		File got = new File(open.getData().getPath());
		assertEquals("smart_park.pdf", got.getName());
		// The opened file is the downloaded PDF itself.
		assertTrue(new String(Files.readAllBytes(got.toPath()), "UTF-8").contains("smart park solution"));
	}

	/** A document that is a web page opens in the web detail, titled with the page name. */
	@Test
	public void webDocument() {
		openCentre();
		entry("wdgl");
		ExtendListView docs = list(next(MainActivity.class), 0);
		rows(docs, 3);
		tap(docs, 1);
		WebDetailActivity w = next(WebDetailActivity.class);
		assertEquals("文档资料", text(w, R.id.ivTitleName));
		String url = shadowOf((WebView) w.findViewById(R.id.detail_web)).getLastLoadedUrl();
		// Row 1 is a web document whose page URL ends in its id 2.
		assertTrue(url, url.endsWith("/page/doc/2"));
	}

	/** Module lists (rows of labelled fields) and their field tables, fetched by the row's data id. */
	@Test
	public void moduleRowsAndFields() {
		openCentre();
		entry("xxcx");
		ExtendListView l = list(next(MainActivity.class), 0);
		// The first page holds at most ten notices, so the wait count is capped at ten.
		assertEquals("标题：系统上线通知 发布时间：2025-01-06 09:00:00", rows(l, Math.min(10, server.store().t("notice").size())).get(0));
		tap(l, 1);
		DetailsActivity d = next(DetailsActivity.class);
		ListView table = (ListView) d.findViewById(R.id.table_lv);
		// The field table is fetched by the row's data id after the page opens, so its three rows
		// are awaited.
		waitUntil(() -> table.getAdapter().getCount() == 3);
		assertEquals("支撑申请填写规范", ((HashMap<?, ?>) table.getAdapter().getItem(0)).get("value"));
	}
}
