/*
 * Shows notices from a JSON array as rows with a creation time, a title and a shortened content
 * preview. getView inflates a new weibo_item row for each position and fills it from the object
 * there. setListSource swaps the array that later calls read.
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

public class NoticeListAdapter extends BaseAdapter {
	Context context;
	JSONArray noticeJsonArray;
	public NoticeListAdapter(Context context,JSONArray noticeJsonArray) {
		this.context = context;
		this.noticeJsonArray = noticeJsonArray;
	}
	
	@Override
	public int getCount() {
		return noticeJsonArray.length();
	}
	
	public void setListSource(JSONArray noticeJsonArray) {
		this.noticeJsonArray = noticeJsonArray;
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
		final View item = LayoutInflater.from(context).inflate(R.layout.weibo_item,null);
		
		
		try {
			// If the entry is missing or is not an object, the exception is printed and the row is
			// returned with the layout's default texts.
			JSONObject jsonObject = noticeJsonArray.getJSONObject(position);
			
			createTime = (TextView)item.findViewById(R.id.weibo_item_createTime);
			createTime.setText(jsonObject.optString("created_at"));
			
			title = (TextView)item.findViewById(R.id.weibo_item_name);
			title.setText(jsonObject.optString("Title"));
			
			content = (TextView)item.findViewById(R.id.weibo_item_content);
			// A JSON null Content comes back from optString as the text "null" and is replaced by
			// an empty preview.
			String Description = !jsonObject.optString("Content").equals("null")?jsonObject.optString("Content"):"";
			// Text longer than 30 characters keeps its first 29 plus four dots, so a 40-character
			// notice shows 33 characters, while a 30-character one is shown whole.
			if (Description.length()>30) {
				Description = Description.substring(0, 29) + "....";
			}
			// Eight leading spaces indent the preview in the row.
			content.setText("        " + Description);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

		return item;
	}
	
	private TextView content;
	private TextView createTime;
	private TextView title;
}
