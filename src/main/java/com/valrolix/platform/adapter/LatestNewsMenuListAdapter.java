/*
 * Binds a JSONArray of menu entries to rows that show a title, choosing the text colour and an
 * icon's visibility from each item's State. initAdapterSource swaps the array and calls
 * notifyDataSetChanged itself, so callers need no separate refresh.
 */
package com.valrolix.platform.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolix.platform.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestNewsMenuListAdapter extends BaseAdapter {
	
	private Activity myActivity;
	private JSONArray productArray;
	/**
	 * These hold the views of the last row built, since each getView call overwrites them.
	 */
	private TextView Title;
	private ImageView title_icon;

	public LatestNewsMenuListAdapter(Activity context, JSONArray noticeJsonArray) {
		super();
		myActivity = context;
	  productArray = noticeJsonArray;
	}

	@Override
	public int getCount() {
	
		return productArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the position holds no JSON object, after printing the JSONException.
		JSONObject jsonObject = null;
		try {
			jsonObject = productArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 
	 * @param jsonArray
	 *            传数据过来
	 */
	public void initAdapterSource(JSONArray jsonArray) {
		this.productArray = jsonArray;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(myActivity).inflate(
				R.layout.base_listview_jsxx_menu_items, null);
		Title = (TextView) view.findViewById(R.id.title);
		title_icon = (ImageView) view.findViewById(R.id.title_icon);
		
		// optJSONObject yields null for a missing or non-object entry, which leaves the row
		// exactly as inflated.
		JSONObject jsonObject = productArray.optJSONObject(position);
		if (jsonObject!=null) {
			String title = jsonObject.optString("Title");
			Title.setText(title.equals("Title") ? "" : title);
			
			 String State = jsonObject.optString("State");
			 // A State beginning with 已 gets form_color text and a hidden icon; any other State,
			 // including a missing one (optString gives ""), gets white text and a visible icon.
			 if (State.startsWith("已")) {
				Title.setTextColor(myActivity.getResources().getColor(R.color.form_color));
				title_icon.setVisibility(View.GONE);
			}else{
				Title.setTextColor(myActivity.getResources().getColor(R.color.white));
					title_icon.setVisibility(View.VISIBLE);
			}
		}
	
		return view;
	}


}
