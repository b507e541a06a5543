/*
 * Shared steps for the distribution tests: typing a project's five text fields into whichever
 * activity hosts the form, and reading a project back from the server's distOrder table.
 */
package com.valrolix.platform.distribution;

import android.app.Activity;

import com.valrolix.platform.AppTestCase;
import com.valrolix.platform.R;

import org.json.JSONObject;

/** The distribution screens' common steps: the project form and the server's projects. */
abstract class DistributionTestCase extends AppTestCase {

	/** Fills the project form: name, customer, contact, phone and the customer's need. */
	static void fillProject(Activity form, String name, String customer, String contact, String phone, String need) {
		type(form, R.id.xmmc, name);
		type(form, R.id.khmc, customer);
		type(form, R.id.xmjcr, contact);
		type(form, R.id.lxfs, phone);
		type(form, R.id.khxq, need);
	}

	/** The server's project named spname. */
	static JSONObject project(String spname) {
		// Projects are looked up by name, so each test gives its projects distinct names.
		return stored("distOrder", "spname", spname);
	}
}
