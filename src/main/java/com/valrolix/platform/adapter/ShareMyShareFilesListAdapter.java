/*
 * Lists the user's shared files, with a title, like and view counts, a creation time and a type
 * icon. Each getView inflates a new row and fills it from the JSON object at that position. Icons
 * are picked by the prefix of the file type.
 */
package com.valrolix.platform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.util.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 我的分享   list view  适配器
 *
 */
public class ShareMyShareFilesListAdapter extends BaseAdapter { 
	private BaseActivity context;
	private JSONArray noticeJsonArray;
	/**
	 * These fields are overwritten for every row built, so they reference only the last inflated
	 * row.
	 */
	private TextView share_file_name,dtimes,vtimes,time;
	private ImageView upload_file_icon;
	
	public ShareMyShareFilesListAdapter(BaseActivity context,JSONArray noticeJsonArray){
		this.context = context;
		this.noticeJsonArray = noticeJsonArray;
	}
	

	/**
	 * 对数据进行赋值
	 * 
	 * @param noticeJsonArray
	 */
	public void setListSource(JSONArray noticeJsonArray) {
		this.noticeJsonArray = noticeJsonArray;
	}

	/**
	 * 获取数据源
	 */
	public JSONArray getListSource() {
		return noticeJsonArray;
	}
	
	@Override
	public int getCount() {
		// Assumes an array has been set. A null source makes the row count throw.
		return noticeJsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		JSONObject jsonObject = null;
		try {
			 jsonObject =  noticeJsonArray.getJSONObject(position);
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
		
		View view = LayoutInflater.from(context).inflate(R.layout.base_listview_share_files_items, null);
		share_file_name = (TextView)view.findViewById(R.id.share_file_name);
		dtimes = (TextView)view.findViewById(R.id.dtimes);
		vtimes = (TextView)view.findViewById(R.id.vtimes);
		time = (TextView)view.findViewById(R.id.time);
		upload_file_icon = (ImageView)view.findViewById(R.id.upload_file_icon);
		JSONObject jsonObject = noticeJsonArray.optJSONObject(position);
		share_file_name.setText(jsonObject.optString("FTitle"));
		// optInt yields 0 when the key is missing or not numeric, so such rows show a zero count.
		dtimes.setText(jsonObject.optInt("Praise")+"人点赞");
		vtimes.setText(jsonObject.optInt("VTimes")+"人浏览");
		time.setText(jsonObject.optString("created_at"));

		// pdf, doc and ppt prefixes map to icons ("docx" matches "doc"). Other types keep the
		// layout default.
		if (jsonObject.optString("FType").startsWith("pdf")) {
			upload_file_icon.setImageResource(R.drawable.pdf);
		}else if (jsonObject.optString("FType").startsWith("doc")) {
			upload_file_icon.setImageResource(R.drawable.word);
		}else if (jsonObject.optString("FType").startsWith("ppt")) {
			upload_file_icon.setImageResource(R.drawable.ppt);
		}
		return view;
	}

}
