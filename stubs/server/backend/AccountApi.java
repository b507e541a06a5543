// Stand-in for the app's back-end server (not the real one): accounts, home dashboard and reference data.
package backend;

import static backend.Store.arr;
import static backend.Store.code;
import static backend.Store.eq;
import static backend.Store.num;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONArray;
import org.json.JSONObject;

/** Codes 000 001 002(PassWord) 013 018 022 023 024 025 027 043 044 089 090 121 123 (api.md §2, §3; NEWCODES). */
public final class AccountApi {

	/** Life of an SMS login code. */
	static final long SMS_TTL = 5 * 60 * 1000L;
	/** Roles of a newly registered user: ordinary (may submit support requests). */
	static final String NEW_USER_TYPE = ",0,";
	private static final String[] PROFILE = { "UID", "UserName", "Name", "Department", "Branch", "ptype", "ptypeId", "City",
			"District", "Mobile", "Email", "JobNum", "ImageUrl", "PUserType" };

	private AccountApi() {
	}

	public static void register(BackendServer s) {
		s.on("023", false, AccountApi::login);
		s.on("090", false, AccountApi::sms);
		s.on("022", false, AccountApi::save);
		s.on("089", true, r -> {
			JSONObject u = r.store.user(r.p.opt("UID"));
			if (u == null || r.fileUrl == null) {
				return code(0);
			}
			u.put("ImageUrl", r.fileUrl);
			return code(1).put("Url", r.fileUrl);
		});
		// 043: all three questions and answers are needed, or 024/044 could never find the user's questions
		s.on("043", true, r -> {
			String[] keys = { "q1", "a1", "q2", "a2", "q3", "a3" };
			for (String k : keys) {
				if (r.p.optString(k).trim().isEmpty()) {
					return code(0);
				}
			}
			for (String k : keys) {
				r.user.put(k, r.p.optString(k));
			}
			return code(1);
		});
		s.on("024", false, AccountApi::resetFind);
		s.on("044", false, AccountApi::resetCheck);
		s.on("025", false, r -> {
			JSONObject w = r.store.get("reset", "client", r.client);
			JSONObject u = w == null || !w.optBoolean("ok") ? null : r.store.user(w.opt("UID"));
			if (u == null) {
				return code(2);
			}
			u.put("Password", r.p.optString("password"));
			r.store.remove("reset", "client", r.client);
			return code(1);
		});
		s.on("018", true, r -> {
			if (!r.user.optString("Password").equals(r.p.optString("OldPassword"))) {
				return code(2);
			}
			r.user.put("Password", r.p.optString("Password"));
			return code(1);
		});
		// 002 is also the scheme-library home (DATA "1"): that one is registered as "002:1"
		s.on("002", false, r -> {
			if (!r.p.has("PassWord")) {
				return s.call("002:1", r);
			}
			if (r.user == null) {
				return code(-1);
			}
			r.user.put("Password", r.p.optString("PassWord"));
			return code(1);
		});
		// 121 log out: the device no longer gets this user's pushes (login bound them)
		s.on("121", true, r -> {
			r.user.put("BaiDuUserId", "").put("BaiDuChannelId", "");
			return code(1);
		});
		s.on("001", false, AccountApi::home);
		s.on("013", true, r -> {
			Store st = r.store;
			Object uid = r.user.opt("UID");
			return code(1).put("Integral", r.user.optInt("Integral"))
					.put("pushcount", st.count("message", m -> eq(m.opt("UID"), uid) && m.optInt("Sta") != 1))
					.put("problemcount", st.count("question", q -> !eq(q.opt("UID"), uid)
							&& st.count("answer", a -> eq(a.opt("PID"), q.opt("PID")) && eq(a.opt("UID"), uid)) == 0))
					.put("schemecount", st.t("scheme").size());
		});
		s.on("027", false, r -> update(r.store, r.data, code(0)));
		s.on("000", false, r -> {
			List<JSONObject> c = r.store.t("city");
			int i = r.p.optInt("AreaName", -1);
			return code(1).put("District", names(i >= 0 && i < c.size() ? c.get(i).optJSONArray("District") : null));
		});
		s.on("123", false, AccountApi::address);
	}

	/** A user by login name or mobile. */
	static JSONObject findUser(Store s, String nameOrMobile) {
		List<JSONObject> l = s.find("user", u -> u.optString("UserName").equals(nameOrMobile)
				|| u.optString("Mobile").length() > 0 && u.optString("Mobile").equals(nameOrMobile));
		return l.isEmpty() ? null : l.get(0);
	}

	private static JSONObject login(BackendServer.Req r) throws Exception {
		JSONObject u = findUser(r.store, r.p.optString("UserName"));
		if (u == null) {
			return code(2);
		}
		if (!u.optString("Password").equals(r.p.optString("Password"))) {
			return code(3);
		}
		// a confirm code is checked only when one was requested (090)
		JSONObject sms = r.store.last("sms", "UID", u.opt("UID"));
		if (sms != null) {
			String c = r.p.optString("pCode");
			if (c.isEmpty()) {
				return code(6);
			}
			if (!c.equals(sms.optString("Code"))) {
				return code(5);
			}
			if (System.currentTimeMillis() > sms.optLong("expires")) {
				return code(4);
			}
			r.store.remove("sms", "UID", u.opt("UID"));
		}
		for (String k : new String[] { "imei", "BaiDuUserId", "BaiDuChannelId" }) {
			u.put(k, r.p.optString(k));
		}
		return profile(r.store, u);
	}

	/** 090: a one-time login code for the user with that name or mobile, "sent" to the mobile (kept in table sms). */
	private static JSONObject sms(BackendServer.Req r) throws Exception {
		JSONObject u = findUser(r.store, r.data.trim());
		if (u == null) {
			return code(0);
		}
		if (u.optString("Mobile").isEmpty()) {
			return code(2);
		}
		String c = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
		r.store.remove("sms", "UID", u.opt("UID"));
		r.store.add("sms", "id", new JSONObject().put("UID", u.opt("UID")).put("Mobile", u.optString("Mobile")).put("Code", c)
				.put("expires", System.currentTimeMillis() + SMS_TTL).put("created_at", Store.now())
				.put("Content", "您的登录验证码为" + c + "，5分钟内有效。"));
		return code(1);
	}

	/** 022: register (UID 0; also logs in) or edit one's own profile (UID &gt; 0; the user is the path UID). */
	private static JSONObject save(BackendServer.Req r) throws Exception {
		JSONObject p = r.p;
		boolean edit = p.optInt("UID") > 0;
		if (edit && r.user == null) {
			return code(-1);
		}
		JSONObject u = edit ? r.user : new JSONObject().put("Branch", "").put("Mobile", "").put("ImageUrl", "").put("Integral", 0)
				.put("SI", 0).put("utype", 0).put("IsSuper", 0).put("PUserType", NEW_USER_TYPE);
		Object self = edit ? u.opt("UID") : 0;
		String un = p.optString("UserName"), name = p.optString("Name");
		if (r.store.count("user", x -> !eq(x.opt("UID"), self) && x.optString("UserName").equals(un)) > 0) {
			return code(2);
		}
		if (name.length() > 0 && r.store.count("user", x -> !eq(x.opt("UID"), self) && x.optString("Name").equals(name)) > 0) {
			return code(3);
		}
		for (String k : new String[] { "UserName", "Name", "Department", "JobNum", "Email", "Province", "City", "District", "ptype",
				"ptypeId", "ImageUrl", "imei", "BaiDuUserId", "BaiDuChannelId" }) {
			if (p.has(k)) {
				u.put(k, p.optString(k));
			}
		}
		u.put("NeedAuth", p.optInt("NeedAuth"));
		if (p.optString("Password").length() > 0) {
			u.put("Password", p.optString("Password"));
		}
		if (!edit) {
			r.store.add("user", "UID", u);
		}
		return profile(r.store, u);
	}

	/** The login/registration reply: Code 1, the profile (IsSuper a boolean) and the dictionaries login saves. */
	static JSONObject profile(Store s, JSONObject u) throws Exception {
		JSONObject o = code(1);
		for (String k : PROFILE) {
			o.put(k, u.opt(k) == null ? "" : u.opt(k));
		}
		o.put("Integral", u.optInt("Integral")).put("SI", u.optInt("SI")).put("utype", u.optInt("utype"))
				.put("NeedAuth", u.optInt("NeedAuth")).put("IsSuper", u.optInt("IsSuper") == 1);
		JSONArray types = new JSONArray();
		for (JSONObject t : s.find("supportType", t -> t.optInt("PID") == 0)) {
			types.put(Store.pick(t, "PTID", "PTName"));
		}
		return o.put("salepersons", salepersons(s)).put("ProductType", types).put("Industry", industries(s))
				.put("Market", markets(s));
	}

	/** Distribution managers (role 14) as [{PID, Name}]. */
	static JSONArray salepersons(Store s) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject u : s.find("user", u -> ("," + u.optString("PUserType") + ",").contains(",14,"))) {
			a.put(new JSONObject().put("PID", u.opt("UID")).put("Name", u.optString("Name")));
		}
		return a;
	}

	private static JSONArray industries(Store s) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject i : s.find("industry", i -> i.optString("code").length() == 9)) {
			a.put(Store.pick(i, "code", "name"));
		}
		return a;
	}

	private static JSONArray markets(Store s) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject m : s.t("market")) {
			a.put(Store.pick(m, "maid", "maname"));
		}
		return a;
	}

	private static JSONArray names(JSONArray areas) throws Exception {
		JSONArray a = new JSONArray();
		for (int i = 0; areas != null && i < areas.length(); i++) {
			a.put(Store.pick(areas.getJSONObject(i), "AreaName"));
		}
		return a;
	}

	private static JSONArray idNames(Store s, String table) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject m : s.t(table)) {
			a.put(Store.pick(m, "id", "name"));
		}
		return a;
	}

	/** 001: adverts, notice ticker, dictionaries, the path user's profile refresh, badges and home scheme types. */
	private static JSONObject home(BackendServer.Req r) throws Exception {
		Store s = r.store;
		JSONObject u = r.user, o = code(1);
		List<JSONObject> notices = new ArrayList<>(s.t("notice"));
		notices.sort((a, b) -> b.optString("created_at").compareTo(a.optString("created_at")));
		o.put("AD", arr(s.t("ad"))).put("Notice", arr(notices.subList(0, Math.min(5, notices.size()))))
				.put("City", names(arr(s.t("city")))).put("CustomerType", idNames(s, "customerType"))
				.put("Industry", industries(s)).put("customGroup", idNames(s, "customGroup")).put("Market", markets(s))
				.put("salepersons", salepersons(s));
		o.put("PassWord", u == null ? "" : u.optString("Password")).put("IsSuper", u == null ? 0 : u.optInt("IsSuper"))
				.put("SI", u == null ? 0 : u.optInt("SI")).put("PUserType", u == null ? "" : u.optString("PUserType"))
				.put("ImageUrl", u == null ? "" : u.optString("ImageUrl")).put("shi", u == null ? "" : u.optString("City"))
				.put("xian", u == null ? "" : u.optString("District")).put("Department", u == null ? "" : u.optString("Department"))
				.put("ptypeId", u == null ? "" : u.optString("ptypeId")).put("ptype", u == null ? "" : u.optString("ptype"));
		Object uid = u == null ? 0 : u.opt("UID");
		boolean approver = Store.role(u, "13") || Store.role(u, "18") || Store.role(u, "20");
		o.put("num", new JSONObject()
				.put("num_1", s.count("support", x -> eq(x.opt("UID"), uid) && x.optInt("State") == 4))
				.put("num_2", s.count("task", x -> eq(x.opt("PID"), uid) && x.optInt("flowType") == -1))
				.put("num_3", approver ? s.count("support", x -> x.optInt("State") == 0) : 0));
		JSONObject sp = new JSONObject();
		List<JSONObject> top = s.find("schemeType", x -> x.optInt("pid") == 0);
		for (int i = 0; i < 4 && i < top.size(); i++) {
			sp.put("TypeID" + i, top.get(i).optInt("spid")).put("TypeName" + i, top.get(i).optString("spname"));
		}
		o.put("SPTypes", sp);
		return update(s, r.p.optString("version"), o);
	}

	/** Adds the update offer of seed "app" when its version is newer than have (Code 1): url = a text file holding the package path (RequestFileDataTask, UIUtils.updateApk), version, content. */
	private static JSONObject update(Store s, String have, JSONObject o) throws Exception {
		JSONObject app = s.conf("app");
		String[] a = app.optString("version").split("\\."), b = have.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			double x = i < a.length ? num(a[i]) : 0, y = i < b.length ? num(b[i]) : 0;
			if (x != y) {
				return x > y ? o.put("Code", 1).put("url", app.optString("url")).put("version", app.optString("version"))
						.put("content", app.optString("content")) : o;
			}
		}
		return o;
	}

	/** 024: the user with that login name or mobile; remembered per client address for 044 and 025. */
	private static JSONObject resetFind(BackendServer.Req r) throws Exception {
		JSONObject u = findUser(r.store, r.p.optString("Mobile"));
		if (u == null) {
			return code(2);
		}
		if (u.optString("q1").isEmpty()) {
			return code(3);
		}
		r.store.remove("reset", "client", r.client);
		r.store.add("reset", "id", new JSONObject().put("client", r.client).put("UID", u.opt("UID")).put("ok", false));
		return code(1).put("q1", u.optString("q1")).put("q2", u.optString("q2")).put("q3", u.optString("q3")).put("UID", u.opt("UID"));
	}

	/** 044: the answers of the user 024 found. */
	private static JSONObject resetCheck(BackendServer.Req r) throws Exception {
		JSONObject w = r.store.get("reset", "client", r.client);
		JSONObject u = w == null ? null : r.store.user(w.opt("UID"));
		if (u == null) {
			return code(2);
		}
		for (String k : new String[] { "a1", "a2", "a3" }) {
			if (u.optString("q1").isEmpty() || !u.optString(k).equals(r.p.optString(k))) {
				return code(3);
			}
		}
		w.put("ok", true);
		return code(1);
	}

	/** 123: the county nearest to lat/lon among the seeded ones, as "province city county". */
	private static JSONObject address(BackendServer.Req r) throws Exception {
		double lat = num(r.p.opt("lat")), lon = num(r.p.opt("lon")), best = Double.MAX_VALUE;
		String found = null;
		for (JSONObject c : r.store.t("city")) {
			JSONArray d = c.optJSONArray("District");
			for (int i = 0; d != null && i < d.length(); i++) {
				JSONObject x = d.getJSONObject(i);
				double dist = Math.pow(x.optDouble("lat") - lat, 2) + Math.pow(x.optDouble("lon") - lon, 2);
				if (dist < best) {
					best = dist;
					found = c.optString("Province") + c.optString("AreaName") + x.optString("AreaName");
				}
			}
		}
		return lat == 0 && lon == 0 || found == null ? code(2) : code(1).put("address", found);
	}
}
