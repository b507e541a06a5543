// Stand-in for the app's back-end server (not the real one): product and scheme library, shared files, my records.
package backend;

import static backend.Store.code;
import static backend.Store.eq;
import static backend.Store.num;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Codes 002(DATA 1, as "002:1") 004 005 006 007 015 016 026 030 031 033 039 042 079 081 091 093 112 113 117 122
 * (api.md §5–8; NEWCODES) and the view count of the file page. Tables (Store header):
 * <pre>
 * product        PID PTID(support type) SPID(category) Title Profile ImageUrl UID created_at
 * productScheme  PPID PID(product) SID(the library scheme it presents) Title Description UID created_at
 * scheme         SID spid(category) Title Description SUrl SType FID(its document in table file) UID created_at
 * file           FID UID(uploader) FTitle Description FType FUrl share(1 public) ShareDate AddDate
 * </pre>
 * Counts are rows of the relation tables: Praise praise, VTimes browse, DTimes download (one row per user).
 * A user's files (004) are the files they uploaded plus the documents of what they collected or downloaded.
 */
public final class LibraryApi {

	private static final String[] KINDS = { "collect", "download" };

	private LibraryApi() {
	}

	public static void register(BackendServer s) {
		s.on("002:1", false, r -> libraryHome(r, "http://127.0.0.1:" + s.port() + "/"));
		s.on("015", false, r -> {
			JSONArray a = new JSONArray();
			Set<Integer> under = under(r.store, (int) num(r.p.opt("ID")));
			for (JSONObject t : r.store.t("schemeType")) {
				if (t.optInt("spid") != (int) num(r.p.opt("ID")) && under.contains(t.optInt("spid"))) {
					a.put(Store.pick(t, "spid", "pid", "spname"));
				}
			}
			return code(1).put("TreeList", a);
		});
		s.on("016", false, LibraryApi::category);
		s.on("117", false, r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject p : newest(r.store.t("product"))) {
				rows.add(item(r, 1, p).put("Profile", p.optString("Profile")).put("ImageUrl", p.optString("ImageUrl"))
						.put("SPID", p.optInt("SPID")).put("PraiseTime", r.store.count("praise", 1, p.opt("PID")))
						.put("supportCount", r.store.count("support", x -> eq(x.opt("PID"), p.opt("PID")))));
			}
			return Store.page(code(1), rows, r.p);
		});
		s.on("039", false, r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject ps : newest(r.store.find("productScheme", "PID", r.p.opt("PID")))) {
				rows.add(item(r, 2, ps).put("PPID", ps.opt("PPID")).put("SID", ps.opt("SID")));
			}
			return Store.page(code(1), rows, r.p);
		});
		s.on("112", false, r -> {
			int type = r.p.optInt("type");
			if (type < 1 || type > 4 || res(r.store, type, r.p.opt("id")) == null) {
				return code(0);
			}
			relate(r.store, "browse", r.uid, type, r.p.opt("id"));
			return code(1);
		});
		s.on("079", true, r -> {
			int type = r.p.optInt("PType");
			if (type < 1 || type > 4 || res(r.store, type, r.p.opt("PFromID")) == null) {
				return code(0);
			}
			if (has(r.store, "praise", r.uid, type, r.p.opt("PFromID"))) {
				return code(2);
			}
			relate(r.store, "praise", r.uid, type, r.p.opt("PFromID")).put("PTitle", r.p.optString("PTitle"));
			return code(1);
		});
		s.on("033", true, r -> act(r, 1, r.p.opt("PID")));
		s.on("081", true, r -> act(r, 2, r.p.opt("PPID")));
		s.on("042", true, r -> act(r, 3, r.p.opt("SID")));
		s.on("007", true, r -> act(r, 4, r.p.opt("FID")));
		s.on("122", true, r -> {
			int type = r.p.has("FID") ? 4 : 3;
			Object id = r.p.opt(type == 4 ? "FID" : "SID");
			if (res(r.store, type, id) == null) {
				return code(0);
			}
			r.store.t("download").removeIf(d -> eq(d.opt("UID"), r.uid) && d.optInt("CType") == type && eq(d.opt("CFromID"), id));
			relate(r.store, "download", r.uid, type, id);
			return code(1);
		});
		s.on("006", true, LibraryApi::shareZone);
		s.on("004", true, r -> Store.page(code(1), myFiles(r), r.p));
		s.on("005", true, r -> {
			boolean done = false;
			for (String fid : r.p.optString("FID").split(",")) {
				JSONObject f = r.store.get("file", "FID", fid);
				if (f != null && eq(f.opt("UID"), r.uid)) {
					r.store.t("file").remove(f);
					for (String t : new String[] { "comment", "praise", "browse", "collect", "download" }) {
						r.store.t(t).removeIf(x -> x.optInt("CType") == 4 && eq(x.opt("CFromID"), fid));
					}
					done = true;
				}
				for (String t : KINDS) {
					done |= r.store.t(t).removeIf(x -> eq(x.opt("UID"), r.uid) && doc(r.store, x) != null && eq(doc(r.store, x).opt("FID"), fid));
				}
			}
			return code(done ? 1 : 0).put("Count", myFiles(r).size());
		});
		s.on("093", true, r -> {
			List<JSONObject> files = new ArrayList<>();
			for (String fid : r.p.optString("FID").split(",")) {
				JSONObject f = r.store.get("file", "FID", fid);
				if (f == null || !eq(f.opt("UID"), r.uid)) {
					return code(2).put("Count", myFiles(r).size()); // only one's own uploads may be shared
				}
				files.add(f);
			}
			for (JSONObject f : files) {
				f.put("share", r.p.optInt("Type") == 1 ? 1 : 0).put("ShareDate", r.p.optInt("Type") == 1 ? Store.now() : "");
			}
			return code(1).put("Count", myFiles(r).size());
		});
		s.on("026", true, r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject f : shared(r.store, x -> eq(x.opt("UID"), r.uid))) {
				rows.add(item(r, 4, f).put("created_at", f.optString("ShareDate")));
			}
			return Store.page(code(1), rows, r.p);
		});
		// 030 / 031: what the user collected / downloaded, as its document (the app opens FID); counts are the item's
		for (String kind : KINDS) {
			s.on(kind.equals("collect") ? "030" : "031", true, r -> {
				List<JSONObject> rows = new ArrayList<>();
				for (JSONObject c : newest(r.store.find(kind, "UID", r.uid))) {
					JSONObject f = doc(r.store, c);
					if (f != null) {
						rows.add(item(r, c.optInt("CType"), res(r.store, c.optInt("CType"), c.opt("CFromID"))).put("FID", f.opt("FID"))
								.put("FUrl", f.optString("FUrl")).put("created_at", c.optString("created_at")));
					}
				}
				return Store.page(code(1), rows, r.p);
			});
		}
		s.on("113", true, r -> mine(r, "browse"));
		s.on("091", true, r -> mine(r, "comment"));
		// the file page (FILE_URL + FID/4/uid/1) counts a view of the user: no request of the app reports one
		s.page("file", (st, a) -> {
			if (a.length > 2 && st.get("file", "FID", a[0]) != null) {
				relate(st, "browse", (int) num(a[2]), 4, a[0]);
			}
			return a.length < 1 ? null : Pages.resource(st, 4, a[0]);
		});
	}

	/** The row of a resource type (1 product, 2 product scheme, 3 scheme, 4 file, 5 support) and id, or null. */
	static JSONObject res(Store s, int type, Object id) {
		return type < 1 || type >= Store.RES.length ? null : s.get(Store.RES[type][0], Store.RES[type][1], id);
	}

	/** The document (file row) of a resource: the file itself, a scheme's FID, a product scheme's scheme's. */
	private static JSONObject doc(Store s, int type, Object id) {
		JSONObject r = res(s, type, id);
		if (r != null && type == 2) {
			r = res(s, 3, r.opt("SID"));
		}
		return r == null || type < 2 || type > 4 ? null : type == 4 ? r : s.get("file", "FID", r.opt("FID"));
	}

	/** The document of what a relation row (collect, download) is on. */
	private static JSONObject doc(Store s, JSONObject rel) {
		return doc(s, rel.optInt("CType"), rel.opt("CFromID"));
	}

	private static boolean has(Store s, String table, Object uid, int type, Object id) {
		return s.count(table, x -> eq(x.opt("UID"), uid) && x.optInt("CType") == type && eq(x.opt("CFromID"), id)) > 0;
	}

	/** Adds a relation row (comment praise browse collect download) of the user on a resource. */
	private static JSONObject relate(Store s, String table, Object uid, int type, Object id) throws Exception {
		JSONObject row = new JSONObject().put("UID", (int) num(uid)).put("CType", type).put("CFromID", (int) num(id))
				.put("created_at", Store.now());
		s.t(table).add(row);
		return row;
	}

	/** 033 081 042 007: a comment (Content; one per user) or a collection (one per user, not of one's own upload). */
	private static JSONObject act(BackendServer.Req r, int type, Object id) throws Exception {
		JSONObject o = res(r.store, type, id);
		boolean comment = r.p.has("Content");
		if (o == null || comment && r.p.optString("Content").trim().isEmpty() || !comment && type == 4 && eq(o.opt("UID"), r.uid)) {
			return code(0);
		}
		if (has(r.store, comment ? "comment" : "collect", r.uid, type, id)) {
			return code(2);
		}
		JSONObject row = relate(r.store, comment ? "comment" : "collect", r.uid, type, id);
		if (comment) {
			row.put("Content", r.p.optString("Content"));
		}
		return code(1);
	}

	/** A category and all below it (0: every category). */
	private static Set<Integer> under(Store s, int id) {
		Set<Integer> in = new HashSet<>(Collections.singleton(id));
		for (int n = -1; n != in.size();) {
			n = in.size();
			for (JSONObject t : s.t("schemeType")) {
				if (id == 0 || in.contains(t.optInt("pid"))) {
					in.add(t.optInt("spid"));
				}
			}
		}
		return in;
	}

	private static String title(JSONObject o) {
		for (String k : new String[] { "Title", "FTitle", "Name", "ProdName", "supnum" }) {
			if (o != null && o.optString(k).length() > 0) {
				return o.optString(k);
			}
		}
		return "";
	}

	/** Newest first (by AddDate, else created_at; later rows first among equal dates). */
	private static List<JSONObject> newest(List<JSONObject> rows) {
		List<JSONObject> l = new ArrayList<>(rows);
		Collections.reverse(l);
		l.sort((a, b) -> b.optString("AddDate", b.optString("created_at")).compareTo(a.optString("AddDate", a.optString("created_at"))));
		return l;
	}

	/** The fields every list row of a resource carries: title, uploader, dates, file, counts and the user's praise. */
	private static JSONObject item(BackendServer.Req r, int type, JSONObject o) throws Exception {
		Store s = r.store;
		Object id = o.opt(Store.RES[type][1]);
		JSONObject d = type == 1 ? null : doc(s, type, id), sch = type == 2 ? res(s, 3, o.opt("SID")) : o;
		String at = type == 4 ? o.optString("AddDate") : o.optString("created_at");
		String week = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 7L * 86400000));
		JSONObject t = s.get("schemeType", "spid", type == 1 ? o.opt("SPID") : sch == null ? null : sch.opt("spid"));
		JSONObject u = s.user(o.opt("UID"));
		String url = type == 4 ? o.optString("FUrl") : sch == null ? "" : sch.optString("SUrl");
		String ext = type == 4 ? o.optString("FType") : sch == null ? "" : sch.optString("SType");
		return new JSONObject().put(Store.RES[type][1], id).put("Title", title(o)).put("FTitle", title(o))
				.put("Description", type == 1 ? o.optString("Profile") : o.optString("Description"))
				.put("Name", s.name(o.opt("UID"))).put("NAME", s.name(o.opt("UID"))).put("uploadUID", (int) num(o.opt("UID")))
				.put("Imageurl", u == null ? "" : u.optString("ImageUrl")).put("created_at", at).put("AddDate", at)
				.put("NFlag", at.compareTo(week) > 0 ? 1 : 0).put("spname", t == null ? "" : t.optString("spname"))
				.put("SUrl", url).put("FUrl", url).put("SType", ext).put("FType", ext).put("FID", d == null ? 0 : d.optInt("FID"))
				.put("Praise", s.count("praise", type, id)).put("VTimes", s.count("browse", type, id))
				.put("vtimes", s.count("browse", type, id)).put("DTimes", s.count("download", type, id))
				.put("thanks", has(s, "praise", r.uid, type, id) ? 1 : 0);
	}

	/** 002 (DATA 1): each top category with its newest 3 schemes; SUrl absolute (SchemeOnlineListAdapter adds no BASE_URL). */
	private static JSONObject libraryHome(BackendServer.Req r, String base) throws Exception {
		JSONArray cats = new JSONArray();
		for (JSONObject t : r.store.find("schemeType", x -> x.optInt("pid") == 0)) {
			Set<Integer> in = under(r.store, t.optInt("spid"));
			JSONArray top = new JSONArray();
			for (JSONObject sc : newest(r.store.find("scheme", x -> in.contains(x.optInt("spid"))))) {
				if (top.length() < 3) {
					JSONObject i = item(r, 3, sc);
					top.put(i.put("SUrl", base + i.optString("SUrl")));
				}
			}
			cats.put(new JSONObject().put("ID", t.optInt("spid")).put("TypeId", 1).put("Name", t.optString("spname")).put("Scheme", top));
		}
		return code(1).put("List", cats);
	}

	/** 016: schemes and products of category ID (0 all) by Title, uploader name (UID) and date; SIGN 1 hottest first. */
	private static JSONObject category(BackendServer.Req r) throws Exception {
		Set<Integer> in = under(r.store, (int) num(r.p.opt("ID")));
		String title = r.p.optString("Title").trim(), who = r.p.optString("UID").trim();
		String from = r.p.optString("BeginDateTime").trim(), to = r.p.optString("EndDateTime").trim();
		List<JSONObject> rows = new ArrayList<>();
		for (int type : new int[] { 3, 1 }) {
			for (JSONObject o : newest(r.store.t(Store.RES[type][0]))) {
				JSONObject i = item(r, type, o).put("fromType", type == 3 ? "scheme" : "product");
				String at = i.optString("created_at");
				if (in.contains(o.optInt(type == 3 ? "spid" : "SPID")) && i.optString("Title").contains(title) && i.optString("NAME").contains(who)
						&& at.compareTo(from) >= 0 && (to.isEmpty() || at.compareTo(to.length() == 10 ? to + " 23:59:59" : to) <= 0)) {
					rows.add(type == 3 ? i : i.put("SID", o.opt("PID")).put("PTID", o.optInt("PTID")));
				}
			}
		}
		rows.sort((a, b) -> b.optString("created_at").compareTo(a.optString("created_at")));
		if (r.p.optInt("SIGN") == 1) {
			rows.sort((a, b) -> b.optInt("VTimes") - a.optInt("VTimes"));
		}
		return Store.page(code(1), rows, r.p);
	}

	private static List<JSONObject> shared(Store s, java.util.function.Predicate<JSONObject> p) {
		List<JSONObject> l = s.find("file", f -> f.optInt("share") == 1 && p.test(f));
		l.sort((a, b) -> b.optString("ShareDate").compareTo(a.optString("ShareDate")));
		return l;
	}

	/** 006: public files by FTitle, uploader name (UID) and share date. */
	private static JSONObject shareZone(BackendServer.Req r) throws Exception {
		String title = r.p.optString("FTitle"), who = r.p.optString("UID");
		String from = r.p.optString("BeginDateTime"), to = r.p.optString("EndDateTime");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject f : shared(r.store, f -> f.optString("FTitle").contains(title) && r.store.name(f.opt("UID")).contains(who)
				&& f.optString("ShareDate").compareTo(from) >= 0 && (to.isEmpty() || f.optString("ShareDate").compareTo(to) <= 0))) {
			rows.add(item(r, 4, f).put("Share", 1).put("ShareDate", f.optString("ShareDate")).put("UID", r.store.name(f.opt("UID")))
					.put("UploadUID", r.store.name(f.opt("UID"))));
		}
		return Store.page(code(1), rows, r.p);
	}

	/** 004: own uploads (FromType 1, 2 when shared), then the documents collected (3) and downloaded (4), newest first. */
	private static List<JSONObject> myFiles(BackendServer.Req r) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject f : r.store.find("file", "UID", r.uid)) {
			rows.add(item(r, 4, f).put("FromType", f.optInt("share") == 1 ? 2 : 1).put("share", f.optInt("share")));
		}
		for (String kind : KINDS) {
			for (JSONObject c : r.store.find(kind, "UID", r.uid)) {
				JSONObject f = doc(r.store, c);
				if (f != null) {
					rows.add(item(r, 4, f).put("FromType", kind.equals("collect") ? 3 : 4).put("share", f.optInt("share"))
							.put("AddDate", c.optString("created_at")));
				}
			}
		}
		return newest(rows);
	}

	/** 113 / 091: the user's browse records / comments of one type (CType, 0 all), newest first, with the item's name. */
	private static JSONObject mine(BackendServer.Req r, String table) throws Exception {
		int type = r.p.optInt("CType");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject x : newest(r.store.find(table, c -> eq(c.opt("UID"), r.uid) && (type == 0 || c.optInt("CType") == type)))) {
			rows.add(Store.pick(x, "CType", "CFromID", "Content", "created_at").put("Name", title(res(r.store, x.optInt("CType"), x.opt("CFromID")))));
		}
		return Store.page(code(1), rows, r.p);
	}
}
