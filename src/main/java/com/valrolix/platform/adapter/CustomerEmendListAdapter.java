/*
 * Shows a JSONArray of customer amendment records, inflating a new row on each getView call. Each
 * row shows the customer name, the indented content and the creation time. setListSource replaces
 * only the array reference; rows built earlier keep their old text until the list redraws.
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

public class CustomerEmendListAdapter extends BaseAdapter {

	private Activity myActivity;

	private JSONArray noticeJsonArray;

	private TextView Customer;

	private TextView EmendInfo;

	private TextView EmendTime;

	public CustomerEmendListAdapter(Activity myActivity,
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
	 * Uses the throwing getJSONObject; a missing or non-object element is logged and null is
	 * returned.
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
	 * Each element must be a JSON object, because optJSONObject yields null otherwise and the
	 * calls below would throw.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(myActivity).inflate(
				R.layout.base_listview_customer_emend_items, null);

		Customer = (TextView) view.findViewById(R.id.Customer);
		EmendInfo = (TextView) view.findViewById(R.id.EmendInfo);
		EmendTime = (TextView) view.findViewById(R.id.EmendTime);

		JSONObject jsonObject = noticeJsonArray.optJSONObject(position);

		Customer.setText(jsonObject.optString("mcname"));
		// The leading spaces indent the first line of the content. A missing Content shows only
		// the spaces.
		EmendInfo.setText("        "+jsonObject.optString("Content"));
		EmendTime.setText(jsonObject.optString("created_at"));

		return view;
	}
}
