/*
 * Lists browsed entries from a JSONArray, each row showing a type label, a name and a creation
 * time. The array can be read or replaced through getListSource and setListSource. getView looks
 * up the current array by position and turns the integer CType into a label through getType.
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

@SuppressWarnings("deprecation")
public class MyBrowseListAdapter extends BaseAdapter {

	private Activity myActivity;
	private JSONArray noticeJsonArray;

	/**
	 * These hold the views of the last row built, since each getView call overwrites them.
	 */
	private TextView my_question_title;
	private TextView my_question;
	private TextView create_date;

	public MyBrowseListAdapter(Activity context, JSONArray noticeJsonArray) {
		super();
		myActivity = context;
		this.noticeJsonArray = noticeJsonArray;

	}

	@Override
	public int getCount() {

		return noticeJsonArray.length();
	}

	/**
	 * Only replaces the reference; no change notification is sent.
	 */
	public void setListSource(JSONArray noticeJsonArray) {
		this.noticeJsonArray = noticeJsonArray;
	}

	public JSONArray getListSource() {
		return this.noticeJsonArray;
	}

	@Override
	public Object getItem(int position) {
		JSONObject jsonObject = null;
		try {
			jsonObject = noticeJsonArray.getJSONObject(position);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(myActivity).inflate(
				R.layout.base_listview_browse_items, null);

		my_question_title = (TextView) view.findViewById(R.id.my_question_title);
		my_question = (TextView) view.findViewById(R.id.my_question);
		create_date = (TextView) view.findViewById(R.id.create_date);
		
		JSONObject jsonObject =  noticeJsonArray.optJSONObject(position);
		
		// The fixed prefix is joined with the result of getType, e.g. CType 3 gives the prefix
		// followed by the third label; a missing CType (optInt gives 0) or an unknown one gives
		// the prefix alone.
		my_question_title.setText("类型："+getType(jsonObject.optInt("CType")));
		my_question.setText(jsonObject.optString("Name"));
        create_date.setText(jsonObject.optString("created_at"));

		return view;
	}

	/**
	 * Maps CType values 1 to 5 to fixed labels; any other value returns an empty string.
	 */
	private String getType(int type) {
		String typeName = "";
		switch (type) {
		case 1:
			typeName = "产品专区";
			break;
		case 2:
			typeName = "产品PPT";
			break;
		case 3:
			typeName = "方案库";
			break;
		case 4:
			typeName = "共享库";
			break;
		case 5:
			typeName = "支撑单";
			break;

		default:
			break;
		}
		return typeName;
	}

}
