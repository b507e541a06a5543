/*
 * Helpers either drive the UI as a user would or act directly on the test server. submit and moved
 * post the request codes each user's action sends, so a test can start from an order already in
 * the state it needs. order, message and stored read the server's store back to check results. The
 * UI helpers poll through waitUntil because screens fill in their data after they open.
 */
package com.valrolix.platform.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.valrolix.platform.AppTestCase;
import com.valrolix.platform.R;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.ui.widget.tree.bean.Node;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Steps shared by the support tests: home tiles, lists, popups and orders moved on by the server as other users act. */
abstract class SupportCase extends AppTestCase {
	/**
	 * Server user ids of the requester, the approver and the handler. WANGQIANG's 4 is the
	 * PersonId that moved assigns.
	 */
	static final int ZHANGWEI = 2, LINA = 3, WANGQIANG = 4;

	/** Logs in and opens the home screen once it has loaded the dictionaries and the user's roles. */
	static HomeActivity home(String user) {
		// Every user logs in with the same password, 123456.
		login(user, "123456");
		return home();
	}

	/** Waits until the list holds one order, taps it and starts the screen it opens, which must be of that class. */
	static <T extends Activity> T openOnly(ListView list, Class<T> c) {
		waitUntil(() -> rows(list).size() == 1);
		// Clears the intents started so far, so that next returns the screen this click starts.
		dropStarted();
		// Position 1 is the first row after the list's header, which is the single order.
		list.performItemClick(null, 1, 0);
		return next(c);
	}

	/** Saves the popup with no reason (refused with that toast after the confirmation), then with the reason. */
	static void withReason(View pop, int save, String refusal, int field, String reason) {
		pop.findViewById(save).performClick();
		// Each save asks for confirmation first, so the empty-reason refusal only shows once it is
		// confirmed.
		confirm();
		assertEquals(refusal, toast());
		type(pop, field, reason);
		pop.findViewById(save).performClick();
		confirm();
	}

	static void touch(View v) {
		// Fields that open a picker on touch react to this ACTION_DOWN alone, so no ACTION_UP is
		// sent.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** The text of a list's footer ("暂无数据" when a query found nothing). */
	static String footer(ListView lv) {
		// The footer is the adapter's last view, so this needs a footer row even when there is no
		// data.
		return text(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv), R.id.xlistview_footer_hint_textview);
	}

	/** Taps the nodes of the type tree in the latest popup, by name, once the tree has arrived. */
	static void tree(String... names) {
		ListView lv = (ListView) popup().getContentView().findViewById(R.id.orgdept_listview);
		for (String name : names) {
			// Each name is awaited before it is tapped, because tapping a node loads the level
			// below it.
			waitUntil(() -> find(lv, name) >= 0);
			lv.performItemClick(null, find(lv, name), 0);
		}
	}

	private static int find(ListView lv, String name) {
		// The adapter is checked on every pass because the tree may not have one yet. The method
		// returns -1 until the name appears.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			if (((Node) lv.getAdapter().getItem(i)).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** zhangwei's new order for product 1 (type 1) of a customer; its SID. */
	static int submit(String customer) throws Exception {
		// Request code 128 files a new order as ZHANGWEI; the response carries its SID.
		return post("128", ZHANGWEI, new JSONObject().put("PTID", 1).put("PID", 1).put("ProdName", "云视讯会议").put("CustomerName", customer)
				.put("customGroup", 1).put("SMSContent", "方案讲解").put("Contact", "张伟").put("Mobile", "13800000002")
				.put("City", "济南市").put("District", "历下区")).getInt("SID");
	}

	/** Moves an order on as its users would: 1 lina assigns wangqiang, 2 he accepts, 3 he gives a result, 4 lina finishes, 8 zhangwei evaluates. */
	static int moved(int sid, int state) throws Exception {
		// Each state also runs every step below it, so moved(sid, 4) assigns, accepts, answers
		// with 2 days and finishes. A state from 5 to 7 acts like 4, and one above 8 acts like 8.
		if (state >= 1) {
			post("061", LINA, sid(sid).put("PersonId", "4").put("Remark", "请尽快"));
		}
		if (state >= 2) {
			post("087", WANGQIANG, sid(sid).put("State", 2));
		}
		if (state >= 3) {
			post("048", WANGQIANG, sid(sid).put("worktime", "2").put("ConfirmDesc", "已完成方案讲解"));
		}
		if (state >= 4) {
			// Finishing confirms work days per feedback row, so the SFID of the row made in step 3
			// is read back from the store.
			int sfid = stored("feedback", "SID", sid).getInt("SFID");
			post("116", LINA, new JSONArray().put(new JSONObject().put("SFID", sfid).put("workTime", 2)));
		}
		if (state >= 8) {
			// Evaluates with 4 stars and IsSign 0, which leaves signing for later. SignTime is a
			// single space, not a date.
			post("084", ZHANGWEI, sid(sid).put("stars", "4").put("Content", "很好").put("IsSign", 0).put("SignTime", " "));
		}
		return sid;
	}

	static JSONObject sid(int sid) throws Exception {
		return new JSONObject().put("SID", sid);
	}

	/** Uploads a file for an order as the request form does (code 129, the bytes as the body). */
	static void upload(int sid, String name, byte[] bytes) throws Exception {
		// The JSON describing the file goes URL-encoded into the path, followed by the uploader's
		// id. The raw bytes are the POST body.
		String data = java.net.URLEncoder.encode(new JSONObject().put("SID", sid).put("FileName", name).toString(), "UTF-8");
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				"http://127.0.0.1:" + server.port() + "/app/129/" + data + "/" + ZHANGWEI).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(bytes);
		// Reading the response waits for the upload to finish before the test goes on.
		c.getInputStream().close();
	}

	static JSONObject order(int sid) {
		return stored("support", "SID", sid);
	}

	/** The latest message of a user about an order, as "type title". */
	static String message(int uid, int sid) {
		// Holds the store's lock while reading, because the server may be writing to it.
		synchronized (server.store()) {
			// Messages of type 1 are left out. The last match in the list is taken as the latest.
			List<JSONObject> l = server.store().find("message", x -> x.optInt("UID") == uid && x.optInt("type") != 1 && x.optInt("recordid") == sid);
			return l.isEmpty() ? null : l.get(l.size() - 1).optInt("type") + " " + l.get(l.size() - 1).optString("Title");
		}
	}
}
