/*
 * Adapts a JSONArray of customer records for a list view, one row per element. setListSource swaps
 * the array that getCount, getItem and getView all read. It does not notify the view, so callers
 * must call notifyDataSetChanged after a swap.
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

public class CustomerManageListAdapter extends BaseAdapter{
	private Activity context;
	private JSONArray noticeJsonArray;
	private TextView mcname; // 客户名称
	private TextView maname; // 所属单位
	private TextView mcindustry; // 员工规模
	
	public CustomerManageListAdapter(Activity context, JSONArray noticeJsonArray)
	{
		this.context = context;
		this.noticeJsonArray = noticeJsonArray;
	}


	public int getCount() {

		return noticeJsonArray.length();

	}
	
	/**
	 * Replaces only the backing array; the visible rows stay unchanged until notifyDataSetChanged
	 * is called.
	 */
	public void setListSource(JSONArray jsonArray)
	{
		this.noticeJsonArray = jsonArray;
	}
	
	/**
	 * Returns the same array the adapter reads from, so changing its contents changes what later
	 * rows show.
	 */
	public JSONArray getListSource()
	{
		return noticeJsonArray;
	}
	
	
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
	 * The text view fields are reassigned on every call, so they only ever point at the most
	 * recently built row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.base_listview_customer_items, null);
		mcname = (TextView)view.findViewById(R.id.mcname);
		maname = (TextView)view.findViewById(R.id.maname);
		mcindustry = (TextView)view.findViewById(R.id.mcindustry);
		
		JSONObject jsonObject = noticeJsonArray.optJSONObject(position);
		
		mcname.setText(jsonObject.optString("mcname"));
		// Trimming strips surrounding spaces from the unit name before the label is put in front
		// of it.
		maname.setText("所属单位:"+jsonObject.optString("maname").trim());
		// optInt yields 0 when mctotal is missing or not numeric, so such a record reads 员工规模:0.
		mcindustry.setText("员工规模:"+jsonObject.optInt("mctotal"));
		return view;

	}
}
