// Stand-in for the app's back-end server (not the real one): the configurable pages of assets/data.json.
package backend;

import static backend.Store.code;
import static backend.Store.eq;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Codes 130-135 (NEWCODES): contacts (txl) list and add, documents (wdgl), support materials (zcgw, the
 * "low" list), notices as module rows (xxcx) and their fields; page /page/doc/&lt;id&gt; (a web document).
 * Tables: contact id PersName Mobile Email DeptName Post UID(adder); document id Name DeptName created_at
 * Description web(true: shown as a web page) PageTag(a folder: the page it opens); material id Name DeptName
 * created_at PFName PFPath; notice (shared).
 */
public final class ModuleApi {

	private ModuleApi() {
	}

	public static void register(BackendServer s) {
		s.on("130", false, r -> {
			String dept = r.user == null ? null : r.user.optString("Department"), name = r.p.optString("PersName");
			return list(r, s(r, "addressBook", c -> (r.p.optInt("Scope") != 1 || eq(c.opt("DeptName"), dept))
					&& c.optString("PersName").contains(name)), "PersName", "Mobile", "Email", "DeptName", "Post");
		});
		s.on("131", false, r -> {
			JSONObject p = r.p;
			if (p.optString("PersName").trim().isEmpty() || p.optString("Mobile").trim().isEmpty()) {
				return code(2);
			}
			JSONObject c = Store.pick(p, "PersName", "Mobile", "Email", "DeptName", "Post").put("UID", r.uid).put("created_at", Store.now());
			r.store.add("addressBook", "id", c);
			return code(1);
		});
		s.on("132", false, r -> {
			List<JSONObject> docs = new ArrayList<>();
			for (JSONObject d : s(r, "document", d -> d.optString("Name").contains(r.p.optString("Name")))) {
				docs.add(new JSONObject(d.toString()).put("Url", d.optBoolean("web") ? "http://127.0.0.1:" + s.port() + "/page/doc/" + d.optInt("id") : ""));
			}
			return list(r, docs, "Name", "DeptName", "created_at", "Description", "Url", "PageTag");
		});
		s.on("133", false, r -> list(r, r.store.t("material"), "Name", "DeptName", "created_at", "PFName", "PFPath"));
		// module rows: one array of fields per notice, the first carrying DataId
		s.on("134", false, r -> {
			JSONObject o = Store.page(code(1), r.store.t("notice"), r.p);
			JSONArray l = o.getJSONArray("List"), rows = new JSONArray();
			for (int i = 0; i < l.length(); i++) {
				JSONObject n = l.getJSONObject(i);
				rows.put(new JSONArray().put(field("标题", n.optString("Title")).put("DataId", String.valueOf(n.optInt("ID"))))
						.put(field("发布时间", n.optString("created_at"))));
			}
			return o.put("List", rows);
		});
		s.on("135", false, r -> {
			JSONObject n = r.store.get("notice", "ID", r.p.opt("TplDataId"));
			return n == null ? code(2) : code(1).put("List", new JSONArray().put(field("标题", n.optString("Title")))
					.put(field("发布时间", n.optString("created_at"))).put(field("内容", n.optString("Content"))));
		});
		s.page("doc", (st, a) -> {
			JSONObject d = a.length < 1 ? null : st.get("document", "id", a[0]);
			return d == null || !d.optBoolean("web") ? null : Pages.html(d.optString("Name"), "<p class=\"meta\">"
					+ Pages.esc(d.optString("DeptName")) + " " + Pages.esc(d.optString("created_at")) + "</p>" + d.optString("Description"));
		});
	}

	/** Rows of a table, newest first, dated between BeginDate and EndDate when given. */
	private static List<JSONObject> s(BackendServer.Req r, String table, java.util.function.Predicate<JSONObject> p) {
		String from = r.p.optString("BeginDate"), to = r.p.optString("EndDate");
		List<JSONObject> l = r.store.find(table, d -> p.test(d) && (from.isEmpty() || d.optString("created_at").compareTo(from) >= 0)
				&& (to.isEmpty() || d.optString("created_at").compareTo(to) <= 0));
		l.sort((a, b) -> b.optString("created_at").compareTo(a.optString("created_at")));
		return l;
	}

	/** Code 1 with the current page of the rows, each cut to the keys the page shows (missing ones ""). */
	private static JSONObject list(BackendServer.Req r, List<JSONObject> rows, String... keys) throws Exception {
		JSONObject o = Store.page(code(1), rows, r.p);
		JSONArray l = o.getJSONArray("List"), out = new JSONArray();
		for (int i = 0; i < l.length(); i++) {
			JSONObject row = new JSONObject();
			for (String k : keys) {
				row.put(k, l.getJSONObject(i).optString(k));
			}
			out.put(row);
		}
		return o.put("List", out);
	}

	private static JSONObject field(String label, String value) throws Exception {
		return new JSONObject().put("FieldLabel", label).put("FieldValue", value);
	}
}
