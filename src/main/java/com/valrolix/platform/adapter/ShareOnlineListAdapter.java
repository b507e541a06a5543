/*
 * Shows the public online share feed: file title, like and view counts, who shared or uploaded it
 * and when, a type icon, and the person's avatar. getView inflates a fresh row per position and
 * reads one JSON object. The Share flag decides which date and user fields are shown. The avatar
 * is fetched through ImageLoader from a URL built on UIUtils.UPDATE_URL.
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
import com.valrolix.platform.lazyload.ImageLoader;
import com.valrolix.platform.util.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 在线分享列表适配器
 *
 */
public class ShareOnlineListAdapter extends BaseAdapter { 
	private Activity context;
	private JSONArray noticeJsonArray;
	/**
	 * Shared across calls and reassigned per row, so after getView they point at the latest row
	 * only.
	 */
	private TextView share_file_name,share_man,share_time,support_count,view_count;
	private ImageView upload_file_icon,share_person_img;
	
	public ShareOnlineListAdapter(Activity context,JSONArray noticeJsonArray){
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.base_listview_share_zone_items, null);
		share_file_name = (TextView)view.findViewById(R.id.share_file_name);
		share_man = (TextView)view.findViewById(R.id.share_person_name);
		share_time = (TextView)view.findViewById(R.id.share_time);
		support_count = (TextView)view.findViewById(R.id.praise);
		view_count = (TextView)view.findViewById(R.id.vtimes);
		upload_file_icon = (ImageView)view.findViewById(R.id.upload_file_icon);
		share_person_img = (ImageView)view.findViewById(R.id.share_person_img);
		JSONObject jsonObject = noticeJsonArray.optJSONObject(position);
		share_file_name.setText(jsonObject.optString("FTitle"));
		support_count.setText(jsonObject.optInt("Praise")+"人点赞");
		view_count.setText(jsonObject.optInt("VTimes")+"人浏览");
		// Shared entries (Share == 1) show the share date and sharer with the "shared" suffix. All
		// other values fall back to the upload date and uploader id.
		if (jsonObject.optInt("Share")==1) {
			share_time.setText(jsonObject.optString("ShareDate"));
			share_man.setText(jsonObject.optString("UID")+" 分享了 ");
		}else {
			share_time.setText(jsonObject.optString("AddDate"));
			share_man.setText(jsonObject.optString("UploadUID"));
		}
		// Prefix match picks the icon. Types with none of these prefixes keep whatever image the
		// layout declares.
		if (jsonObject.optString("FType").startsWith("pdf")) {
			upload_file_icon.setImageResource(R.drawable.pdf);
		}else if (jsonObject.optString("FType").startsWith("doc")) {
			upload_file_icon.setImageResource(R.drawable.word);
		}else if (jsonObject.optString("FType").startsWith("ppt")) {
			upload_file_icon.setImageResource(R.drawable.ppt);
		}
		// A new loader is created for each row built. The avatar URL is UPDATE_URL followed by the
		// item's Imageurl value.
		ImageLoader imageLoader = new ImageLoader(context);
		imageLoader.DisplayImage(UIUtils.UPDATE_URL+jsonObject.optString("Imageurl").replace('\\', '\\')	, context, share_person_img);
		return view;
	}

}
