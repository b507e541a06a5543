// Stand-in for the app's back-end server (not the real one): support requests, their approval, tasks and statistics.
package backend;

import static backend.Store.code;
import static backend.Store.eq;
import static backend.Store.num;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Codes 014 019 035 036 046 047 048 060 061 062 063 084 087 092 107 109 111 114 115 116 118 120 126 127 128 129
 * (api.md §11; NEWCODES). Tables (Store header):
 * <pre>
 * support      SID supnum UID(requester) State(api.md §11) PTID PTName PID ProdName CustomerName customGroup customGroupName
 *              SMSID SMSContent Content Contact Mobile DeptName Province City District MUrl(latest upload) Annex[{Path}](its images)
 *              saletype(1 售前) ReportId Reason Remark AuditUID(who assigned handlers) stars CommentContent IsSign SignTime finshtime created_at
 * task         id SID PID(handler) flowType(-1 not accepted, 2 accepted, 3 result given, 6 returned) Remark created_at
 * feedback     SFID SID PID(handler) workTime(days) SFType SFContent SFTime
 * supportType  PTID PID(parent, 0 top) PTName      supportItem  SMSID Group SMSContent (the form's tickable items)
 * </pre>
 * The order's State follows its tasks: 1 assigned, 2 once one is accepted, 3 once all gave a result or returned,
 * back to 0 when all returned. Messages (api.md §4 types): 0 new order and 7 all handlers returned it (approvers),
 * 3 reported (provincial approvers), 4 a task (handler), 5 all handlers done (the approver), 6 finished or closed
 * (requester).
 */
public final class SupportApi {

	static final String[] STATES = { "未分配", "已分配", "已接单", "已支撑", "已完成", "已分配部门", "已关闭", "已上报", "已评论", "已签约" };
	/** Statistics codes by reply Type 1..6: by city, product, year-month, state, workload, support type. */
	private static final String[] COUNTS = { "035", "062", "063", "014", "111", "036" };

	private SupportApi() {
	}

	public static void register(BackendServer s) {
		s.on("114", false, r -> {
			JSONArray a = new JSONArray();
			for (JSONObject t : r.store.t("supportType")) {
				if (t.optString("PTName").contains(r.p.optString("keyword").trim())) {
					a.put(Store.pick(t, "PTID", "PID", "PTName"));
				}
			}
			return code(1).put("TreeList", a);
		});
		s.on("126", false, r -> {
			JSONArray a = new JSONArray();
			for (JSONObject x : r.store.find("product", "PTID", r.data.trim())) {
				a.put(new JSONObject().put("SPID", x.opt("PID")).put("SPName", x.optString("Title")));
			}
			JSONObject t = r.store.get("supportType", "PTID", r.data.trim());
			return code(1).put("List", a).put("PTName", t == null ? "" : t.optString("PTName"));
		});
		s.on("127", true, r -> {
			Map<String, JSONArray> groups = new LinkedHashMap<>();
			for (JSONObject i : r.store.t("supportItem")) {
				groups.computeIfAbsent(i.optString("Group"), k -> new JSONArray()).put(Store.pick(i, "SMSID", "SMSContent"));
			}
			JSONArray list = new JSONArray();
			for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
				list.put(new JSONObject().put("Name", g.getKey()).put("Value", g.getValue()));
			}
			return code(1).put("List", list).put("Contact", r.user.optString("Name")).put("Mobile", r.user.optString("Mobile"))
					.put("DeptName", r.user.optString("Department"));
		});
		s.on("128", true, SupportApi::save);
		s.on("129", true, r -> {
			JSONObject o = r.store.get("support", "SID", r.p.opt("SID"));
			if (o == null || r.fileUrl == null) {
				return code(0);
			}
			o.put("MUrl", r.fileUrl);
			if (r.fileUrl.matches("(?i).*\\.(jpg|jpeg|png|gif)")) {
				o.getJSONArray("Annex").put(new JSONObject().put("Path", r.fileUrl));
			}
			return code(1).put("Url", r.fileUrl);
		});
		s.on("019", true, r -> list(r, o -> eq(o.opt("UID"), r.uid) && (r.p.optInt("State", -1) < 0 || o.optInt("State") == r.p.optInt("State"))));
		s.on("060", true, r -> {
			int[][] tabs = { { 0 }, { 1, 2, 3, 5, 7 }, { 4, 6, 8, 9 } };
			int tab = Math.max(0, Math.min(2, r.p.optInt("flag"))), state = (int) num(r.p.opt("State")), rep = r.p.optInt("ReportState");
			return list(r, o -> in(o.optInt("State"), tabs[tab]) && (state <= 0 || o.optInt("State") == state)
					&& (rep != 1 || o.optInt("ReportId") == 0) && (rep != 2 || o.optInt("ReportId") != 0));
		});
		s.on("092", true, r -> {
			JSONObject o = r.store.get("support", "SID", r.p.opt("SID"));
			return o == null ? code(2) : view(r.store, o, r.uid).put("Code", 1);
		});
		s.on("109", true, r -> {
			Map<String, JSONArray> groups = new LinkedHashMap<>();
			for (JSONObject u : r.store.find("user", u -> has(u, "16") || has(u, "20"))) {
				groups.computeIfAbsent(u.optString("Department"), k -> new JSONArray())
						.put(new JSONObject().put("PID", u.opt("UID")).put("Name", u.optString("Name")));
			}
			JSONArray list = new JSONArray();
			for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
				JSONObject d = r.store.get("dept", "name", g.getKey());
				list.put(new JSONObject().put("PTID", d == null ? 0 : d.opt("id")).put("PTName", g.getKey()).put("Person", g.getValue()));
			}
			return code(1).put("List", list);
		});
		s.on("061", true, SupportApi::assign);
		s.on("107", true, r -> {
			JSONObject o = r.store.get("support", "SID", r.p.opt("SID"));
			if (o == null || !approver(r.user) || o.optInt("State") != 0 || r.p.optString("Reason").trim().isEmpty()) {
				return code(2);
			}
			o.put("State", 7).put("ReportId", r.uid).put("Reason", r.p.optString("Reason"));
			for (JSONObject u : r.store.find("user", u -> approver(u) && u.optString("City").contains("省公司"))) {
				msg(r.store, u.opt("UID"), 3, o, "支撑上报");
			}
			return code(1);
		});
		s.on("087", true, SupportApi::state);
		String[] taskCodes = { "046", "047", "120" };
		int[][] flows = { { -1, 1, 2, 5 }, { 3 }, { 6 } };
		for (int i = 0; i < 3; i++) {
			int[] f = flows[i];
			s.on(taskCodes[i], true, r -> {
				List<JSONObject> rows = new ArrayList<>();
				for (JSONObject o : newest(r.store.t("support"))) {
					JSONObject t = task(r.store, o, r.uid);
					if (t != null && in(t.optInt("flowType"), f)) {
						rows.add(view(r.store, o, r.uid));
					}
				}
				return Store.page(code(1), rows, r.p);
			});
		}
		s.on("048", true, r -> {
			JSONObject o = r.store.get("support", "SID", r.p.opt("SID")), t = o == null ? null : task(r.store, o, r.uid);
			if (t == null || t.optInt("flowType") != 2 || num(r.p.opt("worktime")) <= 0) {
				return code(2);
			}
			r.store.add("feedback", "SFID", new JSONObject().put("SID", o.opt("SID")).put("PID", r.uid)
					.put("workTime", (int) num(r.p.opt("worktime"))).put("SFType", 1).put("SFContent", r.p.optString("ConfirmDesc"))
					.put("SFTime", Store.now()));
			t.put("flowType", 3);
			progress(r.store, o);
			return code(1);
		});
		s.on("115", true, r -> {
			JSONArray a = new JSONArray();
			for (JSONObject f : r.store.find("feedback", "SID", r.p.opt("SID"))) {
				a.put(Store.pick(f, "SFID", "workTime", "SFType", "SFContent", "SFTime").put("Name", r.store.name(f.opt("PID"))));
			}
			return code(1).put("List", a);
		});
		s.on("116", true, r -> {
			JSONObject o = null;
			for (int i = 0; r.arr != null && i < r.arr.length(); i++) {
				JSONObject f = r.store.get("feedback", "SFID", r.arr.getJSONObject(i).opt("SFID"));
				o = f == null ? null : r.store.get("support", "SID", f.opt("SID"));
				if (o == null || !in(o.optInt("State"), new int[] { 2, 3 })) {
					return code(2);
				}
				f.put("workTime", Math.max(1, r.arr.getJSONObject(i).optInt("workTime")));
			}
			if (o == null || !approver(r.user)) {
				return code(2);
			}
			o.put("State", 4);
			msg(r.store, o.opt("UID"), 6, o, "支撑已完成，请评价");
			return code(1);
		});
		s.on("084", true, r -> {
			JSONObject o = own(r, 4);
			if (o == null || r.p.optString("Content").trim().isEmpty()) {
				return code(2);
			}
			boolean sign = r.p.optInt("IsSign") == 1;
			o.put("State", 8).put("stars", (int) num(r.p.optString("stars").replaceAll("[^0-9]", ""))).put("CommentContent", r.p.optString("Content"))
					.put("IsSign", sign ? 1 : 0).put("SignTime", sign ? r.p.optString("SignTime").trim() : "");
			r.store.t("comment").add(new JSONObject().put("UID", r.uid).put("CType", 5).put("CFromID", o.opt("SID"))
					.put("Content", r.p.optString("Content")).put("created_at", Store.now()));
			return code(1);
		});
		s.on("118", true, r -> {
			JSONObject o = own(r, 8);
			if (o == null || o.optInt("IsSign") != 0 || r.p.optInt("IsSign") != 1 || r.p.optString("SignTime").trim().isEmpty()) {
				return code(2);
			}
			o.put("State", 9).put("IsSign", 1).put("SignTime", r.p.optString("SignTime").trim());
			return code(1);
		});
		for (int i = 0; i < COUNTS.length; i++) {
			int type = i + 1;
			s.on(COUNTS[i], true, r -> count(r, type));
		}
	}

	/** 128: a new order of the path user, State 0, told to the approvers. */
	private static JSONObject save(BackendServer.Req r) throws Exception {
		Store s = r.store;
		JSONObject p = r.p, type = s.get("supportType", "PTID", p.opt("PTID"));
		if (type == null) {
			return code(0);
		}
		JSONObject group = s.get("customGroup", "id", p.opt("customGroup")), city = s.get("city", "AreaName", p.optString("City"));
		JSONObject o = new JSONObject().put("UID", r.uid).put("PTID", type.opt("PTID")).put("PTName", type.optString("PTName"))
				.put("PID", p.optInt("PID")).put("customGroup", p.optInt("customGroup"))
				.put("customGroupName", group == null ? "" : group.optString("name"))
				.put("Province", city == null ? "山东省" : city.optString("Province")).put("MUrl", "").put("Annex", new JSONArray())
				.put("saletype", 1).put("State", 0).put("IsSign", 0).put("SignTime", "").put("stars", 0).put("CommentContent", "")
				.put("ReportId", 0).put("finshtime", "").put("created_at", Store.now());
		for (String k : new String[] { "ProdName", "CustomerName", "SMSID", "SMSContent", "Content", "Contact", "Mobile", "DeptName",
				"City", "District" }) {
			o.put(k, p.optString(k));
		}
		s.add("support", "SID", o);
		o.put("supnum", "ZC" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", o.optInt("SID")));
		for (JSONObject u : s.find("user", SupportApi::approver)) {
			msg(s, u.opt("UID"), 0, o, "新的支撑申请");
		}
		return code(1).put("SID", o.optInt("SID"));
	}

	/** 061: the ticked handlers (PersonId "4,7") get a task each (a returned one is given again); approvers only. */
	private static JSONObject assign(BackendServer.Req r) throws Exception {
		Store s = r.store;
		JSONObject o = s.get("support", "SID", r.p.opt("SID"));
		if (o == null || !approver(r.user) || in(o.optInt("State"), new int[] { 4, 6, 8, 9 })) {
			return code(2);
		}
		List<JSONObject> people = new ArrayList<>();
		for (String id : r.p.optString("PersonId").split(",")) {
			JSONObject u = s.user(id.trim());
			if (u == null) {
				return code(2);
			}
			people.add(u);
		}
		for (JSONObject u : people) {
			JSONObject t = task(s, o, u.opt("UID"));
			if (t == null) {
				s.add("task", "id", new JSONObject().put("SID", o.opt("SID")).put("PID", u.opt("UID")).put("flowType", -1)
						.put("Remark", r.p.optString("Remark")).put("created_at", Store.now()));
			} else if (t.optInt("flowType") == 6) {
				t.put("flowType", -1).put("Remark", r.p.optString("Remark")).put("created_at", Store.now());
			} else {
				continue;
			}
			msg(s, u.opt("UID"), 4, o, "新的支撑任务");
		}
		o.put("AuditUID", r.uid);
		if (in(o.optInt("State"), new int[] { 0, 5, 7 })) {
			o.put("State", 1);
		}
		progress(s, o);
		return code(1);
	}

	/** 087: State 2 a handler accepts; 6 (66 from a department) a handler returns the task, else an approver closes the order. */
	private static JSONObject state(BackendServer.Req r) throws Exception {
		Store s = r.store;
		JSONObject o = s.get("support", "SID", r.p.opt("SID"));
		JSONObject t = o == null ? null : task(s, o, r.uid);
		int to = r.p.optInt("State");
		if (o == null || to != 2 && to != 6 && to != 66) {
			return code(2);
		}
		if (to == 2 || t != null && in(t.optInt("flowType"), new int[] { -1, 1, 2, 5 })) {
			if (t == null || !in(t.optInt("flowType"), to == 2 ? new int[] { -1, 1, 5 } : new int[] { -1, 1, 2, 5 })) {
				return code(2);
			}
			t.put("flowType", to == 2 ? 2 : 6);
			if (to != 2) {
				t.put("Remark", r.p.optString("Remark"));
			}
			progress(s, o);
			return code(1);
		}
		if (!approver(r.user) || !in(o.optInt("State"), new int[] { 0, 5, 7 })) {
			return code(2);
		}
		o.put("State", 6).put("Remark", r.p.optString("Remark"));
		msg(s, o.opt("UID"), 6, o, "支撑申请已退回");
		return code(1);
	}

	/** Moves an open order's State after its tasks (see the class comment) and tells the approver who assigned them. */
	private static void progress(Store s, JSONObject o) throws Exception {
		int st = o.optInt("State"), all = 0, done = 0, back = 0, taken = 0;
		if (!in(st, new int[] { 1, 2, 3 })) {
			return;
		}
		for (JSONObject t : s.find("task", "SID", o.opt("SID"))) {
			int f = t.optInt("flowType");
			all++;
			done += f == 3 ? 1 : 0;
			back += f == 6 ? 1 : 0;
			taken += f == 2 || f == 3 ? 1 : 0;
		}
		int now = back == all ? 0 : done + back == all ? 3 : taken > 0 ? 2 : 1;
		o.put("State", now);
		if (now != st && (now == 0 || now == 3) && o.has("AuditUID")) {
			msg(s, o.opt("AuditUID"), now == 0 ? 7 : 5, o, now == 0 ? "支撑人员已全部退回" : "支撑已全部完成，请完结");
		}
	}

	/** The order of an id in the request that the path user requested and is in State state, or null. */
	private static JSONObject own(BackendServer.Req r, int state) {
		JSONObject o = r.store.get("support", "SID", r.p.opt("SID"));
		return o != null && eq(o.opt("UID"), r.uid) && o.optInt("State") == state ? o : null;
	}

	/** 019 / 060: orders passing which and the common filters (supnum, PTID with its subtypes, stars, IsSign, City, District), newest first. */
	private static JSONObject list(BackendServer.Req r, java.util.function.Predicate<JSONObject> which) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : newest(r.store.t("support"))) {
			if (which.test(o) && filter(r.store, o, r.p) && o.optString("supnum").contains(r.p.optString("supnum").trim())
					&& (r.p.optInt("IsSign", -1) < 0 || o.optInt("IsSign") == r.p.optInt("IsSign"))) {
				rows.add(view(r.store, o, r.uid));
			}
		}
		return Store.page(code(1), rows, r.p);
	}

	private static boolean filter(Store s, JSONObject o, JSONObject p) {
		int ptid = (int) num(p.opt("PTID"));
		return (ptid <= 0 || under(s, ptid).contains(o.optInt("PTID"))) && (num(p.opt("stars")) <= 0 || o.optInt("stars") == (int) num(p.opt("stars")))
				&& (p.optString("City").isEmpty() || p.optString("City").equals(o.optString("City")))
				&& (p.optString("District").isEmpty() || p.optString("District").equals(o.optString("District")));
	}

	/** 035 062 063 014 111 036: the orders passing the filters counted by city, product, month, state, handler (work days) or type. */
	private static JSONObject count(BackendServer.Req r, int type) throws Exception {
		JSONObject p = r.p;
		String begin = p.optString("Begin").trim(), end = p.optString("End").trim();
		Map<String, Integer> counts = type == 3 ? new TreeMap<>() : new LinkedHashMap<>();
		for (JSONObject o : r.store.t("support")) {
			String at = o.optString("created_at");
			if (!filter(r.store, o, p) || at.compareTo(begin) < 0 || !end.isEmpty() && at.substring(0, Math.min(at.length(), end.length())).compareTo(end) > 0
					|| p.optInt("State", -1) >= 0 && o.optInt("State") != p.optInt("State")
					|| p.optInt("saletype") > 0 && o.optInt("saletype") != p.optInt("saletype")
					|| p.optInt("PID") > 0 && o.optInt("PID") != p.optInt("PID")
					|| !p.optString("Province").isEmpty() && !p.optString("Province").equals(o.optString("Province"))) {
				continue;
			}
			if (type == 5) {
				for (JSONObject f : r.store.find("feedback", "SID", o.opt("SID"))) {
					counts.merge(r.store.name(f.opt("PID")), f.optInt("workTime"), Integer::sum);
				}
				continue;
			}
			int st = o.optInt("State");
			String name = type == 1 ? o.optString("City") : type == 2 ? (o.optString("ProdName").isEmpty() ? o.optString("PTName") : o.optString("ProdName"))
					: type == 3 ? at.substring(0, Math.min(7, at.length())) : type == 4 ? (st >= 0 && st < STATES.length ? STATES[st] : "" + st)
					: o.optString("PTName");
			counts.merge(name.isEmpty() ? "未填写" : name, 1, Integer::sum);
		}
		JSONArray list = new JSONArray();
		int total = 0;
		for (Map.Entry<String, Integer> c : counts.entrySet()) {
			list.put(new JSONObject().put("Name", c.getKey()).put("Count", c.getValue()));
			total += c.getValue();
		}
		return code(1).put("Type", type).put("Count", total).put("List", list);
	}

	/** An order as the app reads it, for user uid: plus flowType (uid's task, 0 none), num, IsBack, WorkTime and AnnexInfo. */
	static JSONObject view(Store s, JSONObject o, Object uid) throws Exception {
		JSONObject v = new JSONObject(o.toString());
		JSONObject t = task(s, o, uid);
		int all = 0, done = 0, back = 0, days = 0;
		for (JSONObject x : s.find("task", "SID", o.opt("SID"))) {
			all++;
			done += x.optInt("flowType") == 3 ? 1 : 0;
			back += x.optInt("flowType") == 6 ? 1 : 0;
		}
		for (JSONObject f : s.find("feedback", "SID", o.opt("SID"))) {
			days += f.optInt("workTime");
		}
		v.remove("Annex");
		return v.put("flowType", t == null ? 0 : t.optInt("flowType")).put("num", new JSONObject().put("num_all", all).put("num_3", done)
				.put("num_6", back)).put("IsBack", back).put("WorkTime", days).put("AnnexInfo", o.optJSONArray("Annex"));
	}

	private static JSONObject task(Store s, JSONObject o, Object uid) {
		List<JSONObject> l = s.find("task", t -> eq(t.opt("SID"), o.opt("SID")) && eq(t.opt("PID"), uid));
		return l.isEmpty() ? null : l.get(0);
	}

	/** Approvers: roles 13, 18, 20 or super. */
	static boolean approver(JSONObject u) {
		return Store.role(u, "13") || Store.role(u, "18") || Store.role(u, "20");
	}

	/** Whether the role stands in the user's own PUserType (super users not counted). */
	private static boolean has(JSONObject u, String role) {
		return ("," + u.optString("PUserType") + ",").contains("," + role + ",");
	}

	private static boolean in(int v, int[] set) {
		for (int x : set) {
			if (x == v) {
				return true;
			}
		}
		return false;
	}

	/** A type and all types under it. */
	private static Set<Integer> under(Store s, int ptid) {
		Set<Integer> out = new HashSet<>();
		out.add(ptid);
		for (boolean grew = true; grew;) {
			grew = false;
			for (JSONObject t : s.t("supportType")) {
				if (out.contains(t.optInt("PID")) && out.add(t.optInt("PTID"))) {
					grew = true;
				}
			}
		}
		return out;
	}

	private static List<JSONObject> newest(List<JSONObject> rows) {
		List<JSONObject> l = new ArrayList<>(rows);
		l.sort((a, b) -> b.optString("created_at").equals(a.optString("created_at")) ? b.optInt("SID") - a.optInt("SID")
				: b.optString("created_at").compareTo(a.optString("created_at")));
		return l;
	}

	/** A message (api.md §4) about an order to a user. */
	private static void msg(Store s, Object uid, int type, JSONObject o, String what) throws Exception {
		String name = o.optString("ProdName").isEmpty() ? o.optString("PTName") : o.optString("ProdName");
		s.add("message", "id", new JSONObject().put("UID", uid).put("Title", what + "：" + o.optString("supnum") + " " + name)
				.put("type", type).put("recordid", o.opt("SID")).put("Sta", 0).put("created_at", Store.now()));
	}
}
