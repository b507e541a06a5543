/*
 * Builds rows for a flat list of scheme entries: each row shows one JSON object's title, like and
 * view counts, uploader, time, new-file mark and a type icon chosen by SType prefix. The array can
 * be swapped and read back with setListSource and getListSource, and getView rebuilds each row
 * from scratch.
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
import com.valrolix.platform.util.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方案在线更多内容
 */

public class SchemeOnlineMoreListAdapter extends BaseAdapter{
	/**
	 * JSON entries, one per row; getCount reads its length, so it must be non-null.
	 */
	private JSONArray noticeJsonArray;
	private BaseActivity baseActivity;
	private Activity schemeOnlineMoreActivity;
	private TextView share_file_name;
	private TextView dtimes;
	private TextView vtimes;
	private TextView add_time;
	private TextView commit_person;
	private ImageView upload_file_icon;
	private ImageView new_file_icon;
	/**
	 * The same activity is stored in both fields, and the array reference is kept without copying
	 * it.
	 */
	public SchemeOnlineMoreListAdapter(BaseActivity context,JSONArray noticeJsonArray){
		this.baseActivity = context;
		this.schemeOnlineMoreActivity = context;
		this.noticeJsonArray = noticeJsonArray;
	}
	@Override
	public int getCount() {
		return noticeJsonArray.length();
	}
	/**
	 * 设置listdata
	 * @param jsonArray
	 */
	public void setListSource(JSONArray jsonArray){
		// Replaces the array only; the list updates once notifyDataSetChanged is called.
		this.noticeJsonArray = jsonArray;
	}
	
	public JSONArray getListSource(){
		return noticeJsonArray;
	}
	
	@Override
	public Object getItem(int arg0) {
		JSONObject jsonObject = null;
		 try {
			 // Returns null, after printing the exception, for an index out of range or a
			 // non-object element.
			 jsonObject = noticeJsonArray.getJSONObject(arg0);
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
		// A fresh row is inflated on each call, and the widget fields are overwritten, so they
		// hold the last row built.
		View view = LayoutInflater.from(baseActivity).inflate(R.layout.base_listview_scheme_more_items, null);
		share_file_name = (TextView) view.findViewById(R.id.share_file_name);
		dtimes = (TextView) view.findViewById(R.id.dtimes);
		vtimes = (TextView) view.findViewById(R.id.vtimes);
		add_time = (TextView) view.findViewById(R.id.add_time);
		commit_person = (TextView) view.findViewById(R.id.commit_person);
		upload_file_icon = (ImageView) view.findViewById(R.id.upload_file_icon);
		new_file_icon = (ImageView) view.findViewById(R.id.new_file_icon);
		
		final JSONObject jsonObject = noticeJsonArray.optJSONObject(position);
		//0.1 Title 文件描述
		share_file_name.setText(jsonObject.optString("Title"));
		//0.2 文件被点赞数
		dtimes.setText(""+jsonObject.optInt("Praise"));
		//0.3 文件被浏览数 VTimes
		vtimes.setText(""+jsonObject.optInt("VTimes"));
		//0.4 提交人
		commit_person.setText(jsonObject.optString("Name")+"上传");
		//0.5提交时间  created_at
		add_time.setText(jsonObject.optString("created_at"));
		//0.6 是否属于新文件
		if(jsonObject.optInt("NFlag")==1){
			// Only an NFlag equal to 1 shows the new mark; a missing flag or any other value hides
			// it.
			new_file_icon.setVisibility(View.VISIBLE);
		}else{
			new_file_icon.setVisibility(View.GONE);
		}
		//0.7  依据文件格式选择对应的 文件icon
		if(jsonObject.optString("SType").startsWith("pdf")){
			// Prefix match, so "docx" gets the word icon; an SType matching no prefix keeps the
			// layout's default image.
			upload_file_icon.setImageResource(R.drawable.pdf);
		}else if(jsonObject.optString("SType").startsWith("doc")){
			upload_file_icon.setImageResource(R.drawable.word);
		}else if(jsonObject.optString("SType").startsWith("ppt")){
			upload_file_icon.setImageResource(R.drawable.ppt);
		}else if(jsonObject.optString("SType").startsWith("flv")){
			upload_file_icon.setImageResource(R.drawable.video);
		}
		return view;
	}
}
