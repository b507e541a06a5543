/*
 * Lists the user's own files as rows, each with a title, a date, a source label, a share flag, a
 * type icon and a selection checkbox. Each call to getView inflates a fresh row from the JSON
 * object at that position. The checkbox state lives in the shared map UIUtils.state, keyed by row
 * position. Every toggle reports the new selection count back to the owning MyFilesOnlineActivity
 * through operatePopWindow.
 */
package com.valrolix.platform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.share.MyFilesOnlineActivity;
import com.valrolix.platform.util.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 我的文件   list view  适配器
 *
 */
public class ShareMyFilesListAdapter extends BaseAdapter { 
	private MyFilesOnlineActivity context;
	private JSONArray noticeJsonArray;
	/**
	 * These views are reassigned on every getView call, so they only ever point at the most
	 * recently built row.
	 */
	private TextView share_file_name,wealth,is_share,source;
	private ImageView upload_file_icon;
	
	
	public ShareMyFilesListAdapter(MyFilesOnlineActivity context,JSONArray noticeJsonArray){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.base_listview_share_myfiles_items, null);
		share_file_name = (TextView)view.findViewById(R.id.share_file_name);
		wealth = (TextView)view.findViewById(R.id.wealth);
		is_share = (TextView)view.findViewById(R.id.is_share);
		upload_file_icon = (ImageView)view.findViewById(R.id.upload_file_icon);
		source = (TextView)view.findViewById(R.id.source);
		
		// optJSONObject returns null for a non-object entry, and the optString calls that follow
		// would then throw.
		JSONObject jsonObject = noticeJsonArray.optJSONObject(position);
		share_file_name.setText(jsonObject.optString("FTitle"));
		wealth.setText(jsonObject.optString("AddDate"));
		// FromType 1 to 4 map to upload, share, favourite and download. Any other value leaves the
		// layout's default text, since every row is freshly inflated.
		if (jsonObject.optInt("FromType")==1) {
			source.setText("来源：上传 ");
		}
		if (jsonObject.optInt("FromType")==2) {
			source.setText("来源：分享 ");
		}
		if (jsonObject.optInt("FromType")==3) {
			source.setText("来源：收藏 ");
		}
		if (jsonObject.optInt("FromType")==4) {
			source.setText("来源：下载 ");
		}
		// Only share == 1 writes the label. For other rows the layout's default text stays.
		if (jsonObject.optInt("share")==1) {
			is_share.setText("已分享");
		}
		// The literal string "null" is treated as an absent description. Text longer than 30
		// characters keeps its first 29 characters plus a suffix, so a 40-character text becomes
		// 29 characters followed by "  ....".
		String desc = "";
		if (!jsonObject.optString("Description").equals("null")) {
			desc = jsonObject.optString("Description");
		}
		if (desc.length()>30) {
			desc = desc.substring(0, 29)+"  ....";
		}
		// Matching is by prefix, so "docx" gets the Word icon and "pptx" the PowerPoint icon.
		// Unmatched types keep the layout's default image.
		if (jsonObject.optString("FType").startsWith("pdf")) {
			upload_file_icon.setImageResource(R.drawable.pdf);
		}else if (jsonObject.optString("FType").startsWith("doc")) {
			upload_file_icon.setImageResource(R.drawable.word);
		}else if (jsonObject.optString("FType").startsWith("ppt")) {
			upload_file_icon.setImageResource(R.drawable.ppt);
		}
		CheckBox check = (CheckBox)view.findViewById(R.id.share_files_select);
		// A row counts as selected when the shared state holds any entry for its position.
		// Selection therefore follows the position, not the file.
		check.setChecked(UIUtils.state.get(position)!=null);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					UIUtils.state.put(position, isChecked);
				}else {
					// The position is passed boxed, so the object overload of remove is used and
					// the entry is removed by key.
					UIUtils.state.remove(Integer.valueOf(position));
				}
				// The activity receives the total number of selected positions after each change.
				context.operatePopWindow(UIUtils.state.size());
			}
		});
		return view;
	}

}
