/*
 * Shows a form for one customer business record and sends it to the server. When it is opened from
 * the list, the intent's "jsonString" extra fills the text fields and the two yes/no radio groups;
 * when it is opened without that extra, the form starts empty and coid stays 0. Picking a customer
 * opens CustomerSelectActivity, and the result sets the displayed name and mcid. The two radio
 * listeners keep complete and coclose as 1/0 flags. Save checks the inputs and posts all the
 * fields through a SyncTask.
 */
package com.valrolix.platform.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valrolix.platform.R;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerBussinessActivity extends BaseActivity implements View.OnClickListener {
	private EditText Customer, comobile, cofixednet, coict, coapplication, coproduct, coother;
	private RadioGroup cocompleteRadioGroup, cocloseRadioGroup;
	/**
	 * Flags sent as cocomplete/coclose: 1 when the "yes" button is checked, 0 otherwise; they
	 * change only through the radio group listeners.
	 */
	private int complete = 0, coclose = 0;
	/**
	 * Selected customer id; 0 means none is chosen, and saveVisitForm refuses to save in that
	 * case.
	 */
	private int mcid;
	private int coid;
	private String mcname;
	private JSONObject baseJsonObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bussiness_layout);

		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
				R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(
				getString(R.string.customer_bussiness), 0, true);
		getActivityHelper().setActionNullBarIconButton(0,
				R.string.description_home, 0, "");
		// initView must run before initBaseInfo, because initBaseInfo writes into the views that
		// initView looks up.
		initView();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("jsonString")) {
			String jsonString = bundle.getString("jsonString");
			try {
				baseJsonObject = new JSONObject(jsonString);
				// A malformed jsonString is only logged, so the form stays empty and mcid stays 0.
				initBaseInfo();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the record's ids and texts into the fields; optInt/optString give 0 or "" for missing
	 * keys.
	 */
	private void initBaseInfo() {
		mcid = baseJsonObject.optInt("mcid");
		coid = baseJsonObject.optInt("coid");
		Customer.setText(baseJsonObject.optString("mcname"));
		comobile.setText(baseJsonObject.optString("comobile"));
		cofixednet.setText(baseJsonObject.optString("cofixednet"));
		coict.setText(baseJsonObject.optString("coict"));
		coapplication.setText(baseJsonObject.optString("coapplication"));
		coproduct.setText(baseJsonObject.optString("coproduct"));
		coother.setText(baseJsonObject.optString("coother"));

		// Checking a radio button inside its group fires the group listener from initView when the
		// checked button changes, which is how complete and coclose pick up the loaded state.
		if (baseJsonObject.optBoolean("cocomplete")) {
			((RadioButton) findViewById(R.id.complete_yes)).setChecked(true);
			((RadioButton) findViewById(R.id.complete_no)).setChecked(false);
		} else {
			((RadioButton) findViewById(R.id.complete_yes)).setChecked(false);
			((RadioButton) findViewById(R.id.complete_no)).setChecked(true);
		}
		if (baseJsonObject.optBoolean("coclose")) {
			((RadioButton) findViewById(R.id.coclose_yes)).setChecked(true);
			((RadioButton) findViewById(R.id.coclose_no)).setChecked(false);
		} else {
			((RadioButton) findViewById(R.id.coclose_no)).setChecked(true);
			((RadioButton) findViewById(R.id.coclose_yes)).setChecked(false);
		}
	}

	private void initView() {
		Customer = (EditText) findViewById(R.id.Dealer);
		Customer.setText(mcname);
		comobile = (EditText) findViewById(R.id.comobile);
		cofixednet = (EditText) findViewById(R.id.cofixednet);
		coict = (EditText) findViewById(R.id.coict);
		coapplication = (EditText) findViewById(R.id.coapplication);
		coproduct = (EditText) findViewById(R.id.coproduct);
		coother = (EditText) findViewById(R.id.coother);
		cocompleteRadioGroup = (RadioGroup) findViewById(R.id.cocomplete);
		cocompleteRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkeId) {
				// The id is read back from the group rather than taken from the callback argument;
				// any other id leaves the flag unchanged.
				final int radioButtonId = group.getCheckedRadioButtonId();
				if (radioButtonId == R.id.complete_yes) {
					complete = 1;
				} else if (radioButtonId == R.id.complete_no) {
					complete = 0;
				}
			}
		});

		cocloseRadioGroup = (RadioGroup) findViewById(R.id.coclose);
		cocloseRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkeId) {
				final int radioButtonId = group.getCheckedRadioButtonId();
				if (radioButtonId == R.id.coclose_yes) {
					coclose = 1;
				} else if (radioButtonId == R.id.coclose_no) {
					coclose = 0;
				}
			}
		});
		findViewById(R.id.select_Customer).setOnClickListener(this);
		findViewById(R.id.bar_save).setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-empty DealerName is accepted; if DealerId is absent, mcid becomes 0 and a
		// save is blocked until another selection.
		if (requestCode == REUQEST_CODE_DEALER && data != null && data.hasExtra("DealerName")
				&& !"".equals(data.getStringExtra("DealerName"))) {
			Customer.setText(data.getStringExtra("DealerName"));
			mcid = data.getIntExtra("DealerId", 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_Customer:
			Intent intent = new Intent();
			intent.setClass(this, CustomerSelectActivity.class);
			startActivityForResult(intent, REUQEST_CODE_DEALER);
			break;
		case R.id.bar_save:
			saveVisitForm();
			break;
		default:
			break;
		}
	}

	private void saveVisitForm() {
		// Validation order: a customer must be chosen first, then the mobile field must be
		// non-empty; each failure shows a toast and sends nothing.
		if (mcid == 0) {
			UIUtils.toast(this, R.string.error_customer_select);
			return;
		}
		if (comobile.getText().toString().length() == 0) {
			UIUtils.toast(this, R.string.error_visit_content);
			return;
		}

		// coid is 0 for a form opened without a record; cpid comes from UIUtils.getId().
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("coid", coid);
		hmParams.put("mcid", mcid);
		hmParams.put("comobile", comobile.getText().toString());
		hmParams.put("cofixednet", cofixednet.getText().toString());
		hmParams.put("coict", coict.getText().toString());
		hmParams.put("coapplication", coapplication.getText().toString());
		hmParams.put("coproduct", coproduct.getText().toString());
		hmParams.put("coother", coother.getText().toString());
		hmParams.put("cocomplete", complete);
		hmParams.put("coclose", coclose);
		hmParams.put("cpid", UIUtils.getId());
		new SyncTask(this, hmParams, "074", 9).execute();
	}
}
