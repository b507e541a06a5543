// Stand-in for the app's back-end server (not the real one): parks, buildings, customers, contacts, visits, opportunities.
package backend;

import static backend.Store.code;
import static backend.Store.eq;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Codes 049 050 051 054 055 056 066 067 068 070 071 072 074 082 083 (api.md §10). Tables (parks are "market"):
 * building  mbid maid mbname mbfloors mhtml
 * customer  mcid maid mbid maname Province City District (the park's) cpid(owner) created_at + the form fields of 054
 * emend     id mcid UID(editor) Content created_at     contact  crid mcid cpid created_at + the form fields of 067
 * visit     cvid mcid cpid cvcontent cvtime cvlon cvlat cvlocation path[{vfpath}]
 * chance    coid mcid cpid cocomplete(0/1) coclose(0/1) created_at + the text fields of 074
 * Customers and contacts are shared by all users; visits and opportunities are their recorder's (a super user sees all).
 */
public final class CustomerApi {

	/** Form fields of a customer (054) and their labels in an amendment record. */
	private static final String[] CUSTOMER = { "mcname", "mcaddress", "typecustom", "mcindustry", "mcgrade", "mctotal",
			"mcexpenditure", "mcincome", "mctmobile", "mctbroadband", "mcomobile", "mcobroadband", "mcremark" };
	private static final String[] LABEL = { "客户名称", "客户地址", "产品行业", "行业细类", "客户等级", "员工规模", "潜在消费", "客户收入",
			"本网手机", "本网宽带", "异网手机", "异网宽带", "备注" };
	private static final String[] CONTACT = { "crname", "crtype", "crdept", "crpost", "crmobile", "crfixedline", "cremail",
			"crbirthday", "crtightness", "crinfluence" };
	private static final String[] CHANCE = { "comobile", "cofixednet", "coict", "coapplication", "coproduct", "coother" };

	private CustomerApi() {
	}

	public static void register(BackendServer s) {
		s.on("049", true, r -> page(r, r.store.find("market", m -> has(m, "maname", r.p.optString("maname")) && inArea(m, r.p)),
				m -> copy(m).put("matotal", r.store.count("customer", c -> eq(c.opt("maid"), m.opt("maid"))))));
		s.on("050", true, r -> {
			JSONObject park = r.store.get("market", "maid", r.p.opt("maid"));
			return page(r, r.store.find("building", b -> park != null && eq(b.opt("maid"), park.opt("maid"))
					&& has(b, "mbname", r.p.optString("mbname")) && inArea(park, r.p)),
					b -> copy(b).put("maname", park.optString("maname"))
							.put("mbtotal", r.store.count("customer", c -> eq(c.opt("mbid"), b.opt("mbid")))));
		});
		s.on("051", true, r -> page(r, r.store.find("customer", c -> has(c, "mcname", r.p.optString("mcname")) && inArea(c, r.p)
				&& (r.p.optInt("maid") <= 0 || eq(c.opt("maid"), r.p.opt("maid")))
				&& (r.p.optInt("mbid") <= 0 || eq(c.opt("mbid"), r.p.opt("mbid")))), CustomerApi::copy));
		s.on("054", true, CustomerApi::saveCustomer);
		s.on("082", false, r -> {
			String parent = r.data.trim();
			JSONArray a = new JSONArray();
			for (JSONObject i : r.store.find("industry", i -> i.optString("code").startsWith(parent)
					&& i.optString("code").length() > parent.length())) {
				a.put(Store.pick(i, "code", "name"));
			}
			return code(1).put("Industry", a);
		});
		s.on("083", false, r -> {
			JSONArray a = new JSONArray();
			for (JSONObject b : r.store.find("building", "maid", r.data.trim())) {
				a.put(Store.pick(b, "mbid", "mbname"));
			}
			return code(1).put("Market", a);
		});
		s.on("056", true, r -> page(r, newest(r.store.find("emend", e -> customerName(r.store, e).contains(r.p.optString("mcname").trim())), "id"),
				e -> named(r.store, e)));
		s.on("055", true, r -> code(r.store.remove("emend", "id", r.data.trim()) ? 1 : 0));
		s.on("066", true, r -> page(r, r.store.find("contact", c -> (r.p.optInt("mcid") <= 0 || eq(c.opt("mcid"), r.p.opt("mcid")))
				&& customerName(r.store, c).contains(r.p.optString("mcname").trim()) && has(c, "crname", r.p.optString("crname"))
				&& r.store.name(c.opt("cpid")).contains(r.p.optString("cpname"))), c -> named(r.store, c)));
		s.on("067", true, r -> save(r, "contact", "crid", CONTACT));
		s.on("070", true, r -> page(r, newest(mine(r, "visit", "cvtime"), "cvid"), v -> named(r.store, v)));
		s.on("071", true, r -> {
			if (r.store.get("customer", "mcid", r.p.opt("mcid")) == null) {
				return code(0);
			}
			JSONObject v = r.store.add("visit", "cvid", new JSONObject().put("mcid", r.p.optInt("mcid")).put("cpid", r.uid)
					.put("cvcontent", r.p.optString("cvcontent")).put("cvtime", Store.now()).put("cvlon", r.p.opt("cvlon"))
					.put("cvlat", r.p.opt("cvlat")).put("cvlocation", r.p.optString("cvlocation")).put("path", new JSONArray()));
			return code(1).put("cvid", v.optInt("cvid"));
		});
		s.on("072", true, r -> {
			JSONObject v = r.store.get("visit", "cvid", r.p.opt("cvid"));
			if (v == null || r.fileUrl == null || !eq(v.opt("cpid"), r.uid)) {
				return code(0);
			}
			v.getJSONArray("path").put(new JSONObject().put("vfpath", r.fileUrl));
			return code(1).put("Url", r.fileUrl);
		});
		s.on("068", true, r -> page(r, newest(mine(r, "chance", "created_at"), "coid"),
				o -> named(r.store, o).put("cocomplete", o.optInt("cocomplete") == 1).put("coclose", o.optInt("coclose") == 1)));
		s.on("074", true, r -> save(r, "chance", "coid", CHANCE));
	}

	/** Reply Code 1 with the page of rows (PageIndex / PageSize) each shown by f. */
	private static JSONObject page(BackendServer.Req r, List<JSONObject> rows, Shown f) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : rows) {
			out.add(f.show(o));
		}
		return Store.page(code(1), out, r.p);
	}

	private interface Shown {
		JSONObject show(JSONObject row) throws Exception;
	}

	private static JSONObject copy(JSONObject row) throws Exception {
		return new JSONObject(row.toString());
	}

	/** A copy of a row that refers to a customer (mcid), with the customer's present name. */
	private static JSONObject named(Store s, JSONObject row) throws Exception {
		JSONObject c = s.get("customer", "mcid", row.opt("mcid"));
		return copy(row).put("mcname", c == null ? "" : c.optString("mcname"));
	}

	/** Text filter: true when part is empty or the row's text contains it. */
	private static boolean has(JSONObject row, String key, String part) {
		return row.optString(key).contains(part.trim());
	}

	/** Province / City / District filters (empty = any) against a row's own area. */
	private static boolean inArea(JSONObject row, JSONObject p) {
		for (String k : new String[] { "Province", "City", "District" }) {
			if (p.optString(k).length() > 0 && !p.optString(k).equals(row.optString(k))) {
				return false;
			}
		}
		return true;
	}

	private static List<JSONObject> newest(List<JSONObject> rows, String idKey) {
		rows.sort(Comparator.comparingInt((JSONObject o) -> o.optInt(idKey)).reversed());
		return rows;
	}

	/** The path user's rows of a table (all rows for a super user) filtered by customer name and a date range on dateKey. */
	private static List<JSONObject> mine(BackendServer.Req r, String table, String dateKey) {
		String from = r.p.optString("BeginDateTime"), to = r.p.optString("EndDateTime");
		return r.store.find(table, o -> (r.user.optInt("IsSuper") == 1 || eq(o.opt("cpid"), r.uid))
				&& (from.isEmpty() || o.optString(dateKey).compareTo(from) >= 0) && (to.isEmpty() || o.optString(dateKey).compareTo(to) <= 0)
				&& customerName(r.store, o).contains(r.p.optString("mcname").trim()));
	}

	private static String customerName(Store s, JSONObject row) {
		JSONObject c = s.get("customer", "mcid", row.opt("mcid"));
		return c == null ? "" : c.optString("mcname");
	}

	/** A request field as text ("" for a missing or null one). */
	private static String text(JSONObject p, String k) {
		return p.isNull(k) ? "" : p.optString(k);
	}

	/** 067 / 074: a new row (id 0) of the path user, or an update of an existing one, for an existing customer. */
	private static JSONObject save(BackendServer.Req r, String table, String idKey, String[] fields) throws Exception {
		boolean isNew = r.p.optInt(idKey) == 0;
		JSONObject row = isNew ? new JSONObject().put("cpid", r.uid).put("created_at", Store.now())
				: r.store.get(table, idKey, r.p.opt(idKey));
		if (row == null || r.store.get("customer", "mcid", r.p.opt("mcid")) == null) {
			return code(0);
		}
		row.put("mcid", r.p.optInt("mcid"));
		for (String k : fields) {
			row.put(k, text(r.p, k));
		}
		if (table.equals("chance")) {
			row.put("cocomplete", r.p.optInt("cocomplete")).put("coclose", r.p.optInt("coclose"));
		}
		if (isNew) {
			r.store.add(table, idKey, row);
		}
		return code(1);
	}

	/** 054: a new customer (mcid 0) or an update, which writes an amendment record listing the changed fields. */
	private static JSONObject saveCustomer(BackendServer.Req r) throws Exception {
		Store s = r.store;
		JSONObject p = r.p, b = s.get("building", "mbid", p.opt("mbid"));
		int maid = p.optInt("maid") > 0 ? p.optInt("maid") : b == null ? 0 : b.optInt("maid");
		JSONObject park = s.get("market", "maid", maid);
		boolean isNew = p.optInt("mcid") == 0;
		JSONObject c = isNew ? new JSONObject().put("cpid", r.uid).put("created_at", Store.now()) : s.get("customer", "mcid", p.opt("mcid"));
		if (c == null || park == null || text(p, "mcname").trim().isEmpty()) {
			return code(0);
		}
		int mbid = b != null && b.optInt("maid") == maid ? b.optInt("mbid") : 0;
		StringBuilder changes = new StringBuilder();
		if (!isNew && c.optInt("maid") != maid) {
			changes.append("所属市场：").append(c.optString("maname")).append(" → ").append(park.optString("maname")).append("；");
		}
		if (!isNew && c.optInt("mbid") != mbid) {
			changes.append("所属楼宇：").append(buildingName(s, c.opt("mbid"))).append(" → ").append(buildingName(s, mbid)).append("；");
		}
		for (int i = 0; i < CUSTOMER.length; i++) {
			String was = c.optString(CUSTOMER[i]), now = text(p, CUSTOMER[i]);
			if (!isNew && !was.equals(now)) {
				changes.append(LABEL[i]).append("：").append(was).append(" → ").append(now).append("；");
			}
			c.put(CUSTOMER[i], now);
		}
		c.put("maid", maid).put("mbid", mbid).put("maname", park.optString("maname"));
		for (String k : new String[] { "Province", "City", "District" }) {
			c.put(k, park.optString(k));
		}
		if (isNew) {
			s.add("customer", "mcid", c);
		} else if (changes.length() > 0) {
			s.add("emend", "id", new JSONObject().put("mcid", c.opt("mcid")).put("UID", r.uid).put("created_at", Store.now())
					.put("Content", r.user.optString("Name") + "修改了" + changes.substring(0, changes.length() - 1)));
		}
		return code(1);
	}

	private static String buildingName(Store s, Object mbid) {
		JSONObject b = s.get("building", "mbid", mbid);
		return b == null ? "无" : b.optString("mbname");
	}
}
