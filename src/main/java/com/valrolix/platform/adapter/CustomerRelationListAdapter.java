/*
 * Builds contact rows from a JSONArray of contact records. Each getView call inflates a new row
 * and fills six text views from the element at that position. Department, post and landline fall
 * back to the fixed marker 未知 when they are empty. setListSource swaps the backing array without
 * notifying the list.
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

public class CustomerRelationListAdapter extends BaseAdapter {
	private Activity context;
	private JSONArray noticeJsonArray;
	private TextView crname;// 联系人的名称
	private TextView crmobile; // 联系人的电话
	private TextView crdept;// 联系人所在部门
	private TextView mcname;//所属公司
	private TextView crfixedline;//固话
	private TextView crpost;//职务

	public CustomerRelationListAdapter(Activity context, JSONArray noticeJsonArray)
	{
		this.context = context;
		this.noticeJsonArray = noticeJsonArray;
	}


	public int getCount() {

		return noticeJsonArray.length();

	}
	
	/**
	 * After replacing the array, callers must call notifyDataSetChanged for the rows to refresh.
	 */
	public void setListSource(JSONArray jsonArra)
	{
		this.noticeJsonArray = jsonArra;
	}
	
	public JSONArray getListSource()
	{
		return noticeJsonArray;
	}
	
	/**
	 * A non-object element gives null; the JSONException is printed and not passed on.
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
		View view = LayoutInflater.from(context).inflate(R.layout.base_listview_relation_items, null);
		crname = (TextView)view.findViewById(R.id.crname);
		crmobile = (TextView)view.findViewById(R.id.crmobile);
		crdept = (TextView)view.findViewById(R.id.crdept);
		mcname = (TextView)view.findViewById(R.id.mcname);
		crfixedline = (TextView)view.findViewById(R.id.crfixedline);
		crpost = (TextView)view.findViewById(R.id.crpost);
		// optJSONObject returns null for a position that is out of range or does not hold an
		// object.
		JSONObject jsonObject = noticeJsonArray.optJSONObject(position);
		crname.setText(jsonObject.optString("crname"));
		mcname.setText(jsonObject.optString("mcname"));
		// optString returns empty text for a missing key, so a record with no crdept shows
		// 所在部门：未知. Post and landline use the same fallback, while the mobile number is shown as it
		// is, even when empty.
		crdept.setText("所在部门："+(jsonObject.optString("crdept").length()>0?jsonObject.optString("crdept"):"未知"));
		crmobile.setText("手机号："+jsonObject.optString("crmobile"));
		crpost.setText("职务："+(jsonObject.optString("crpost").length()>0?jsonObject.optString("crpost"):"未知"));
		crfixedline.setText("固话："+(jsonObject.optString("crfixedline").length()>0?jsonObject.optString("crfixedline"):"未知"));
		return view;

	}
}
