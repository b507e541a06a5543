/*
 * Lists collected files from a JSONArray, each row showing a title, like and view counts, a
 * creation time and an icon picked by file type, plus a button that opens the attachment. The
 * adapter needs the MyCollectionSchemeActivity itself, held once as a BaseActivity for inflating
 * rows and opening files and once under its own type for starting downloads. Pressing a row's
 * button either opens a copy already in external storage or asks the activity to download it.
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
import com.valrolix.platform.activity.scheme.MyCollectionSchemeActivity;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.FileUtils;
import com.valrolix.platform.util.UIUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MyCollectionListAdapter extends BaseAdapter {

	/**
	 * Both activity fields point to the same object passed to the constructor.
	 */
	private BaseActivity baseActivity;
	private MyCollectionSchemeActivity myCollectionSchemeActivity;
	private JSONArray noticeJsonArray;

	/**
	 * These hold the views of the last row built, since each getView call overwrites them.
	 */
	private TextView share_file_name;
	private TextView dtimes;
	private TextView vtimes;
	private TextView time;
	private ImageView upload_file_icon;
	private ImageView share_files_select_one;

	public MyCollectionListAdapter(MyCollectionSchemeActivity context,
			JSONArray noticeJsonArray) {
		super();
		baseActivity = context;
		this.myCollectionSchemeActivity = context;
		this.noticeJsonArray = noticeJsonArray;
	}

	@Override
	public int getCount() {

		return noticeJsonArray.length();
	}

	/**
	 * Only replaces the reference; no change notification is sent.
	 */
	public void setListSource(JSONArray noticeJsonArray) {
		this.noticeJsonArray = noticeJsonArray;
	}

	public JSONArray getListSource() {
		return this.noticeJsonArray;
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
		View view = LayoutInflater.from(baseActivity).inflate(
				R.layout.base_listview_collection_items, null);

		share_file_name = (TextView) view.findViewById(R.id.share_file_name);
		dtimes = (TextView) view.findViewById(R.id.dtimes);
		vtimes = (TextView) view.findViewById(R.id.vtimes);
		time = (TextView) view.findViewById(R.id.time);
		upload_file_icon = (ImageView) view.findViewById(R.id.upload_file_icon);
		share_files_select_one = (ImageView) view
				.findViewById(R.id.share_files_select);

		// Declared final so the click listener below keeps this row's own object.
		final JSONObject jsonObject = noticeJsonArray.optJSONObject(position);

		share_file_name.setText(jsonObject.optString("Title"));
		// Counts come from optInt, so a missing field shows as 0 followed by the suffix.
		dtimes.setText(jsonObject.optInt("Praise")+"人点赞");
		vtimes.setText(jsonObject.optInt("VTimes")+"人浏览");

		time.setText(jsonObject.optString("created_at"));

		// Matching is on the start of SType, so e.g. docx selects the word icon; any other type
		// keeps the icon set in the layout.
		if (jsonObject.optString("SType").startsWith("pdf"))
			upload_file_icon.setImageResource(R.drawable.pdf);
		else if (jsonObject.optString("SType").startsWith("doc"))
			upload_file_icon.setImageResource(R.drawable.word);
		else if (jsonObject.optString("SType").startsWith("ppt"))
			upload_file_icon.setImageResource(R.drawable.ppt);

		share_files_select_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				lookAnnex(jsonObject);
			}
		});
		return view;
	}

	/**
	 * 查看附件
	 */
	private void lookAnnex(JSONObject jsonObject) {

		// The file name is the text after the last slash in FUrl, e.g. files/a/plan.pdf gives
		// plan.pdf; with no slash, lastIndexOf gives -1 and the whole FUrl is used.
		String annexFileName = jsonObject.optString("FUrl").substring(
				jsonObject.optString("FUrl").lastIndexOf("/") + 1);

		// FUrl is appended to UIUtils.BASE_URL to form the download address.
		String downLodadUrl = UIUtils.BASE_URL + jsonObject.optString("FUrl");

		// The local path is the external storage root, then UIUtils.DOWNLOAD_PATH_NAME, then the
		// file name; the exists check below looks for the file at this path.
		String path = android.os.Environment.getExternalStorageDirectory()
				.getPath()
				+ UIUtils.DOWNLOAD_PATH_NAME + annexFileName;
		Log.e("downLoadUrl", downLodadUrl);
		Log.e("annexFile.getAbsolutePath()", path);
		File annexFile = new File(path);
		// An existing file is opened directly; otherwise the activity downloads it using the
		// item's FID, the file name and the URL.
		if (annexFile.exists()) {

			FileUtils.openFile(annexFile.getAbsolutePath(), baseActivity);

		} else {

			myCollectionSchemeActivity.downLoadFile(jsonObject.optInt("FID"),
					annexFileName, downLodadUrl);
		}
	}
}
