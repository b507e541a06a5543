// Stand-in for the app's back-end server (not the real one): the HTML pages the app's web views load.
package backend;

import static backend.Store.eq;

import org.json.JSONObject;

/**
 * /page/scheme/&lt;id&gt;/&lt;type&gt;/&lt;uid&gt;/1 (type 2 product scheme, 3 scheme, 4 file), /page/file/&lt;FID&gt;/4/&lt;uid&gt;/1,
 * /page/product/&lt;id&gt;: title, description, counts and comments of the resource;
 * /page/flow/&lt;SID&gt;/&lt;uid&gt;: the steps of a support order.
 */
final class Pages {

	private static final String[] STATES = { "未分配", "已分配", "已接单", "已支撑", "已完成", "已分配部门", "已关闭", "已上报", "已评论", "已签约" };

	private Pages() {
	}

	static void register(BackendServer s) {
		s.page("scheme", (st, a) -> a.length < 2 ? null : resource(st, (int) Store.num(a[1]), a[0]));
		s.page("file", (st, a) -> a.length < 1 ? null : resource(st, 4, a[0]));
		s.page("product", (st, a) -> a.length < 1 ? null : resource(st, 1, a[0]));
		s.page("flow", (st, a) -> a.length < 1 ? null : flow(st, a[0]));
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
				+ "</h1>" + body + "</body></html>";
	}

	static String esc(Object o) {
		return String.valueOf(o == null ? "" : o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String first(JSONObject r, String... keys) {
		for (String k : keys) {
			if (r.optString(k).length() > 0) {
				return r.optString(k);
			}
		}
		return "";
	}

	static String resource(Store s, int type, String id) {
		if (type < 1 || type > 4) {
			return null;
		}
		JSONObject r = s.get(Store.RES[type][0], Store.RES[type][1], id);
		if (r == null) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		b.append("<p class=\"meta\">").append(esc(s.name(r.opt("UID")))).append(" ").append(esc(first(r, "created_at", "AddDate")))
				.append("</p><div class=\"desc\">").append(esc(first(r, "Description", "Profile", "BaseInfo", "Content"))).append("</div>");
		b.append("<p class=\"counts\">点赞 <span id=\"praise\">").append(s.count("praise", type, id))
				.append("</span> 浏览 <span id=\"views\">").append(s.count("browse", type, id))
				.append("</span> 下载 <span id=\"downloads\">").append(s.count("download", type, id))
				.append("</span> 收藏 <span id=\"collects\">").append(s.count("collect", type, id))
				.append("</span> 评论 <span id=\"comments\">").append(s.count("comment", type, id)).append("</span></p><h2>评论</h2><ul>");
		for (JSONObject c : s.find("comment", c -> c.optInt("CType") == type && eq(c.opt("CFromID"), id))) {
			b.append("<li>").append(esc(s.name(c.opt("UID")))).append(" ").append(esc(c.optString("created_at"))).append("：")
					.append(esc(c.optString("Content"))).append("</li>");
		}
		return html(first(r, "Title", "FTitle", "Name"), b.append("</ul>").toString());
	}

	private static String flow(Store s, String sid) {
		JSONObject o = s.get("support", "SID", sid);
		if (o == null) {
			return null;
		}
		StringBuilder b = new StringBuilder("<ol>");
		b.append("<li>").append(esc(o.optString("created_at"))).append(" ").append(esc(s.name(o.opt("UID")))).append(" 提交支撑申请 ")
				.append(esc(first(o, "ProdName", "PTName"))).append("</li>");
		for (JSONObject t : s.find("task", "SID", sid)) {
			int f = t.optInt("flowType");
			b.append("<li>").append(esc(t.optString("created_at"))).append(" 分配给 ").append(esc(s.name(t.opt("PID")))).append("：")
					.append(f == -1 ? "未接单" : f == 2 ? "已接单" : f == 6 ? "已退回" : "已支撑").append(" ")
					.append(esc(t.optString("Remark"))).append("</li>");
		}
		for (JSONObject f : s.find("feedback", "SID", sid)) {
			b.append("<li>").append(esc(f.optString("SFTime"))).append(" ").append(esc(s.name(f.opt("PID")))).append(" 支撑反馈（工时 ")
					.append(f.optInt("workTime")).append(" 天）：").append(esc(f.optString("SFContent"))).append("</li>");
		}
		int st = o.optInt("State");
		b.append("</ol><p class=\"state\">当前状态：").append(st >= 0 && st < STATES.length ? STATES[st] : String.valueOf(st)).append("</p>");
		return html("支撑流程 " + o.optString("supnum"), b.toString());
	}
}
