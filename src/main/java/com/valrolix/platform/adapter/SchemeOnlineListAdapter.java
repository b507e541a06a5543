/*
 * Builds each row of a list of scheme categories. A row shows the category's Name and up to three
 * entries from its Scheme array, each with title, uploader, time, like and view counts, a new-file
 * mark and a type icon. getView fills the slots from the JSON item at its position, then a switch
 * on the array length hides the slots that have no entry. Tapping a slot opens SchemeLookActivity
 * through toSchemeOnlineLookActivity, and tapping its select icon calls lookAnnex, which opens a
 * local copy or asks the host to download it. The more link opens ProductSchemeManageActivity for
 * the whole category.
 */
package com.valrolix.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.scheme.ProductSchemeManageActivity;
import com.valrolix.platform.activity.scheme.SchemeLookActivity;
import com.valrolix.platform.fragment.FragmentSchemeOnlineActivity;
import com.valrolix.platform.service.SysnTaskUnView;
import com.valrolix.platform.util.FileUtils;
import com.valrolix.platform.util.UIUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchemeOnlineListAdapter extends BaseAdapter{
	private Context context;
	/**
	 * JSON array of category objects, one per row; getCount reads its length directly, so it must
	 * be non-null before the list asks for a count.
	 */
	private JSONArray productArray;
	/**
	 * Host that starts the viewer screen and performs downloads for lookAnnex.
	 */
	private FragmentSchemeOnlineActivity myActivity;
	/**
	 * Passed through unchanged as the "source" extra to SchemeLookActivity.
	 */
	private int source;
	/**
	 * Widget fields for the three slots are reassigned on every getView call, so they point at the
	 * last row built; click listeners capture each call's own JSON objects and never read these
	 * fields.
	 */
	private TextView share_file_name_one;
	private TextView share_file_name_two;
	private TextView share_file_name_three;
	private TextView commit_person_one;
	private TextView commit_person_two;
	private TextView commit_person_three;
	private TextView add_time_one;
	private TextView add_time_two;
	private TextView add_time_three;
	private TextView dtimes_one;
	private TextView dtimes_two;
	private TextView dtimes_three;
	private TextView vtimes_one;
	private TextView vtimes_two;
	private TextView vtimes_three;
	private TextView scheme_type_textview;
	private TextView scheme_more;
	private ImageView upload_file_icon_one;
	private ImageView upload_file_icon_two;
	private ImageView upload_file_icon_three;
	private ImageView new_file_one_icon;
	private ImageView new_file_two_icon;
	private ImageView new_file_three_icon;
	private ImageView share_files_select_one;
	private ImageView share_files_select_two;
	private ImageView share_files_select_three;
	/**
	 * Outer containers of the three slots; the switch at the end of getView hides those beyond the
	 * entry count.
	 */
	private LinearLayout number_one_main_linearlayout;
	private LinearLayout number_two_main_linearlayout;
	private LinearLayout number_three_main_linearlayout;
	
	/**
	 * Keeps the given references as they are; the array is not copied, so changes the caller makes
	 * to it show in the list.
	 */
	public SchemeOnlineListAdapter(FragmentSchemeOnlineActivity myActivity,Context context,JSONArray noticeJsonArray,int source){
		this.myActivity = myActivity;
		this.context = context;
		this.productArray = noticeJsonArray;
		this.source = source;
	}
	/**
	 * One row per category object; an empty array gives an empty list.
	 */
	@Override
	public int getCount() {
		return productArray.length();
	}

	@Override
	public Object getItem(int arg0) {
		JSONObject jsonObject = null;
		 try {
			 // getJSONObject throws for an index out of range or a non-object element; the
			 // exception is printed and null is returned.
			 jsonObject = productArray.getJSONObject(arg0);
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
	 * 初始化数据源
	 */
	public void initAdapterSource(JSONArray jsonArray){
		// Only replaces the reference; the list shows the new data once notifyDataSetChanged is
		// called.
		this.productArray = jsonArray;
	}
	/**
	 * Inflates a new row on every call instead of reusing convertView, and looks up all slot
	 * widgets before reading the JSON so each slot can later be filled or hidden.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.base_listview_scheme_items, null);
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		scheme_more = (TextView)view.findViewById(R.id.scheme_more);
		scheme_type_textview =(TextView) view.findViewById(R.id.scheme_type_textview);
		share_file_name_one = (TextView) view.findViewById(R.id.share_file_name_one);
		share_file_name_two = (TextView) view.findViewById(R.id.share_file_name_two);
		share_file_name_three = (TextView) view.findViewById(R.id.share_file_name_three);
		commit_person_one = (TextView) view.findViewById(R.id.commit_person_one);
		commit_person_two = (TextView) view.findViewById(R.id.commit_person_two);
		commit_person_three = (TextView) view.findViewById(R.id.commit_person_three);
		add_time_one = (TextView) view.findViewById(R.id.add_time_one);
		add_time_two = (TextView) view.findViewById(R.id.add_time_two);
		add_time_three = (TextView) view.findViewById(R.id.add_time_three); 
		dtimes_one = (TextView) view.findViewById(R.id.dtimes_one);
		dtimes_two = (TextView) view.findViewById(R.id.dtimes_two);
		dtimes_three = (TextView) view.findViewById(R.id.dtimes_three);
		vtimes_one = (TextView) view.findViewById(R.id.vtimes_on);
		vtimes_two = (TextView) view.findViewById(R.id.vtimes_two);
		vtimes_three = (TextView) view.findViewById(R.id.vtimes_three); 
		upload_file_icon_one = (ImageView) view.findViewById(R.id.upload_file_icon_one);
		upload_file_icon_two = (ImageView) view.findViewById(R.id.upload_file_icon_two);
		upload_file_icon_three = (ImageView) view.findViewById(R.id.upload_file_icon_three);
		share_files_select_one = (ImageView) view.findViewById(R.id.share_files_select_one);
		share_files_select_two = (ImageView) view.findViewById(R.id.share_files_select_two);
		share_files_select_three = (ImageView) view.findViewById(R.id.share_files_select_three); 
		new_file_one_icon = (ImageView) view.findViewById(R.id.new_file_one_icon); 
		new_file_two_icon = (ImageView) view.findViewById(R.id.new_file_two_icon); 
		new_file_three_icon = (ImageView) view.findViewById(R.id.new_file_three_icon);
		number_one_main_linearlayout = (LinearLayout) view.findViewById(R.id.number_one_main_linearlayout);
		number_two_main_linearlayout = (LinearLayout) view.findViewById(R.id.number_two_main_linearlayout);
		number_three_main_linearlayout = (LinearLayout) view.findViewById(R.id.number_three_main_linearlayout);
		try {
			final JSONObject jsonObject = productArray.getJSONObject(position);
			// optString gives an empty string when Name is missing.
			scheme_type_textview.setText(jsonObject.optString("Name"));
			
			//方案数量  只允许 显示 上限 3条
			final JSONArray shemeArray = jsonObject.optJSONArray("Scheme");
			// When Scheme is missing or not an array, nothing in this block runs, so all three
			// slots keep their layout defaults and the switch is skipped.
			if(shemeArray!=null){
				if(shemeArray.length()>0){
					//0.1 Title 文件描述
					final JSONObject the_one_object = shemeArray.optJSONObject(0);
					share_file_name_one.setText(the_one_object.optString("Title"));
					//0.2 文件被点赞数
					dtimes_one.setText(""+the_one_object.optInt("Praise"));
					//0.3 文件被浏览数 VTimes
					vtimes_one.setText(""+the_one_object.optInt("VTimes"));
					//0.4 提交人
					commit_person_one.setText(the_one_object.optString("Name")+"上传");
					//0.5提交时间  created_at
					add_time_one.setText(the_one_object.optString("created_at"));
					//0.6 是否属于新文件
					if(the_one_object.optInt("NFlag")==1){
						new_file_one_icon.setVisibility(View.VISIBLE);
					}else{
						new_file_one_icon.setVisibility(View.GONE);
					}
					
					//0.7  依据文件格式选择对应的 文件icon
					if(the_one_object.optString("SType").startsWith("pdf")){
						// SType is matched by prefix, so "docx" gets the word icon and "pptx" the
						// ppt icon; a type that matches none of the four prefixes leaves the
						// layout's default image.
						upload_file_icon_one.setImageResource(R.drawable.pdf);
					}else if(the_one_object.optString("SType").startsWith("doc")){
						upload_file_icon_one.setImageResource(R.drawable.word);
					}else if(the_one_object.optString("SType").startsWith("ppt")){
						upload_file_icon_one.setImageResource(R.drawable.ppt);
					}else if(the_one_object.optString("SType").startsWith("flv")){
						upload_file_icon_one.setImageResource(R.drawable.video);
					}
					//2- 文件  选择项目
					view.findViewById(R.id.number_one_linearlayout).setOnClickListener(new View.OnClickListener() {
						// Tapping the slot body opens the viewer for this entry.
						@Override
						public void onClick(View v) {
							toSchemeOnlineLookActivity(the_one_object);
						}
					});
					// The select icon opens a local copy of the file or starts a download for it.
					share_files_select_one.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							lookAnnex(the_one_object);
						}
					});
				}
				// Slot two needs at least two entries, and slot three is nested inside this check,
				// so it is filled only when there are three or more; entries past index 2 are
				// never shown.
				if(shemeArray.length()>1){
					//0.1 Title 文件描述 1
					final JSONObject the_two_object = shemeArray.optJSONObject(1);
					
					share_file_name_two.setText(the_two_object.optString("Title"));
					//0.2 提交人
					commit_person_two.setText(the_two_object.optString("Name")+"上传");
					//0.3 文件被点赞数
					dtimes_two.setText(""+the_two_object.optInt("Praise"));
					//0.4 文件被浏览数 VTimes
					vtimes_two.setText(""+the_two_object.optInt("VTimes"));
					//0.5提交时间  created_at
					add_time_two.setText(the_two_object.optString("created_at"));
					//0.6 是否属于新文件
					if(the_two_object.optInt("NFlag")==1){
						new_file_two_icon.setVisibility(View.VISIBLE);
					}else{
						new_file_two_icon.setVisibility(View.GONE);
					}
					//0.7  依据文件格式选择对应的 文件icon
					if(the_two_object.optString("SType").startsWith("pdf")){
						upload_file_icon_two.setImageResource(R.drawable.pdf);
					}else if(the_two_object.optString("SType").startsWith("doc")){
						upload_file_icon_two.setImageResource(R.drawable.word);
					}else if(the_two_object.optString("SType").startsWith("ppt")){
						upload_file_icon_two.setImageResource(R.drawable.ppt);
					}else if(the_two_object.optString("SType").startsWith("flv")){
						upload_file_icon_two.setImageResource(R.drawable.video);
					}
					//方案方案项2 - 选择项目
					view.findViewById(R.id.number_two_linearlayout).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							toSchemeOnlineLookActivity(the_two_object);
						}
					});

					
					share_files_select_two.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							lookAnnex(the_two_object);
						}
					});
					if(shemeArray.length()>2){
						//0.1 Title 文件描述 3
						final JSONObject the_three_object = shemeArray.optJSONObject(2);
						
						// Fills slot three with the same fields as slot one, read from entry index
						// 2.
						share_file_name_three.setText(the_three_object.optString("Title"));
						//0.2 提交人
						commit_person_three.setText(the_three_object.optString("Name")+"上传");
						//0.3 文件被点赞数
						dtimes_three.setText(""+the_three_object.optInt("Praise"));
						//0.4 文件被浏览数 VTimes
						vtimes_three.setText(""+the_three_object.optInt("VTimes"));
						//0.5提交时间  created_at
						add_time_three.setText(the_three_object.optString("created_at"));
						Log.e("", the_three_object.optString("created_at"));
						//0.6 是否属于新文件
						if(the_three_object.optInt("NFlag")==1){
							new_file_three_icon.setVisibility(View.VISIBLE);
						}else{
							new_file_three_icon.setVisibility(View.GONE);
						}
						
						//0.7  依据文件格式选择对应的 文件icon
						if(the_three_object.optString("SType").startsWith("pdf")){
							upload_file_icon_three.setImageResource(R.drawable.pdf);
						}else if(the_three_object.optString("SType").startsWith("doc")){
							upload_file_icon_three.setImageResource(R.drawable.word);
						}else if(the_three_object.optString("SType").startsWith("ppt")){
							upload_file_icon_three.setImageResource(R.drawable.ppt);
						}else if(the_three_object.optString("SType").startsWith("flv")){
							upload_file_icon_three.setImageResource(R.drawable.video);
						}
						//方案方案项3 - 选择项目
						view.findViewById(R.id.number_three_linearlayout).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								toSchemeOnlineLookActivity(the_three_object);
							}
						});
						
						share_files_select_three.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								lookAnnex(the_three_object);
							}
						});
					}
				}
				// Hides the empty slots after filling: for length 2 only slot three is hidden, and
				// for 3 or more the default case leaves all three visible.
				switch (shemeArray.length()) {
				// No entries: all slots are hidden, the no_scheme view is shown and both divider
				// lines are made visible.
				case 0:
					number_one_main_linearlayout.setVisibility(View.GONE);
					view.findViewById(R.id.number_one_linearlayout).setVisibility(View.GONE);
					number_two_main_linearlayout.setVisibility(View.GONE);
					view.findViewById(R.id.number_two_linearlayout).setVisibility(View.GONE);
					number_three_main_linearlayout.setVisibility(View.GONE);
					view.findViewById(R.id.number_three_linearlayout).setVisibility(View.GONE);
					view.findViewById(R.id.no_scheme).setVisibility(View.VISIBLE);
					view.findViewById(R.id.devide_line_one).setVisibility(View.VISIBLE);
					view.findViewById(R.id.devide_line_two).setVisibility(View.VISIBLE);
					break;
				// Case 1 has no break, so after hiding slots two and three and showing the second
				// divider it continues into case 2, which hides slot three again and then breaks.
				case 1:
					number_two_main_linearlayout.setVisibility(View.GONE);
					view.findViewById(R.id.number_two_linearlayout).setVisibility(View.GONE);
					number_three_main_linearlayout.setVisibility(View.GONE);
					view.findViewById(R.id.number_three_linearlayout).setVisibility(View.GONE);
					view.findViewById(R.id.devide_line_two).setVisibility(View.VISIBLE);
				case 2:
					number_three_main_linearlayout.setVisibility(View.GONE);
					view.findViewById(R.id.number_three_linearlayout).setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
			// Set outside the Scheme null check, so the more link works for every category row
			// that was read without error.
			scheme_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent noticeLook = new Intent(context, ProductSchemeManageActivity.class);
					Bundle bundle = new Bundle();
					// Extras come from the category object, not from a scheme entry: its ID goes
					// as STID, TypeId as is, and Name as STName; missing numbers arrive as 0.
					bundle.putInt("STID", jsonObject.optInt("ID"));
					bundle.putInt("TypeId", jsonObject.optInt("TypeId"));
					bundle.putString("STName", jsonObject.optString("Name"));
					noticeLook.putExtras(bundle);
					context.startActivity(noticeLook);
				}
			});
		} catch (Exception e) {
			// Any failure while filling, such as a non-object element at this position, is logged
			// and the partly filled row is still returned.
			Log.e("", e.getMessage());
		}
		return view;
	}
	/**
	 * 调转到文案查看
	 * @param jsonObject
	 */
	private void toSchemeOnlineLookActivity(JSONObject jsonObject){
		// URL is SCHEME_URL, the entry's SID, "/3/", the value of UIUtils.getId() and "/1"; for
		// SID 42 it reads SCHEME_URL + "42/3/" + id + "/1", and a missing SID gives 0.
		String requestUrl = UIUtils.SCHEME_URL+jsonObject.optInt("SID")+"/3/"+UIUtils.getId()+"/1";
		Intent noticeLook = new Intent(myActivity, SchemeLookActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("requestUrl", requestUrl);
		// The whole entry travels as a JSON string, so the receiving screen must parse it again.
		bundle.putString("jsonObject", jsonObject.toString());
		bundle.putInt("source", source);
		noticeLook.putExtras(bundle);
		myActivity.startActivity(noticeLook);
	}
	/**
	 * 文件查看请求统计
	 * @param arg2
	 */
	private void requestSchemeLookCountSource(int arg2){
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("SID", arg2);
		new SysnTaskUnView(myActivity, formParams, "045", 0).execute();
	}
	/**
	 * 文件查看
	 * @param jsonObject
	 */
	private void lookAnnex(JSONObject jsonObject){
		// File name is the part of SUrl after its last slash, so "docs/a.pdf" gives "a.pdf"; with
		// no slash lastIndexOf returns -1 and the whole SUrl is used.
		String annexFileName = jsonObject.optString("SUrl").substring((jsonObject.optString("SUrl").lastIndexOf("/") + 1));
		String downLoadUrl =  jsonObject.optString("SUrl");
		// Local path is the external storage root, then DOWNLOAD_PATH_NAME, then the file name;
		// whether it exists decides between opening and downloading.
		String annexFilePath = Environment.getExternalStorageDirectory().getPath()+UIUtils.DOWNLOAD_PATH_NAME+annexFileName;
		Log.e("downLoadUrl", downLoadUrl);
		Log.e("annexFile", annexFilePath); 
		File annexFile = new File(annexFilePath);
		// Any existing file with that name is opened directly, with no check of its contents.
		if(annexFile.exists()){
			FileUtils.openFile(annexFile.getAbsolutePath(), myActivity);
		}else{
			// Otherwise the host downloads it, given the entry's SID, the derived file name and
			// the full SUrl.
			myActivity.downLoadScheme(myActivity,jsonObject.optInt("SID"),annexFileName, downLoadUrl);
		}
	}
	
}
