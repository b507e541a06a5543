/*
 * Shows contact people from a JSON array with name, department, type, mobile number and post.
 * Every getView inflates a fresh row and reads the object at that position with optJSONObject.
 * setListSource and getListSource let callers swap or read the array.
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

public class PersonListAdapter extends BaseAdapter {
	private BaseActivity context;
	private JSONArray noticeJsonArray;
	public PersonListAdapter(BaseActivity context,JSONArray noticeJsonArray) {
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
		// A new row is inflated on every call, so convertView is never reused and no text carries
		// over between rows.
		final View item = LayoutInflater.from(context).inflate(R.layout.base_listview_person_items,null);
		
		
		mcname = (TextView)item.findViewById(R.id.mcname);
		maname = (TextView)item.findViewById(R.id.maname);
		matype = (TextView)item.findViewById(R.id.matype);
		mcindustry = (TextView)item.findViewById(R.id.mcindustry);
		Branch = (TextView)item.findViewById(R.id.Branch);
		

		
		JSONObject jsonObject = noticeJsonArray.optJSONObject(position);
		// Data keys and view ids differ: crname goes to mcname, crdept to maname, crtype to
		// matype, crmobile to Branch and crpost to mcindustry.
		mcname.setText(jsonObject.optString("crname"));
		maname.setText("部门:"+ jsonObject.optString("crdept"));
		matype.setText("类型:" + jsonObject.optString("crtype"));
		// Only an empty or missing crmobile shows the unknown label; any other value is shown as
		// is.
		Branch.setText("手机号:"+ (jsonObject.optString("crmobile").length() > 0? jsonObject.optString("crmobile") : "未知"));
		mcindustry.setText("职务:"+ jsonObject.optString("crpost"));
		

		return item;
	}
	
	private TextView mcname;
	private TextView maname;
	private TextView matype;
	private TextView mcindustry;
	private TextView Branch;
	
}
