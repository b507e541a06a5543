// Stand-in for the app's back-end server (not the real one): instant messages, notices, news, polling and search.
package backend;

import static backend.Store.code;
import static backend.Store.eq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Codes 034 040 057 058 065 080 124 125 (api.md §3, §4, §7, §13; NEWCODES) and the news page /page/news/&lt;ID&gt;.
 * Tables: message (Store header: id UID Title type recordid Sta created_at, Pushed once a poll told of it),
 * notice (ID Title Content created_at), noticeRead / noticePushed (UID ID: read by / polled for a user),
 * news (ID Title ImageUrl Content created_at).
 */
public final class MessageApi {

	/** Message types by the poll field that tells of them (065): zcd approvals, rw tasks, yzc supported, ywc finished. */
	private static final String[] POLL = { "zcd", "rw", "yzc", "ywc" };
	private static final int[][] POLL_TYPES = { { 0, 3, 7 }, { 4 }, { 5 }, { 6 } };

	private MessageApi() {
	}

	public static void register(BackendServer s) {
		s.on("040", true, r -> {
			Object uid = r.user.opt("UID");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject m : newest(r.store.find("message", "UID", uid), "id")) {
				rows.add(Store.pick(m, "id", "Title", "type", "created_at").put("recordid", m.optInt("recordid"))
						.put("Sta", m.optInt("Sta")).put("State", m.optInt("Sta") == 1 ? "已读" : "未读"));
			}
			return Store.page(code(1), rows, r.p);
		});
		s.on("058", true, r -> {
			List<String> ids = Arrays.asList(r.p.optString("id").split(","));
			Object uid = r.user.opt("UID");
			List<JSONObject> mine = r.store.find("message", m -> eq(m.opt("UID"), uid) && ids.stream().anyMatch(i -> eq(i, m.opt("id"))));
			int state = r.p.optInt("State");
			if (state == 2) {
				r.store.t("message").removeAll(mine);
			} else if (state == 1) {
				mine.removeIf(m -> m.optInt("Sta") == 1);
				for (JSONObject m : mine) {
					m.put("Sta", 1);
				}
			}
			return code(mine.isEmpty() || state < 1 || state > 2 ? 2 : 1);
		});
		s.on("124", true, r -> {
			int state = r.p.optInt("State");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject n : newest(r.store.t("notice"), "ID")) {
				if (read(r.store, r.user, n) == (state == 1)) {
					rows.add(Store.pick(n, "ID", "Title", "Content", "created_at"));
				}
			}
			return Store.page(code(1), rows, r.p);
		});
		s.on("125", false, r -> {
			JSONObject n = r.store.get("notice", "ID", r.p.opt("ID"));
			return n == null ? code(2) : Store.pick(n, "Title", "Content", "created_at").put("Code", 1);
		});
		s.on("057", true, r -> {
			JSONObject n = r.store.get("notice", "ID", r.data.trim());
			if (n == null || read(r.store, r.user, n)) {
				return code(2);
			}
			r.store.add("noticeRead", "id", new JSONObject().put("UID", r.user.opt("UID")).put("ID", n.opt("ID")));
			return code(1);
		});
		s.on("065", true, MessageApi::poll);
		s.on("034", false, r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject n : newest(r.store.t("news"), "ID")) {
				rows.add(Store.pick(n, "ID", "Title", "ImageUrl", "created_at").put("Nurl",
						"http://127.0.0.1:" + s.port() + "/page/news/" + n.opt("ID")));
			}
			return Store.page(code(1), rows, r.p);
		});
		s.page("news", (st, a) -> {
			JSONObject n = a.length < 1 ? null : st.get("news", "ID", a[0]);
			return n == null ? null : Pages.html(n.optString("Title"), "<p class=\"meta\">" + Pages.esc(n.optString("created_at"))
					+ "</p><div class=\"desc\">" + Pages.esc(n.optString("Content")) + "</div>");
		});
		s.on("080", false, MessageApi::search);
	}

	/** Rows sorted newest first (created_at, then id). */
	private static List<JSONObject> newest(List<JSONObject> rows, String idKey) {
		List<JSONObject> l = new ArrayList<>(rows);
		l.sort(Comparator.comparing((JSONObject x) -> x.optString("created_at")).thenComparingDouble(x -> Store.num(x.opt(idKey)))
				.reversed());
		return l;
	}

	private static boolean read(Store s, JSONObject user, JSONObject notice) {
		return s.count("noticeRead", x -> eq(x.opt("UID"), user.opt("UID")) && eq(x.opt("ID"), notice.opt("ID"))) > 0;
	}

	/** 065: what is new for the path user since the last poll: unread notices (tz) and unread messages by kind. */
	private static JSONObject poll(BackendServer.Req r) throws Exception {
		Store s = r.store;
		Object uid = r.user.opt("UID");
		int tz = 0;
		for (JSONObject n : s.t("notice")) {
			if (!read(s, r.user, n) && s.count("noticePushed", x -> eq(x.opt("UID"), uid) && eq(x.opt("ID"), n.opt("ID"))) == 0) {
				s.add("noticePushed", "id", new JSONObject().put("UID", uid).put("ID", n.opt("ID")));
				tz++;
			}
		}
		JSONObject o = code(1).put("tz", tz).put("zxhy", 0);
		for (int k = 0; k < POLL.length; k++) {
			StringBuilder text = new StringBuilder();
			for (JSONObject m : s.find("message", "UID", uid)) {
				if (m.optInt("Sta") != 1 && !m.optBoolean("Pushed") && Arrays.stream(POLL_TYPES[k]).anyMatch(t -> t == m.optInt("type"))) {
					m.put("Pushed", true);
					text.append(text.length() > 0 ? "；" : "").append(m.optString("Title"));
				}
			}
			o.put(POLL[k], text.toString());
		}
		return o;
	}

	/** 080: products, schemes and shared files (share 1) whose name holds KEY (any case), newest first; a blank KEY finds nothing. */
	private static JSONObject search(BackendServer.Req r) throws Exception {
		String key = r.p.optString("KEY").trim().toLowerCase();
		Store s = r.store;
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject x : key.isEmpty() ? new ArrayList<JSONObject>() : s.t("product")) {
			String name = name(x, "Name", "Title");
			if (name.toLowerCase().contains(key)) {
				rows.add(new JSONObject().put("Type", 1).put("PID", x.opt("PID")).put("SID", x.opt("PID")).put("PTID", x.optInt("PTID"))
						.put("Name", name).put("Title", name).put("BaseInfo", name(x, "BaseInfo", "Profile", "Description"))
						.put("created_at", x.optString("created_at")));
			}
		}
		for (JSONObject x : key.isEmpty() ? new ArrayList<JSONObject>() : s.t("scheme")) {
			if (name(x, "Title", "Name").toLowerCase().contains(key)) {
				rows.add(new JSONObject().put("Type", 2).put("SID", x.opt("SID")).put("Title", name(x, "Title", "Name"))
						.put("created_at", x.optString("created_at")));
			}
		}
		for (JSONObject x : key.isEmpty() ? new ArrayList<JSONObject>() : s.t("file")) {
			if (x.optInt("share") == 1 && name(x, "FTitle", "Title").toLowerCase().contains(key)) {
				rows.add(new JSONObject().put("Type", 3).put("FID", x.opt("FID")).put("FTitle", name(x, "FTitle", "Title"))
						.put("created_at", name(x, "created_at", "AddDate")));
			}
		}
		rows.sort(Comparator.comparing((JSONObject x) -> x.optString("created_at")).reversed());
		return code(1).put("List", Store.arr(rows)).put("Count", rows.size());
	}

	private static String name(JSONObject row, String... keys) {
		for (String k : keys) {
			if (row.optString(k).length() > 0) {
				return row.optString(k);
			}
		}
		return "";
	}
}
