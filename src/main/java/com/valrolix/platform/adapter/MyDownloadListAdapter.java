/*
 * Shows downloadable shared documents from a JSON array, one row per object, with title, download
 * and view counts and an icon chosen from the SType prefix. Tapping a row's select icon runs
 * lookAnnex, which builds a local path from the file name at the end of FUrl. If that file already
 * exists on external storage it is opened through FileUtils; otherwise the hosting
 * MyDownloadActivity is asked to download it. The same activity is held twice, as BaseActivity for
 * inflating and opening files and as MyDownloadActivity for downloads. setListSource only swaps
 * the array, so the list refreshes after the caller notifies it.
 */
package com.valrolix.platform.adapter;

import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.MyDownloadActivity;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.FileUtils;
import com.valrolix.platform.util.UIUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDownloadListAdapter extends BaseAdapter {
	private BaseActivity baseActivity;
	private MyDownloadActivity myDownloadActivity;
	private JSONArray noticeJsonArray;
	/**
	 * These row views are reassigned on every getView call, so they only ever point at the most
	 * recently built row.
	 */
	private TextView share_file_name,dtimes, vtimes;
	private ImageView upload_file_icon;
	private ImageView share_files_select_one;

	public MyDownloadListAdapter(MyDownloadActivity context,
			JSONArray noticeJsonArray) {
		this.baseActivity = context;
		this.myDownloadActivity = context;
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
			// getJSONObject throws for an index out of range or a non-object entry; the exception
			// is printed and null is returned.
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

		// A new row is inflated on every call and convertView is not reused, so nothing set on an
		// earlier row carries over.
		convertView = LayoutInflater.from(baseActivity).inflate(R.layout.base_listview_scheme_more_items, null);
		share_file_name = (TextView)convertView.findViewById(R.id.share_file_name);
		dtimes = (TextView)convertView.findViewById(R.id.dtimes);
		vtimes = (TextView)convertView.findViewById(R.id.vtimes);
		upload_file_icon = (ImageView)convertView.findViewById(R.id.upload_file_icon);
		share_files_select_one = (ImageView)convertView.findViewById(R.id.share_files_select);

		final JSONObject jsonObject = noticeJsonArray.optJSONObject(position);
		share_file_name.setText(jsonObject.optString("Title"));
		// A missing DTimes or vtimes reads as 0 through optInt, giving a count of 0 in front of
		// the download or view suffix.
		dtimes.setText(jsonObject.optInt("DTimes")+"人下载");
		vtimes.setText(jsonObject.optInt("vtimes")+"人浏览");
		// The checks are prefix matches, so "docx" takes the Word icon and "pptx" the slide icon;
		// any other type keeps the layout's default image.
		if(jsonObject.optString("SType").startsWith("pdf")){
			upload_file_icon.setImageResource(R.drawable.pdf);
		} else if(jsonObject.optString("SType").startsWith("doc")){
			upload_file_icon.setImageResource(R.drawable.word);
		} else if(jsonObject.optString("SType").startsWith("ppt")){
			upload_file_icon.setImageResource(R.drawable.ppt);
		}
		// jsonObject is final, so the listener keeps this row's own object rather than whichever
		// position is drawn later.
		share_files_select_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lookAnnex( jsonObject);
			}
		});
		return convertView;
	}

	private void lookAnnex(JSONObject jsonObject) {
		// The file name is the FUrl text after the last slash, e.g. "/files/a/report.pdf" gives
		// "report.pdf"; with no slash lastIndexOf returns -1 and the whole string is used.
		String annexFileName = jsonObject.optString("FUrl").substring(jsonObject.optString("FUrl").lastIndexOf("/") + 1);
		String downLoadUrl = UIUtils.BASE_URL + jsonObject.optString("FUrl");
		// The parts are joined with no separator added, so DOWNLOAD_PATH_NAME has to supply the
		// slashes around the folder name.
		String annexFilePath =  Environment.getExternalStorageDirectory().getPath() + UIUtils.DOWNLOAD_PATH_NAME + annexFileName;
		Log.e("downLoadUrl", downLoadUrl);
		Log.e("annexFile.getAbsolutePath()", annexFilePath);
		File annexFile = new File(annexFilePath);
		// A file already saved under that name is opened directly; otherwise the activity
		// downloads it, given the FID, the file name and the full URL.
		if(annexFile.exists()){
			FileUtils.openFile(annexFile.getAbsolutePath(), baseActivity);
		} else {
			myDownloadActivity.downLoadFile(jsonObject.optInt("FID"),annexFileName, downLoadUrl);
		}
	}
}
