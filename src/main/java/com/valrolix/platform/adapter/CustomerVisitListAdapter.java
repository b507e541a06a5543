/*
 * Lists follow-up visit records from a JSONArray, one row per element, showing the related
 * customer, the time and a shortened preview of the content. setListSource replaces the array that
 * getCount and getView read. The view refreshes only after notifyDataSetChanged.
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

public class CustomerVisitListAdapter extends BaseAdapter {

	private Activity myActivity;
	private JSONArray noticeJsonArray;
	private TextView cvcontent;//跟进工作的内容
	private TextView cvtime;//跟进工作的时间
	private TextView mcname;//关联的客户
	
	public CustomerVisitListAdapter(Activity context, JSONArray noticeJsonArray)
	{
		myActivity = context;
		this.noticeJsonArray = noticeJsonArray;
	}


	public int getCount() {
		return noticeJsonArray.length();
	}

	
	public void setListSource(JSONArray jsonArray)
	{
		this.noticeJsonArray = jsonArray;
	}
	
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

	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = LayoutInflater.from(myActivity).inflate(R.layout.base_listview_customer_visit_items, null);
		mcname = (TextView)view.findViewById(R.id.mcname);
		cvcontent =  (TextView)view.findViewById(R.id.cvcontent);
		cvtime = (TextView)view.findViewById(R.id.cvtime);
		JSONObject jsonObject = noticeJsonArray.optJSONObject(position);
		// A value that reads as the literal text null is shown as empty instead.
		String cv = jsonObject.optString("cvcontent").equals("null")?"":jsonObject.optString("cvcontent");
		// 限制内容的字符个数
		if (cv.length() > 30) {
			// Content over 30 characters keeps its first 29 and gains four dots, so a 40-character
			// note is shown as 33 characters.
			cv = cv.substring(0, 29) + "....";
		}
		// The leading spaces indent the preview like the start of a paragraph.
		cvcontent.setText("        "+cv);
		mcname.setText(jsonObject.optString("mcname"));
		cvtime.setText(jsonObject.optString("cvtime"));
		
		return view;

	}
}
