/*
 * Lists managed sites from a JSON array, showing the name, address, total households and a type
 * label. getView inflates a new row each time and fills it from optJSONObject at that position.
 * setListSource and getListSource replace and expose the backing array.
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

public class ParkManageListAdapter extends BaseAdapter {
	private Activity context;
	private JSONArray noticeJsonArray;
	public ParkManageListAdapter(Activity context,JSONArray noticeJsonArray) {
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
	
	public JSONArray getListSource() {
		return noticeJsonArray;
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
		// A new row is inflated for every position and convertView is ignored, so each row starts
		// from the layout's defaults.
		View item = LayoutInflater.from(context).inflate(R.layout.base_listview_yuanqu_items, null);
		
		maname = (TextView)item.findViewById(R.id.maName);
		matotal = (TextView)item.findViewById(R.id.maTotal);
		matype = (TextView)item.findViewById(R.id.matype);
		Branch = (TextView)item.findViewById(R.id.Branch);
		

		
			JSONObject jsonObject = noticeJsonArray.optJSONObject(position);
			maname.setText(jsonObject.optString("maname"));
			Branch.setText("地址:"+ jsonObject.optString("maddress"));
			// A missing matotal reads as 0 through optInt.
			matotal.setText("总户数:"+jsonObject.optInt("matotal"));
			// matype 1 to 4 map to park, office building, shop and market; any other value leaves
			// the layout's default text in matype.
			switch (jsonObject.optInt("matype")) {
			case 1:
				matype.setText("园区");
				break;
			case 2:
				matype.setText("写字楼");
				break;
			case 3:
				matype.setText("商铺");
				break;
			case 4:
				matype.setText("市场");
				break;
			}
		

		return item;
	}
	
	/**
	 * These fields are reassigned on every getView call and refer only to the last row built.
	 */
	private TextView maname;
	private TextView matotal;
	private TextView matype;
	private TextView Branch;
	
}
