package com.valrolix.platform.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrolix.platform.AppTestCase;
import com.valrolix.platform.R;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.ui.widget.tree.bean.Node;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Steps shared by the support tests: home tiles, lists, popups and orders moved on by the server as other users act. */
abstract class SupportCase extends AppTestCase {
	static final int ZHANGWEI = 2, LINA = 3, WANGQIANG = 4;

	/** Logs in and opens the home screen once it has loaded the dictionaries and the user's roles. */
	static HomeActivity home(String user) {
		login(user, "123456");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitUntil(() -> text(home.getWindow().getDecorView(), R.id.TypeTextView1).length() > 0);
		return home;
	}

	/** Clicks a home tile (or any view) and starts the screen it opens. */
	static <T extends Activity> T open(View entry) {
		while (nextStarted() != null) {
		}
		entry.performClick();
		return launch(nextStarted());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void type(View v, int id, String s) {
		((EditText) v.findViewById(id)).setText(s);
	}

	static void pick(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position, false);
		waitUntil(() -> true);
	}

	static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** The title bar button n places from the right end. */
	static View titleButton(Activity a, int n) {
		android.view.ViewGroup g = a.findViewById(R.id.ivTitleBtnRighLayout);
		return g.getChildAt(g.getChildCount() - 1 - n);
	}

	/** The text of a list's footer ("暂无数据" when a query found nothing). */
	static String footer(ListView lv) {
		return text(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv), R.id.xlistview_footer_hint_textview);
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Clicks the positive button of the latest dialog (confirmation or date picker). */
	static void confirm() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof android.app.AlertDialog) {
			((android.app.AlertDialog) d).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		} else {
			d.findViewById(R.id.btn_pos).performClick();
		}
		waitUntil(() -> true);
	}

	/** Taps the nodes of the type tree in the latest popup, by name, once the tree has arrived. */
	static void tree(String... names) {
		ListView lv = (ListView) popup().findViewById(R.id.orgdept_listview);
		for (String name : names) {
			waitUntil(() -> find(lv, name) >= 0);
			lv.performItemClick(null, find(lv, name), 0);
		}
	}

	private static int find(ListView lv, String name) {
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			if (((Node) lv.getAdapter().getItem(i)).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** The texts of the views ids in each data row of a list, joined by spaces. */
	static List<String> rows(ListView lv, int... ids) {
		List<String> out = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		for (int i = lv.getHeaderViewsCount(); i < a.getCount() - lv.getFooterViewsCount(); i++) {
			View row = a.getView(i, null, lv);
			StringBuilder b = new StringBuilder();
			for (int id : ids) {
				b.append(b.length() > 0 ? " " : "").append(text(row, id));
			}
			out.add(b.toString());
		}
		return out;
	}

	/** Sends a coded request to the server as user uid would (DATA a JSON object, a JSON array or plain text). */
	static JSONObject post(String code, int uid, Object data) throws Exception {
		BackendServer.Req r = new BackendServer.Req();
		r.code = code;
		r.uid = uid;
		r.data = data.toString();
		r.p = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
		r.arr = data instanceof JSONArray ? (JSONArray) data : null;
		r.store = server.store();
		synchronized (r.store) {
			r.user = r.store.user(uid);
			return server.call(code, r);
		}
	}

	/** zhangwei's new order for product 1 (type 1) of a customer; its SID. */
	static int submit(String customer) throws Exception {
		return post("128", ZHANGWEI, new JSONObject().put("PTID", 1).put("PID", 1).put("ProdName", "云视讯会议").put("CustomerName", customer)
				.put("customGroup", 1).put("SMSContent", "方案讲解").put("Contact", "张伟").put("Mobile", "13800000002")
				.put("City", "济南市").put("District", "历下区")).getInt("SID");
	}

	/** Moves an order on as its users would: 1 lina assigns wangqiang, 2 he accepts, 3 he gives a result, 4 lina finishes, 8 zhangwei evaluates. */
	static int moved(int sid, int state) throws Exception {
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
			int sfid = server.store().get("feedback", "SID", sid).getInt("SFID");
			post("116", LINA, new JSONArray().put(new JSONObject().put("SFID", sfid).put("workTime", 2)));
		}
		if (state >= 8) {
			post("084", ZHANGWEI, sid(sid).put("stars", "4").put("Content", "很好").put("IsSign", 0).put("SignTime", " "));
		}
		return sid;
	}

	static JSONObject sid(int sid) throws Exception {
		return new JSONObject().put("SID", sid);
	}

	/** Uploads a file for an order as the request form does (code 129, the bytes as the body). */
	static void upload(int sid, String name, byte[] bytes) throws Exception {
		String data = java.net.URLEncoder.encode(new JSONObject().put("SID", sid).put("FileName", name).toString(), "UTF-8");
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				"http://127.0.0.1:" + server.port() + "/app/129/" + data + "/" + ZHANGWEI).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(bytes);
		c.getInputStream().close();
	}

	static JSONObject order(int sid) {
		synchronized (server.store()) {
			return server.store().get("support", "SID", sid);
		}
	}

	/** The latest message of a user about an order, as "type title". */
	static String message(int uid, int sid) {
		synchronized (server.store()) {
			List<JSONObject> l = server.store().find("message", x -> x.optInt("UID") == uid && x.optInt("type") != 1 && x.optInt("recordid") == sid);
			return l.isEmpty() ? null : l.get(l.size() - 1).optInt("type") + " " + l.get(l.size() - 1).optString("Title");
		}
	}
}
