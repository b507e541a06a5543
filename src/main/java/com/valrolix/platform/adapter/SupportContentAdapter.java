/*
 * Builds the support-content picker for the submit screen. Each row shows a category name and
 * embeds its own ScrollListView of checkbox options. getView creates a new
 * SupportContentCheckboxAdapter for every row from that item's "Value" array, or from an empty
 * array when the key is missing or not an array. The owning PresaleSupportSubmitActivity is handed
 * down to each nested adapter.
 */
package com.valrolix.platform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.support.PresaleSupportSubmitActivity;
import com.valrolix.platform.ui.widget.ScrollListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支撑申请-支撑提交-支撑内容-多选列表 ---adapter
 */
public class SupportContentAdapter extends BaseAdapter
{
	PresaleSupportSubmitActivity context;
	/**
	 * Overwritten for every row built, so these refer only to the most recently created row's
	 * nested list and adapter.
	 */
	private ScrollListView supportContentList = null;
	private SupportContentCheckboxAdapter supportContentCheckboxAdapter;
	JSONArray listData;
	/**
	 * Shared across calls. It holds the object of the last row that getView built.
	 */
	JSONObject jsonObject = null;
	public SupportContentAdapter(PresaleSupportSubmitActivity context,JSONArray listData){
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount()
	{
		return listData.length();
	}

	/**
	 * Replaces the data array only. A redraw needs the adapter to be notified.
	 */
	public void setSource(JSONArray listData)
	{
		this.listData=listData;
	}
	@Override
	public JSONObject getItem(int position)
	{
		return listData.optJSONObject(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.base_listview_supportcontent_items, null);
		jsonObject = listData.optJSONObject(position);
		TextView username = (TextView)view.findViewById(R.id.title);
		username.setText(jsonObject.optString("Name"));
		
		supportContentList=(ScrollListView)view.findViewById(R.id.support_content);
		// A missing or non-array "Value" yields an empty nested list instead of a null adapter
		// source.
		supportContentCheckboxAdapter=new SupportContentCheckboxAdapter(context,jsonObject.optJSONArray("Value")!=null?jsonObject.optJSONArray("Value"):new JSONArray());
		supportContentList.setAdapter(supportContentCheckboxAdapter);
		return view;
	}
	

	
}
