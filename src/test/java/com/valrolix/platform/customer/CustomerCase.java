/*
 * Adds helpers over AppTestCase for the customer-screen tests: handing a screen's result back to
 * the screen that asked for it, waiting for server-filled spinners, and creating customers on the
 * server.
 */
package com.valrolix.platform.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.valrolix.platform.AppTestCase;

import org.json.JSONObject;

/** Steps shared by the customer screens' tests: results between screens, spinners and the server's customers. */
abstract class CustomerCase extends AppTestCase {

	/** Returns the result of a finished screen to the screen that asked for it. */
	static void answer(Activity asker, Activity answerer) {
		// Takes the intent the asker started for result so receiveResult matches that request.
		// Call it once per such start, since taking the intent uses it up.
		Intent asked = shadowOf(asker).getNextStartedActivityForResult().intent;
		shadowOf(asker).receiveResult(asked, shadowOf(answerer).getResultCode(), shadowOf(answerer).getResultIntent());
	}

	/** Waits until a spinner (filled by a server reply) has more than one item. */
	static void filled(Activity a, int id) {
		// A count of one is treated as not yet filled. The wait ends only once more items have
		// arrived.
		waitUntil(() -> ((Spinner) a.findViewById(id)).getCount() > 1);
	}

	/** Adds a customer of zhangwei in a park (maid) and building (mbid, 0 = none). */
	static void customer(String name, int maid, int mbid) throws Exception {
		// mcid 0 makes the server create a new customer rather than update one.
		post("054", 2, new JSONObject().put("mcid", 0).put("maid", maid).put("mbid", mbid).put("mcname", name)
				.put("mcaddress", name + "大楼").put("mctotal", "120").put("mcgrade", "二级").toString());
	}
}
