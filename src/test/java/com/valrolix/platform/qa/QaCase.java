/*
 * Opens the Q&A list from a home tile and seeds the server store directly. ask adds a question
 * with a reward and PAID 0, answer adds an unadopted answer under a question id, and points reads
 * a user's stored Integral.
 */
package com.valrolix.platform.qa;

import com.valrolix.platform.AppTestCase;
import com.valrolix.platform.R;
import com.valrolix.platform.fragment.FragmentInteractionActivity;

import org.json.JSONObject;

/** Steps of the Q&A tests: the question list from the home and the server's questions, answers and points. */
abstract class QaCase extends AppTestCase {

	/** Home tile zxzx → the question list. */
	static FragmentInteractionActivity questions() {
		return open(home().findViewById(R.id.zxzx), FragmentInteractionActivity.class);
	}

	static JSONObject ask(int uid, String title, int wealth) throws Exception {
		return add("question", "PID", new JSONObject().put("UID", uid).put("PTitle", title).put("PContent", title + "？")
				.put("Wealth", wealth).put("PAID", 0).put("created_at", "2025-03-01 10:00:00"));
	}

	static JSONObject answer(int uid, Object pid, String text) throws Exception {
		return add("answer", "PAID", new JSONObject().put("UID", uid).put("PID", pid).put("PAContent", text)
				.put("Adopt", 0).put("created_at", "2025-03-02 10:00:00"));
	}

	static int points(String userName) {
		// optInt yields 0 if the stored user row has no Integral value.
		return stored("user", "UserName", userName).optInt("Integral");
	}
}
