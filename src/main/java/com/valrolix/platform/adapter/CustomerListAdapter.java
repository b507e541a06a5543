/*
 * Shows a JSONArray of product records as list rows, one row per array element. getCount and
 * getItem read the array directly. getView inflates a fresh row layout on each call and fills two
 * text views from the element at that position.
 */
package com.valrolix.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolix.platform.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerListAdapter extends BaseAdapter {
	private Context context;
	private JSONArray noticeJsonArray;
	private TextView customer_name;
	private TextView customer_adress;
	public CustomerListAdapter(Context context, JSONArray noticeJsonArray)
	{
		this.context = context;
		this.noticeJsonArray = noticeJsonArray;
	}


	/**
	 * The row count is the array length, so the array must be set before the list asks for rows.
	 */
	public int getCount() {

		return noticeJsonArray.length();

	}

	/**
	 * Returns null instead of throwing when the element at this position is not a JSON object; the
	 * exception is only printed.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.base_customerlist_items, null);
		customer_name = (TextView)view.findViewById(R.id.customer_name);
		customer_adress = (TextView)view.findViewById(R.id.customer_address);
		// Any failure while reading the element leaves the row with its layout defaults instead of
		// breaking the list.
		try{
			JSONObject jsonObject = noticeJsonArray.getJSONObject(position);
			// optString gives empty text for a missing key, so a record without ProductName still
			// shows the label prefix.
			customer_name.setText("产品名称："+jsonObject.optString("ProductName"));
			customer_adress.setText("产品库存："+jsonObject.optString("Address"));
		} catch(Exception e)
		{

		}

		return view;

	}
}
