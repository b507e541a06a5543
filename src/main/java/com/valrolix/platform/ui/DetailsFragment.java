/*
 * Shows one element of a JSON array either as an article (title, time and HTML body) or as a
 * label/value table, choosing the layout by which local database table has a row for the page id.
 * The newInstance methods pack index, page id, JSON text, bottom id, module flag and an optional
 * tag into the arguments. onCreate reads these back, onAttach keeps the host activity, and
 * onCreateView calls checkLayout, which loads the pipe-separated column lists that the article and
 * table builders read. Table rows come either from the selected JSON element or, when a service
 * name is configured, from a SyncTask that is handed this fragment; the setTable overloads for a
 * JSONArray or a String and setArticle2 are not called from this class.
 */
package com.valrolix.platform.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.support.PersonSelectActivity;
import com.valrolix.platform.adapter.TableListAdapter;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsFragment extends Fragment {
	/**
	 * Configuration is kept in each fragment's arguments and copied into these per-instance
	 * fields, so every DetailsFragment keeps its own values, also when recreated.
	 */
	private int pageBaseId; // 数据库中对应列表的ID
	private int bottom_Id; // 底部值的ID
	private String jsonData;
	private String page_Tag;
	private int mIndex; // 选中item的id
	private BaseActivity myActivity = null;
	private boolean is_Module; // 是页面还是模块
	private static String MODULE_ID = "ModuId";
	private static String TPLDATA_ID = "TplDataId";

	private TextView title_tv;
	private TextView time_tv;
	private WebView content_tv;
	private TableListAdapter adapter;
	public ListView table_lv;
	private String art_service;
	private String[] art_times;
	private String[] art_titles;
	private String[] art_contents;
	private String[] art_params;
	private String[] table_labels;
	private String[] table_names;
	private String[] table_types;
	private String[] table_values;
	private String[] table_params;
	private String table_service;

	/**
	 * Every setting goes into the arguments Bundle, which onCreate reads back. The index is
	 * 1-based, because getJsonObject reads element index - 1.
	 */
	public static DetailsFragment newInstance(int index, int pageBase_id,
			String jsondata, int bottom_id, boolean is_module) {
		DetailsFragment df = new DetailsFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		args.putInt("pageBaseId", pageBase_id);
		args.putString("jsondata", jsondata);
		args.putInt("bottom_id", bottom_id);
		args.putBoolean("is_Module", is_module);
		df.setArguments(args);
		return df;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// If a key is missing, index defaults to 0, which makes getJsonObject ask for element
			// -1 and return null. bottom_id defaults to -1.
			mIndex = args.getInt("index", 0);
			pageBaseId = args.getInt("pageBaseId");
			jsonData = args.getString("jsondata");
			bottom_Id = args.getInt("bottom_id", -1);
			is_Module = args.getBoolean("is_Module");
			page_Tag = args.getString("page_Tag");
		}
	}

	/**
	 * Builds through the five-argument overload, then adds page_Tag to the same arguments Bundle;
	 * onCreateView compares that tag with "zcsh".
	 */
	public static DetailsFragment newInstance(int index, int pageBase_id,
			String jsondata, int bottom_id, boolean is_module, String pageTag) {
		DetailsFragment df = newInstance(index, pageBase_id, jsondata,
				bottom_id, is_module);
		df.getArguments().putString("page_Tag", pageTag);
		return df;
	}

	/**
	 * Reads the same keys with the same defaults that onCreate uses, so a Bundle shaped like these
	 * arguments yields an equivalent fragment.
	 */
	public static DetailsFragment newInstance(Bundle bundle) {
		int index = bundle.getInt("index", 0);
		int pBaseId = bundle.getInt("pageBaseId");
		String jsondata = bundle.getString("jsondata");
		int bottom_id = bundle.getInt("bottom_id", -1);
		boolean is_module = bundle.getBoolean("is_Module");
		String pageTag = bundle.getString("page_Tag");
		return newInstance(index, pBaseId, jsondata, bottom_id, is_module,
				pageTag);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity, or the cast throws ClassCastException. Its db and
		// activity helper are used by the queries and by the action-bar setup.
		myActivity = (BaseActivity) activity;
	}

	public int getShownIndex() {
		return mIndex;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;
		// checkLayout queries the database on every call. When the first result is not 1 it runs a
		// second time, reloading the same arrays. A result of -1, meaning no row in either table,
		// inflates nothing, and the method returns null.
		if (checkLayout() == 1) {// main_fragment_detail
			v = inflater.inflate(R.layout.main_fragment_detail, container,
					false);
			title_tv = (TextView) v.findViewById(R.id.title_tv);
			time_tv = (TextView) v.findViewById(R.id.time_tv);
			content_tv = (WebView) v.findViewById(R.id.content_tv);
			Log.e("..........", jsonData.toString());
			setArticle(getJsonObject(jsonData));
		} else if (checkLayout() == 2) {
			v = inflater.inflate(R.layout.main_fragment_table_detail,
					container, false);
			TextView Approval_list = (TextView) v
					.findViewById(R.id.Approval);
			table_lv = (ListView) v.findViewById(R.id.table_lv);
			table_lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			adapter = new TableListAdapter(myActivity);
			table_lv.setAdapter(adapter);
			// table_service comes from checkLayout. A non-empty name fetches rows remotely: type 3
			// is built from the selected element's integer fields, and type 6 in module mode from
			// bottom data and the index. An empty name fills the table from the local JSON
			// element.
			if (!table_service.equals("")) {
				if (!is_Module) {
					new SyncTask(myActivity,
							getTableParams(getJsonObject(jsonData)),
							table_service, 3,
							R.string.detaildatagetting, this).execute();
				} else {
					new SyncTask(myActivity, getModuleTableParams(),
							table_service, 6,
							R.string.detaildatagetting, this).execute();
				}
			} else {
				setTable(getJsonObject(jsonData));
			}
			if (page_Tag != null && page_Tag.trim().equals("zcsh")) {
				// The button appears only for the "zcsh" tag. Clicking it passes the selected
				// item's SID on and finishes this activity.
				Approval_list.setVisibility(View.VISIBLE);
				Approval_list.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(myActivity, PersonSelectActivity.class);
						Bundle bundle = new Bundle();
						// optInt yields 0 when the element has no SID or its value is not numeric.
						bundle.putInt("SID", getJsonObject(jsonData).optInt(
								"SID"));
						intent.putExtras(bundle);
						myActivity.startActivity(intent);
						myActivity.finish();

					}
				});
			}
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle icicle) {
		super.onActivityCreated(icicle);
		// Runs after the view exists. It sets a home icon button, uses the page's name from
		// pagebase as the title, and sets a second icon button with an empty action.
		myActivity
				.getActivityHelper()
				.setActionBarIconButton(R.drawable.ic_title_home,
						R.string.description_home, 0, "");
		myActivity.getActivityHelper().setActionBarTitle(getPageTitle(), 0,
				true);
		myActivity.getActivityHelper().setActionNullBarIconButton(0,
				R.string.description_home, 0, "");
	}

	private String getPageTitle() {
		// If several rows match, the name from the last one is kept; if none match, the title is
		// an empty string.
		Cursor c = myActivity.db.query("pagebase",
				new String[] { "pagebase_name" }, "pagebase_id = ? ",
				new String[] { String.valueOf(pageBaseId) }, null, null, null,
				null);
		String pageBasesName = "";
		while (c.moveToNext()) {
			pageBasesName = c.getString(0);
		}
		c.close();
		return pageBasesName;
	}

	/**
	 * Returns 2 if tabledetails has a row for the page, otherwise 1 if articledetails has one,
	 * otherwise -1. The table query runs second and overwrites flag, so it wins when both tables
	 * have a row. Each stored field is split on "|": "Name|Date" becomes the two column names
	 * "Name" and "Date". With several rows, the last row's values remain.
	 */
	public int checkLayout() {
		int flag = -1;
		Cursor c = myActivity.db.query("articledetails", new String[] {
				"article_name", "article_time", "article_content",
				"article_service" }, "pagebase_id = ? ",
				new String[] { String.valueOf(pageBaseId) }, null, null, null,
				null);
		while (c.moveToNext()) {
			flag = 1;
			art_titles = c.getString(0).trim().split("\\|");
			art_times = c.getString(1).trim().split("\\|");
			art_contents = c.getString(2).trim().split("\\|");
			art_service = c.getString(3).trim();
		}
		c.close();
		Cursor c2 = myActivity.db.query("tabledetails", new String[] {
				"table_label", "table_name", "table_type", "table_service" },
				"pagebase_id = ? ", new String[] { String.valueOf(pageBaseId) },
				null, null, null, null);
		while (c2.moveToNext()) {
			flag = 2;
			// In module mode only the service name is read, and the label, name and type arrays
			// keep whatever values they held before.
			if (!is_Module) {
				table_labels = c2.getString(0).trim().split("\\|");
				table_names = c2.getString(1).trim().split("\\|");
				table_types = c2.getString(2).trim().split("\\|");
			}
			table_service = c2.getString(3).trim();
		}
		c2.close();
		return flag;
	}

	/**
	 * mIndex is 1-based, so index 3 reads element 2. Malformed JSON or an out-of-range index
	 * prints the exception and returns null.
	 */
	public JSONObject getJsonObject(String JsonData) {
		JSONObject jsonobject = null;
		try {
			JSONArray jsonArray = new JSONArray(JsonData);
			jsonobject = jsonArray.getJSONObject(mIndex - 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobject;
	}

	/**
	 * Reads element 0 whatever mIndex holds. setTable(String) relies on this.
	 */
	public JSONObject getJsonObject2(String JsonData) {
		JSONObject jsonobject = null;
		try {
			JSONArray jsonArray = new JSONArray(JsonData);
			jsonobject = jsonArray.getJSONObject(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobject;
	}

	/**
	 * Each pipe-separated name in article_params becomes a key whose value is the same-named
	 * string field of jsonobj. A missing field throws, which stops that row's loop but keeps the
	 * keys already added.
	 */
	public HashMap<String, Object> getArticleParams(JSONObject jsonobj) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		Cursor c = myActivity.db.query("articledetails",
				new String[] { "article_params" }, "pagebase_id = ? ",
				new String[] { String.valueOf(pageBaseId) }, null, null, null,
				null);
		while (c.moveToNext()) {
			art_params = c.getString(0).trim().split("\\|");
			try {
				int params_len = art_params.length;
				for (int i = 0; i < params_len; i++) {
					params.put(art_params[i].trim(),
							jsonobj.getString(art_params[i].trim()));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		c.close();
		return params;
	}

	/**
	 * Same shape as getArticleParams, except values are read with getInt, so a non-numeric or
	 * missing field ends that row's loop. It reads the article_params column of tabledetails.
	 */
	public HashMap<String, Object> getTableParams(JSONObject jsonobj) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		Cursor c = myActivity.db.query("tabledetails",
				new String[] { "article_params" }, "pagebase_id = ? ",
				new String[] { String.valueOf(pageBaseId) }, null, null, null,
				null);
		while (c.moveToNext()) {
			table_params = c.getString(0).trim().split("\\|");
			try {
				int params_len = table_params.length;
				for (int i = 0; i < params_len; i++) {
					params.put(table_params[i].trim(),
							jsonobj.getInt(table_params[i].trim()));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		c.close();
		return params;
	}

	/**
	 * Module requests send the page-list bottom data for bottom_Id under ModuId and the 1-based
	 * index under TplDataId.
	 */
	public HashMap<String, Object> getModuleTableParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(MODULE_ID,
				UIUtils.getPageListBottomData(bottom_Id, myActivity));
		params.put(TPLDATA_ID, mIndex);
		return params;
	}

	public void setArticle(JSONObject jsonobj) {
		title_tv.setText(getSTitle(jsonobj));
		time_tv.setText(getSTime(jsonobj));
		// The body from getSContent is loaded as UTF-8 HTML, with empty base and history URLs.
		content_tv.loadDataWithBaseURL("", getSContent(jsonobj), "text/html",
				"utf-8", "");
	}

	/**
	 * Title and time still come from the selected JSON element; only the body is replaced by the
	 * given HTML.
	 */
	public void setArticle2(String HtmlStr) {
		JSONObject obj = getJsonObject(jsonData);
		title_tv.setText(getSTitle(obj));
		time_tv.setText(getSTime(obj));
		content_tv.loadDataWithBaseURL("", HtmlStr, "text/html", "utf-8", "");
	}

	/**
	 * Builds one row per configured column: label and type come from tabledetails, and value comes
	 * from the same-named field, or an empty string when the field is absent. The arrays are read
	 * in parallel, so table_labels and table_types must be at least as long as table_names.
	 */
	public void setTable(JSONObject jsonobj) {
		int table_len = table_names.length;
		table_values = new String[table_len];
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			for (int i = 0; i < table_len; i++) {
				if (jsonobj.has(table_names[i].trim())) {
					table_values[i] = jsonobj
							.getString(table_names[i].trim());
				} else {
					table_values[i] = "";
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("label", table_labels[i]);
				map.put("value", table_values[i]);
				map.put("type", table_types[i]);
				listItem.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.setmData(listItem);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Rows come straight from the array: each element's FieldLabel and FieldValue, defaulting to
	 * empty, with the type fixed to "1". The three arrays are rebuilt to the array's length,
	 * replacing the column configuration loaded by checkLayout.
	 */
	public void setTable(JSONArray jsonobj) {
		int table_len = jsonobj.length();
		table_values = new String[table_len];
		table_labels = new String[table_len];
		table_types = new String[table_len];
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			for (int i = 0; i < table_len; i++) {
				if (jsonobj.getJSONObject(i).has("FieldLabel")) {
					table_labels[i] = jsonobj.getJSONObject(i).getString(
							"FieldLabel");
				} else {
					table_labels[i] = "";
				}
				if (jsonobj.getJSONObject(i).has("FieldValue")) {
					table_values[i] = jsonobj.getJSONObject(i).getString(
							"FieldValue");
				} else {
					table_values[i] = "";
				}
				table_types[i] = "1";
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("label", table_labels[i]);
				map.put("value", table_values[i]);
				map.put("type", table_types[i]);
				listItem.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.setmData(listItem);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Parses the text as an array and shows its first element through the configured columns.
	 */
	public void setTable(String jsonobj) {
		JSONObject obj = getJsonObject2(jsonobj);
		setTable(obj);
	}

	/**
	 * 标题：按art_titles中的各列从jsonobj取值，以换行拼接
	 * */
	public String getSTitle(JSONObject jsonobj) {

		// A present field is appended after a newline only once the result is non-empty. An absent
		// field only sets the result to "" while it is still empty. For columns a|b|c with a
		// absent, b = "X" and c = "Y", the result is "X\nY". If every field is absent the result
		// is "".
		String stitle = null;
		try {
			int title_len = art_titles.length;
			for (int i = 0; i < title_len; i++) {
				if (stitle != null && !stitle.equals("")) {
					if (jsonobj.has(art_titles[i])) {
						stitle += "\n" + jsonobj.getString(art_titles[i]);
					}
				} else {
					if (jsonobj.has(art_titles[i])) {
						stitle = jsonobj.getString(art_titles[i]);
					} else {
						stitle = "";
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stitle;
	}

	/**
	 * Follows the same joining rule as getSTitle, over the art_times columns.
	 */
	public String getSTime(JSONObject jsonobj) {
		String stime = null;
		try {
			int title_len = art_times.length;
			for (int i = 0; i < title_len; i++) {
				if (stime != null && !stime.equals("")) {
					if (jsonobj.has(art_times[i])) {
						stime += "\n" + jsonobj.getString(art_times[i]);
					}
				} else {
					if (jsonobj.has(art_times[i])) {
						stime = jsonobj.getString(art_times[i]);
					} else {
						stime = "";
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return stime;
	}

	/**
	 * 内容content
	 * */
	public String getSContent(JSONObject jsonobj) {
		// Follows the same joining rule as getSTitle, over art_contents. The result is the HTML
		// body that setArticle loads into the WebView.
		String scontent = null;
		try {
			int title_len = art_contents.length;
			for (int i = 0; i < title_len; i++) {
				if (scontent != null && !scontent.equals("")) {
					if (jsonobj.has(art_contents[i])) {
						scontent += "\n" + jsonobj.getString(art_contents[i]);
					}
				} else {
					if (jsonobj.has(art_contents[i])) {
						scontent = jsonobj.getString(art_contents[i]);
					} else {
						scontent = "";
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return scontent;
	}

}
