/*
 * Shows a JSONArray of customer business records, inflating a new row on each getView call. Each
 * row shows the customer name, the completion and closed states behind fixed labels, and the
 * creation time. setListSource swaps the array without refreshing the list.
 */
package com.valrolix.platform.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolix.platform.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerBussinessListAdapter extends BaseAdapter {

	private Activity myActivity;

	private JSONArray noticeJsonArray;

	private TextView mcname;

	private TextView cocomplete;

	private TextView coclose;

	private TextView cvtime;

	public CustomerBussinessListAdapter(Activity myActivity,
			JSONArray noticeJsonArray) {
		this.myActivity = myActivity;
		this.noticeJsonArray = noticeJsonArray;
	}

	public int getCount() {
		return noticeJsonArray.length();
	}

	public void setListSource(JSONArray noticeJsonArray) {
		this.noticeJsonArray = noticeJsonArray;
	}

	public JSONArray getListSource() {
		return noticeJsonArray;
	}

	/**
	 * Uses the throwing getJSONObject; a bad element is logged and null is returned.
	 */
	public Object getItem(int position) {
		JSONObject jsonObject = null;
		try {
			jsonObject = noticeJsonArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each element must be a JSON object, since optJSONObject returns null otherwise and the opt
	 * calls below would throw.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(myActivity).inflate(
				R.layout.base_listview_customer_bussiness_items, null);

		mcname = (TextView) view.findViewById(R.id.mcname);
		cocomplete = (TextView) view.findViewById(R.id.cocomplete);
		coclose = (TextView) view.findViewById(R.id.coclose);
		cvtime = (TextView) view.findViewById(R.id.cvtime);

		JSONObject jsonObject = noticeJsonArray.optJSONObject(position);
		String cvcontent = "";

		if (jsonObject.optString("comobile").length() > 0) {
			cvcontent = jsonObject.optString("comobile");
		} else if (jsonObject.optString("cofixednet").length() > 0) {
			cvcontent = jsonObject.optString("cofixednet");
		} else if (jsonObject.optString("coict").length() > 0) {
			cvcontent = jsonObject.optString("coict");
		} else if (jsonObject.optString("coapplication").length() > 0) {
			cvcontent = jsonObject.optString("coapplication");
		} else if (jsonObject.optString("coproduct").length() > 0) {
			cvcontent = jsonObject.optString("coproduct");
		} else if (jsonObject.optString("coother").length() > 0) {
			cvcontent = jsonObject.optString("coother");
		}

		mcname.setText(jsonObject.optString("mcname"));
		if (cvcontent.length() > 30) {
			String s = cvcontent.substring(0, 29) + "....";
		}
		// optBoolean treats true, or the string "true", as true; a missing or other value shows
		// the not-completed label.
		cocomplete.setText("完成状态："+(jsonObject.optBoolean("cocomplete")?"已完成":"未完成"));
		// Same rule for coclose: only true or "true" shows the closed label, and anything else
		// shows the open label.
		coclose.setText("关闭状态："+ (jsonObject.optBoolean("coclose")?"已关闭":"未关闭"));
		// created_at is shown as stored; a missing key gives an empty string.
		cvtime.setText(jsonObject.optString("created_at"));

		return view;
	}

}
