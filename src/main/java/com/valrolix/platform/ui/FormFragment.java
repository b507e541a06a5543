/*
 * Builds a data-entry form from field descriptions stored in a local database under a page id,
 * checks what the user entered, and submits it through SyncTask. When the view is created, the
 * field labels, names and types are read as pipe-separated lists. Each index becomes one widget in
 * form_ll and one tag recording the field name and its type code. Dropdown fields take their
 * options from the JSON object held in UIUtils and collect selections in spinnerParams. The save
 * listener copies text inputs into hmParams, checks required fields, merges the dropdown
 * selections and starts SyncTask with the form's service code.
 */
package com.valrolix.platform.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormFragment extends Fragment {
	private BaseActivity myActivity = null;
	private View v;
	/**
	 * Parallel arrays: index i of labels, names and types describes the same field, so they must
	 * split into the same number of entries.
	 */
	private String[] form_labels;
	private String[] form_names;
	private String[] form_types;
	private String form_services;
	private String form_spinner_service;
	private int pageBaseId = 0;
	
	/**
	 * Request parameters for SyncTask; because this is a field, values put on an earlier save
	 * click are still present on the next one.
	 */
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	/**
	 * Handed to every dropdown widget; the submit logic looks up selections in it by field name.
	 */
	private HashMap<String, Object> spinnerParams =new HashMap<String, Object>();
	private LinearLayout form_ll;

	private JSONObject jsonObject;

	/**
	 * tags[i] is "name_code", for example "Phone_1"; the save listener splits it back into name
	 * and code.
	 */
	private String[] tags;
	
	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	/**
	 * Scratch option arrays, filled by the get...Array helpers and read right after for one
	 * dropdown field.
	 */
	private String[] dictionaryNameArray;
	private String[] dictionaryValueArray;
	private TextView button_save;
	
	public static FormFragment newInstance(int pagebaseId) {
		FormFragment df = new FormFragment();
		// The id is kept in the fragment arguments, so each instance keeps its own id, also after
		// recreation; onCreateView reads it back before getFormData and getPageTitle use it.
		Bundle args = new Bundle();
		args.putInt("pageBaseId", pagebaseId);
		df.setArguments(args);
		return df;
	}
	public static FormFragment newInstance(Bundle bundle) {
		// Bundle.getInt returns 0 if the key is absent, so a bundle without an id gives page 0.
		int pBaseId = bundle.getInt("pageBaseId");
		return FormFragment.newInstance(pBaseId);
	}

	@Override
	public void onAttach(Activity myActivity) {
		super.onAttach(myActivity);
		// The host activity must be a BaseActivity or this cast throws; createView and the
		// listener rely on myActivity being set here.
		this.myActivity = (BaseActivity) myActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {
			pageBaseId = getArguments().getInt("pageBaseId");
		}
		v = inflater.inflate(R.layout.main_fragment_form, container, false);
		form_ll = (LinearLayout) v.findViewById(R.id.form_ll);
		// createView needs v and form_ll assigned first, because it adds rows to form_ll and finds
		// the save button in v.
		createView();
		return v;
	}
	
	public void createView() {
		getFormData();
		// tags has one slot per label; a type code matched by no branch leaves its slot null,
		// which the save loop skips.
		tags = new String[form_labels.length];
		for (int i = 0; i < form_labels.length; i++) {
			// contains, not equals, lets codes carry extra markers: "1-" is still a text field,
			// with "-" marking it required. The branches are tested in order, so the first digit
			// that matches decides the widget.
			if (form_types[i].contains("1")) {
				tags[i] = form_names[i] + "_1";
				form_ll.addView(UIUtils.addEditText(myActivity, form_labels[i],
						form_names[i]), i);
			} else if (form_types[i].contains("2")) {
				tags[i] = form_names[i] + "_2";
				// Types 2, 3 and 4 use the same builder and differ only in the mode argument 1, 2
				// or 3.
				form_ll.addView(UIUtils.addDataTimeEditText(myActivity, form_labels[i],
						form_names[i], 1), i);
			} else if (form_types[i].contains("3")) {
				tags[i] = form_names[i] + "_3";
				form_ll.addView(UIUtils.addDataTimeEditText(myActivity, form_labels[i],
						form_names[i], 2), i);
			} else if (form_types[i].contains("4")) {
				tags[i] = form_names[i] + "_4";
				form_ll.addView(UIUtils.addDataTimeEditText(myActivity, form_labels[i],
						form_names[i], 3), i);
			} else if (form_types[i].contains("6")) {
				
				
				// Cleared so options from an earlier dropdown are not reused when this field's
				// lookup fails.
				dictionaryNameArray = null;
				dictionaryValueArray = null;
				
				try {
					if ( UIUtils.jsonObject != null)
					{
						if (form_names[i].equals("OrgDepart")) {
							// getJSONArray throws if the key is missing; the catch leaves the
							// arrays null, so the fallback below is used.
							getOrgDepartArray(UIUtils.jsonObject.getJSONArray(form_names[i]));
						} else {
							getDictionaryNameArray(UIUtils.jsonObject.getJSONArray(form_names[i]));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (dictionaryNameArray != null && dictionaryNameArray.length >= 1) {
					tags[i] = form_names[i] + "_6";
					form_ll.addView(UIUtils.addSpinner(myActivity,
							form_labels[i], form_names[i], dictionaryNameArray,
							dictionaryValueArray, spinnerParams,form_names[i]), i);
				} else {
					// Fallback: a single option with value "0", so the widget is still built.
					String[] nameStrin={"暂无字典信息"};
					String[] valueStrin={"0"};
					tags[i] = form_names[i] + "_6";
					form_ll.addView(UIUtils.addSpinner(myActivity,
							form_labels[i], form_names[i], nameStrin,
							valueStrin, spinnerParams,form_names[i]), i);
				}
				
			} else if (form_types[i].contains("7")) {
				// The multi-line area is tagged "_1", so on save it is read like a plain text
				// field.
				tags[i] = form_names[i] + "_1";
				form_ll.addView(UIUtils.addEditTextArea(myActivity, form_labels[i],
						form_names[i]), i);
			} else if (form_types[i].contains("8")) {
				
				dictionaryNameArray = null;
				dictionaryValueArray = null;
				
					try {
						if ( UIUtils.jsonObject != null)
						{
							// Type 8 always reads area entries (AreaName/AreaCode) and builds a
							// spinner group.
							getProvinceArray(UIUtils.jsonObject.getJSONArray(form_names[i]));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				

				if (dictionaryNameArray != null && dictionaryNameArray.length >= 1) {
					tags[i] = form_names[i] + "_8";
					form_ll.addView(UIUtils.addSpinnerGroup(myActivity,
							form_labels[i], form_names[i], dictionaryNameArray,
							dictionaryValueArray, spinnerParams,form_names[i]), i);
				} else {
					String[] nameStrin={"暂无字典信息"};
					String[] valueStrin={"0"};
					tags[i] = form_names[i] + "_8";
					form_ll.addView(UIUtils.addSpinnerGroup(myActivity,
							form_labels[i], form_names[i], nameStrin,
							valueStrin, spinnerParams,form_names[i]), i);
				}
				
			}
		}
		button_save = (TextView) v.findViewById(R.id.bar_save);
		button_save.setOnClickListener(addBtnClickListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		myActivity.getActivityHelper().setActionBarIconButton(
				R.drawable.ic_title_home, R.string.description_home, 0, "");
		myActivity.getActivityHelper().setActionBarTitle(getPageTitle(), 0,
				true);
		myActivity.getActivityHelper().setActionNullBarIconButton(0,
				R.string.description_home, 0, "");
	}

	private String getPageTitle() {
		Cursor cursor = myActivity.db.query("pagebase",
				new String[] { "pagebase_name" }, "pagebase_id = ? ",
				new String[] { String.valueOf(pageBaseId) }, null, null, null,
				null);
		String pageBasesName = "";
		// If several rows match, the last one wins; if none match, the title is the empty string.
		while (cursor.moveToNext()) {
			pageBasesName = cursor.getString(0);
		}
		cursor.close();
		return pageBasesName;
	}


	public void getFormData() {
		Cursor cursor = myActivity.db.query("formitems", new String[] {
				"searchitem_label", "searchitem_name", "searchitem_type",
				"searchitem_service", "searchitem_spinner_service" }, "pagebase_id = ? ",
				new String[] { String.valueOf(pageBaseId) }, null, null, null,
				null);
		// Only the last matching row is kept; with no row the arrays stay null and createView
		// fails on form_labels.length.
		while (cursor.moveToNext()) {
			// split takes a regex, so the pipe is escaped: "Name|Phone" gives {"Name", "Phone"}.
			form_labels = cursor.getString(0).trim().split("\\|");
			form_names = cursor.getString(1).trim().split("\\|");
			form_types = cursor.getString(2).trim().split("\\|");
			form_services = cursor.getString(3).trim();
			form_spinner_service = cursor.getString(4).trim();
		}
		cursor.close();
	}
	public void getDictionaryNameArray(JSONArray jsonArray) {
		// An empty array leaves the option arrays null, so the caller uses its fallback. The area
		// and department helpers instead produce a one-entry prompt-only list, which passes the
		// length >= 1 check.
		if (jsonArray != null && jsonArray.length() > 0) {
			// One extra slot holds the prompt at index 0 with value "0". Three items give four
			// entries, and item k lands at k+1.
			dictionaryNameArray = new String[jsonArray.length()+1];
			dictionaryValueArray = new String[jsonArray.length()+1];
			dictionaryNameArray[0] = "请选择";
			dictionaryValueArray[0] = "0";
 			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobj = (JSONObject) jsonArray.get(i);
					dictionaryNameArray[i+1] = jobj.getString("ItemName");
					dictionaryValueArray[i + 1] = jobj.getString("ItemCode");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public void getProvinceArray(JSONArray jsonArray) {
		if (jsonArray != null) {
			dictionaryNameArray = new String[jsonArray.length()+1];
			dictionaryValueArray = new String[jsonArray.length()+1];
			dictionaryNameArray[0] = "请选择";
			dictionaryValueArray[0] = "0";
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobj = (JSONObject) jsonArray.get(i);
					dictionaryNameArray[i+1] = jobj.getString("AreaName");
					dictionaryValueArray[i + 1] = jobj.getString("AreaCode");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public void getOrgDepartArray(JSONArray jsonArray) {
		if (jsonArray != null) {
			dictionaryNameArray = new String[jsonArray.length()+1];
			dictionaryValueArray = new String[jsonArray.length()+1];
			dictionaryNameArray[0] = "请选择";
			dictionaryValueArray[0] = "0";
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobj = (JSONObject) jsonArray.get(i);
					dictionaryNameArray[i+1] = jobj.getString("DeptName");
					dictionaryValueArray[i + 1] = jobj.getString("DeptId");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	View.OnClickListener addBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// First pass: reads text-like fields. For example, tag "Phone_1" gives name "Phone"
			// and code "1".
			int len = tags.length;
			String[] types = new String[len];
			String[] names = new String[len];
			for (int i = 0; i < len; i++) {
				if (tags[i] != null && tags[i].length() > 0) {
					types[i] = tags[i].split("\\_")[1];
					names[i] = tags[i].split("\\_")[0];
					if (!form_types[i].contains("6") && !form_types[i].contains("8") && !form_types[i].contains("5")) {
						// The input is found by its field name as the view tag.
						EditText edt = (EditText) form_ll.findViewWithTag(names[i]);
						// A "-" in the type marks the field as required; the first empty required
						// field shows a toast and stops the whole submit.
						if (form_types[i].contains("-")
								&& edt.getText().toString().trim().length() == 0) {
							UIUtils.toast(myActivity,
									form_labels[i]
											+ myActivity.getString(R.string.commit_error));
							return;
						}
						hmParams.put(names[i], edt.getText().toString());
					}
				}
			}
			// Second pass: a required dropdown passes only if spinnerParams has an entry keyed by
			// its field name; a selection value of "0" still counts as present.
			for (int i = 0; i < form_types.length; i++) 
			{
				Iterator iter = null;
				if(!spinnerParams.isEmpty())
				{
					iter = spinnerParams.entrySet().iterator();
				}
				if (form_types[i].contains("6") || form_types[i].contains("8"))
				{
					boolean flag = false;
					if (form_types[i].contains("-")) 
					{
						if(spinnerParams.isEmpty())
						{
							UIUtils.toast(myActivity,form_labels[i]
									+ myActivity.getString(R.string.commit_error));
							return;
						}
						else
						{
							while (iter.hasNext()) 
							{
								Map.Entry entry = (Map.Entry) iter.next();
								// names[i] comes from the first pass; for fields that pass skipped
								// it is null.
								if(entry.getKey().equals(names[i]))
								{
									flag = true;
								}
							}
							if(!flag)
							{
								UIUtils.toast(myActivity,form_labels[i]
										+ myActivity.getString(R.string.commit_error));
								return;
							}
						}
						
					}
				}
			}
			//对地区进行判断并提交数据
			if(!form_services.equals("013") || (spinnerParams.get("AreaCode")!=null && !spinnerParams.get("AreaCode").equals("0")))
			{
				// Reached when the service is not "013", or when an AreaCode other than the prompt
				// value "0" is selected.
				if(!spinnerParams.isEmpty())
				{
					Iterator iter = spinnerParams.entrySet().iterator();
					while (iter.hasNext()) 
					{
						Map.Entry entry = (Map.Entry) iter.next();
						// "level" is sent wrapped as {"DctItemId": value}; every other selection
						// is copied as is, overwriting a text value with the same key.
						if(entry.getKey().toString().trim().equals("level")){
							try {
								JSONObject temJsonObject = new JSONObject();
								temJsonObject.put("DctItemId", entry.getValue());
								hmParams.put("level", temJsonObject);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							hmParams.put(entry.getKey().toString(), entry.getValue());
						}
					}
				}
				// Starts the request with all collected parameters, the service code and the fixed
				// argument 9.
				new SyncTask(((BaseActivity)myActivity),(HashMap<String, Object>)hmParams,form_services,9).execute();
			}
			else
			{
				UIUtils.toast(myActivity,myActivity.getString(R.string.error_area));
				return;
			}
		}
	};
}
