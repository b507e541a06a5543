// Stand-in for the app's back-end server (not the real one): questions and answers.
package backend;

import static backend.Store.code;
import static backend.Store.eq;
import static backend.Store.num;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONObject;

/**
 * Codes 008 009 010 011 032 037 038 077 119 (api.md §9). Table question: PID UID(asker) PTitle PContent Wealth
 * (reward, taken from the asker's Integral when asking) PAID (the adopted answer, 0 while open) created_at.
 * Table answer: PAID PID UID PAContent Adopt(1 adopted) created_at. Adopting pays the reward to the answerer.
 */
public final class QaApi {

	private QaApi() {
	}

	public static void register(BackendServer s) {
		s.on("008", false, r -> questions(r, q -> q.optString("PTitle").contains(r.p.optString("PTitle"))));
		s.on("032", true, r -> questions(r, q -> eq(q.opt("UID"), r.uid)));
		s.on("037", true, r -> questions(r, q -> answered(r.store, q, r.uid)));
		// waiting for me: others' questions I have not answered (as 013 problemcount counts them)
		s.on("038", true, r -> questions(r, q -> !eq(q.opt("UID"), r.uid) && !answered(r.store, q, r.uid)));
		s.on("009", false, r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject a : r.store.find("answer", a -> eq(a.opt("PID"), r.p.opt("PID"))
					&& (!r.p.has("UID") || eq(a.opt("UID"), r.p.opt("UID"))))) {
				rows.add(Store.pick(a, "PAID", "PID", "PAContent", "UID", "Adopt", "created_at").put("Name", r.store.name(a.opt("UID"))));
			}
			return Store.page(code(1), rows, r.p);
		});
		s.on("010", true, r -> {
			JSONObject q = r.store.get("question", "PID", r.p.opt("PID"));
			String text = r.p.optString("PAContent").trim();
			if (q == null || text.isEmpty()) {
				return code(0);
			}
			if (answered(r.store, q, r.uid)) {
				return code(2);
			}
			r.store.add("answer", "PAID", new JSONObject().put("PID", q.opt("PID")).put("UID", r.uid)
					.put("PAContent", text.replace("\n", "<br/>")).put("Adopt", 0).put("created_at", Store.now()));
			return code(1);
		});
		s.on("011", true, r -> {
			int wealth = (int) num(r.p.opt("Wealth")), points = r.user.optInt("Integral");
			if (r.p.optString("PTitle").trim().isEmpty() || wealth < 0 || wealth > points) {
				return code(0);
			}
			r.user.put("Integral", points - wealth);
			r.store.add("question", "PID", new JSONObject().put("UID", r.uid).put("PTitle", r.p.optString("PTitle"))
					.put("PContent", r.p.optString("PContent")).put("Wealth", wealth).put("PAID", 0).put("created_at", Store.now()));
			return code(1);
		});
		s.on("077", true, r -> {
			JSONObject q = r.store.get("question", "PID", r.p.opt("PID")), a = r.store.get("answer", "PAID", r.p.opt("PAID"));
			if (q == null || a == null || !eq(q.opt("UID"), r.uid) || !eq(a.opt("PID"), q.opt("PID")) || q.optInt("PAID") != 0) {
				return code(0);
			}
			q.put("PAID", a.opt("PAID"));
			a.put("Adopt", 1);
			JSONObject answerer = r.store.user(a.opt("UID"));
			if (answerer != null) {
				answerer.put("Integral", answerer.optInt("Integral") + q.optInt("Wealth"));
			}
			return code(1);
		});
		s.on("119", true, r -> code(r.store.t("answer")
				.removeIf(a -> eq(a.opt("PAID"), r.p.opt("PAID")) && eq(a.opt("UID"), r.uid)) ? 1 : 0));
	}

	static boolean answered(Store s, JSONObject q, Object uid) {
		return s.count("answer", a -> eq(a.opt("PID"), q.opt("PID")) && eq(a.opt("UID"), uid)) > 0;
	}

	/** The questions that pass, newest first, as the lists show them (NFlag 1 = asked within a week). */
	private static JSONObject questions(BackendServer.Req r, Predicate<JSONObject> p) throws Exception {
		String week = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 7L * 86400000));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject q : r.store.find("question", p)) {
			rows.add(0, Store.pick(q, "PID", "PTitle", "PContent", "Wealth", "created_at").put("Name", r.store.name(q.opt("UID")))
					.put("AnswerCount", r.store.count("answer", a -> eq(a.opt("PID"), q.opt("PID"))))
					.put("NFlag", q.optString("created_at").compareTo(week) > 0 ? 1 : 0));
		}
		return Store.page(code(1), rows, r.p);
	}
}
