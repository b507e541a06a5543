// Stand-in for the app's back-end server (not the real one): distribution projects and their results.
package backend;

import static backend.Store.code;
import static backend.Store.eq;
import static backend.Store.num;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Codes 094-106 (api.md §12). Table distOrder: spid UID(submitter) spname spcuname cususer cusmobile spstate spstage
 * otherpro scale mobilenum demand department spcmname spcmmobile (submitter) Province City District (submitter's)
 * spsmid spsmname spmobile (manager) state (0 unassigned, 1 in progress, 2 finished) created_at.
 * Table distFollow: id spid UID Name isopport spstage busfollow tecfollow problem updated_at.
 */
public final class DistributionApi {

	/** otherpro 1..4 as the statistics name them. */
	static final String[] PRODUCT = { "", "爱健康", "云WIFI", "移动事务助理", "其他产品" };

	private DistributionApi() {
	}

	public static void register(BackendServer s) {
		s.on("094", true, DistributionApi::submit);
		s.on("106", true, r -> {
			int st = r.p.optInt("State", -1);
			return list(r, o -> eq(o.opt("UID"), r.uid) && (st < 0 || o.optInt("state") == st));
		});
		s.on("095", true, r -> list(r, o -> o.optInt("state") == 0));
		s.on("096", true, r -> list(r, o -> o.optInt("state") > 0));
		s.on("098", true, r -> list(r, o -> eq(o.opt("spsmid"), r.uid) && o.optInt("state") == 1));
		s.on("099", true, r -> list(r, o -> eq(o.opt("spsmid"), r.uid) && o.optInt("state") == 2));
		s.on("097", true, r -> {
			JSONObject o = r.store.get("distOrder", "spid", r.p.opt("spid")), m = r.store.user(r.p.opt("spsmid"));
			if (o == null || o.optInt("state") != 0 || m == null || !("," + m.optString("PUserType") + ",").contains(",14,")) {
				return code(0);
			}
			o.put("spsmid", m.opt("UID")).put("spsmname", m.optString("Name")).put("spmobile", m.optString("Mobile")).put("state", 1);
			return code(1);
		});
		s.on("102", true, r -> {
			List<JSONObject> l = r.store.find("distFollow", "spid", r.data.trim());
			return code(1).put("List", Store.arr(l));
		});
		s.on("101", true, r -> {
			JSONObject o = mine(r);
			if (o == null) {
				return code(0);
			}
			int stage = (int) num(r.p.opt("spstage"));
			r.store.add("distFollow", "id", new JSONObject().put("spid", o.opt("spid")).put("UID", r.uid)
					.put("Name", r.user.optString("Name")).put("isopport", (int) num(r.p.opt("isopport"))).put("spstage", stage)
					.put("busfollow", r.p.optString("busfollow")).put("tecfollow", r.p.optString("tecfollow"))
					.put("problem", r.p.optString("problem")).put("updated_at", Store.now()));
			if (stage > 0) {
				o.put("spstage", stage);
			}
			return code(1);
		});
		s.on("100", true, r -> {
			JSONObject o = mine(r);
			if (o == null || (int) num(r.p.opt("state")) != 2 || r.store.find("distFollow", "spid", o.opt("spid")).isEmpty()) {
				return code(0);
			}
			o.put("state", 2);
			return code(1);
		});
		for (int t = 1; t <= 3; t++) {
			int type = t;
			s.on("10" + (t + 2), true, r -> count(r, type));
		}
	}

	/** 094: a new unassigned project of the path user, with his unit, name, mobile and region. */
	private static JSONObject submit(BackendServer.Req r) throws Exception {
		JSONObject p = r.p, u = r.user, o = new JSONObject().put("UID", r.uid);
		for (String k : new String[] { "spname", "spcuname", "cususer", "cusmobile", "scale", "mobilenum", "demand" }) {
			o.put(k, p.optString(k));
		}
		for (String k : new String[] { "spstate", "spstage", "otherpro" }) {
			o.put(k, (int) num(p.opt(k)));
		}
		o.put("department", u.optString("Department")).put("spcmname", u.optString("Name")).put("spcmmobile", u.optString("Mobile"))
				.put("Province", u.optString("Province")).put("City", u.optString("City")).put("District", u.optString("District"))
				.put("spsmid", 0).put("spsmname", "").put("spmobile", "").put("state", 0).put("created_at", Store.now());
		r.store.add("distOrder", "spid", o);
		return code(1);
	}

	/** The path user's project in progress named by spid, or null. */
	private static JSONObject mine(BackendServer.Req r) {
		JSONObject o = r.store.get("distOrder", "spid", r.p.opt("spid"));
		return o != null && o.optInt("state") == 1 && eq(o.opt("spsmid"), r.uid) ? o : null;
	}

	/** A page of the projects that match, newest first. */
	private static JSONObject list(BackendServer.Req r, Predicate<JSONObject> p) throws Exception {
		List<JSONObject> l = r.store.find("distOrder", p);
		l.sort((a, b) -> b.optInt("spid") - a.optInt("spid"));
		return Store.page(code(1), l, r.p);
	}

	/**
	 * 103/104/105: the projects within the filters counted by area (the cities, or the counties of the chosen city), by
	 * product or by month. Count is the number of projects counted.
	 */
	private static JSONObject count(BackendServer.Req r, int type) throws Exception {
		JSONObject p = r.p;
		String begin = p.optString("Begin"), end = p.optString("End"), prov = p.optString("Province"), city = p.optString("City"),
				county = p.optString("District");
		String sv = p.optString("state", "-1");
		int state = sv.matches("-?\\d+") ? Integer.parseInt(sv) : -1, pro = (int) num(p.opt("otherpro"));
		Map<String, Integer> groups = new TreeMap<>();
		int n = 0;
		for (JSONObject o : r.store.t("distOrder")) {
			String day = o.optString("created_at").substring(0, 10);
			if (!begin.isEmpty() && day.compareTo(begin) < 0 || !end.isEmpty() && day.compareTo(end) > 0
					|| state >= 0 && o.optInt("state") != state || pro > 0 && o.optInt("otherpro") != pro
					|| !prov.isEmpty() && !prov.equals(o.optString("Province")) || !city.isEmpty() && !city.equals(o.optString("City")) || !county.isEmpty() && !county.equals(o.optString("District"))) {
				continue;
			}
			String key = type == 1 ? o.optString(city.isEmpty() ? "City" : "District") : type == 2 ? o.optString("otherpro") : day.substring(0, 7);
			groups.merge(key, 1, Integer::sum);
			n++;
		}
		JSONArray a = new JSONArray();
		for (Map.Entry<String, Integer> g : groups.entrySet()) {
			String name = type == 2 ? PRODUCT[Math.min((int) num(g.getKey()), 4)] : g.getKey();
			a.put(new JSONObject().put("name", name).put("num", g.getValue()));
		}
		return code(1).put("Type", type).put("Count", n).put("List", a);
	}
}
