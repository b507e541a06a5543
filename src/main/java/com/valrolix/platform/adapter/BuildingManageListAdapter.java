/*
 * Shows a JSONArray of building objects, inflating a new row on each getView call. Each row shows
 * the name, floor count, market and customer count, the last three behind fixed labels. The array
 * is held as given, and setListSource replaces it without refreshing the list.
 */
package com.valrolix.platform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.util.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuildingManageListAdapter extends BaseAdapter {

	private BaseActivity context;

	private JSONArray noticeJsonArray;
	private TextView Branch;
	private TextView maname;
	private TextView mbtotal;
	private TextView mbfloors;

	public BuildingManageListAdapter(BaseActivity context, JSONArray noticeJsonArray) {
		this.context = context;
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
	 * Each element must be a JSON object, because optJSONObject returns null otherwise and the opt
	 * calls below would throw.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.base_listview_louyu_items, null);

		// The field maname holds the mbname view, while the maname JSON key feeds the Branch view.
		maname = (TextView) view.findViewById(R.id.mbname);
		mbtotal = (TextView) view.findViewById(R.id.mbtotal);
		Branch = (TextView) view.findViewById(R.id.Branch);
		mbfloors = (TextView) view.findViewById(R.id.mbfloors);
		JSONObject jsonObject = noticeJsonArray.optJSONObject(position);
		maname.setText(jsonObject.optString("mbname"));
		// Numbers come through optInt, so a missing mbfloors or mbtotal shows 0.
		mbfloors.setText("楼层数:"+jsonObject.optInt("mbfloors"));
		// An empty or missing maname shows a fixed unknown label after the prefix.
		Branch.setText("所属市场:"+(jsonObject.optString("maname").length()>0?jsonObject.optString("maname"):"未知"));
		mbtotal.setText("客户数:"+jsonObject.optInt("mbtotal"));
		
		return view;
	}

}
