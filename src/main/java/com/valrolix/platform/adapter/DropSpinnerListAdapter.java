/*
 * Feeds a spinner from a JSONArray and shows each element by its Name, or by EName when Name is
 * absent. initAdapterSource swaps the array without notifying, so callers must refresh the view
 * themselves.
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
import org.json.JSONObject;

public class DropSpinnerListAdapter extends BaseAdapter {
	private Activity myActivity;
	private JSONArray stationArray;
	private TextView tv_text;
	public DropSpinnerListAdapter(Activity myActivity,JSONArray noticeJsonArray)
	{
		this.myActivity = myActivity;
		this.stationArray = noticeJsonArray;
	}

	@Override
	public int getCount() {
		return stationArray.length();
	}

	@Override
	public JSONObject getItem(int position) {
		return stationArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void initAdapterSource(JSONArray jsonArray)
	{
		this.stationArray = jsonArray;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(myActivity).inflate(R.layout.system_list_item, null);
		JSONObject jsonObject = stationArray.optJSONObject(position);
		tv_text = (TextView) view.findViewById(R.id.tv_text);
		// Name wins when both keys exist; if neither key exists, the text view keeps its layout
		// text.
		if(jsonObject.has("Name")){
			tv_text.setText(jsonObject.optString("Name"));
		}else if(jsonObject.has("EName")){
			tv_text.setText(jsonObject.optString("EName"));
		}
		return view;
	}

	
}
