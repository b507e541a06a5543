/*
 * Lists project attachments by file name, with a control that opens or downloads each one. getView
 * shows the last path segment of each item's "Name". A click rereads that item and passes both the
 * full name and the segment to lookAnnex. lookAnnex builds the server URL from UIUtils.BASE_URL
 * and a local path under external storage plus DOWNLOAD_PATH_NAME, and rejects any path that
 * resolves outside that directory. It then opens the existing file or starts a FileDownLoadTask.
 */
package com.valrolix.platform.adapter;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.service.FileDownLoadTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.FileUtils;
import com.valrolix.platform.util.UIUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目附件列表
 *
 */
public class SimpleAnnexListAdapter extends BaseAdapter {
	Context context;
	BaseActivity baseActivity;
	JSONArray noticeJsonArray;
	String FileUrl = "";
	String FileName = "";
	/**
	 * 1 stores downloads under the bare file name. Any other value stores them under the full
	 * relative name from the server.
	 */
	int annexType = 0;
	public SimpleAnnexListAdapter(BaseActivity context,JSONArray noticeJsonArray,int annexType){
		this.baseActivity=context;
		this.context = context;
		this.noticeJsonArray = noticeJsonArray;
		this.annexType = annexType;
	}

	@Override
	public int getCount() {
		return noticeJsonArray.length();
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

	/**
	 * Only replaces the array. The list does not redraw until the adapter is notified.
	 */
	public void setJsonArray(JSONArray noticeJsonArray)
	{
		this.noticeJsonArray=noticeJsonArray;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	TextView title;
	TextView look;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.simple_annex_adapter_layout, null);
		title = (TextView)view.findViewById(R.id.FileName);
		look = (TextView)view.findViewById(R.id.LookFile);
		JSONObject jsonObject;
		try {
			jsonObject = noticeJsonArray.getJSONObject(position);
			FileUrl = jsonObject.optString("Name");
			// Takes the text after the last slash, so "files/a.pdf" shows "a.pdf". A name without
			// a slash gets lastIndexOf -1, which becomes index 0 and keeps the whole string.
			FileName = jsonObject.optString("Name").substring(jsonObject.optString("Name").lastIndexOf("/")+1);
			title.setText(FileName);
			look.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The item is read again at click time from the current array, using the
						// position captured when the row was built.
						lookAnnex(noticeJsonArray.getJSONObject(position).optString("Name"),noticeJsonArray.getJSONObject(position).optString("Name").substring(noticeJsonArray.getJSONObject(position).optString("Name").lastIndexOf("/")+1));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}

	private void lookAnnex(String file_url,String fileName){
		String downLoadUrl = "";
		String annexFilePath = "";
		String annexFileName = "";
		if (annexType==1) {
			annexFileName = fileName;
			downLoadUrl = UIUtils.BASE_URL+file_url;
			// With annexType 1, "files/a.pdf" is saved as DOWNLOAD_PATH_NAME + "a.pdf". Otherwise
			// the full "files/a.pdf" is appended, keeping its subfolders.
			annexFilePath=Environment.getExternalStorageDirectory().getPath()+ UIUtils.DOWNLOAD_PATH_NAME+fileName;
		}else{
			annexFileName = file_url;
			downLoadUrl = UIUtils.BASE_URL+file_url;
			annexFilePath=Environment.getExternalStorageDirectory().getPath()+ UIUtils.DOWNLOAD_PATH_NAME+file_url;
		}
		Log.e("downLoadUrl", downLoadUrl);
		Log.e("annexFile.getAbsolutePath()",annexFilePath);
		File annexFile = new File(annexFilePath);
		File downloadDir = new File(Environment.getExternalStorageDirectory().getPath()+ UIUtils.DOWNLOAD_PATH_NAME);
		// A name containing segments such as "../" can resolve outside the download folder. Such a
		// request is dropped silently, with no open and no download.
		if (!isInsideDir(downloadDir, annexFile)) {
			return;
		}
		// An existing local copy is opened directly, so a file already downloaded is never fetched
		// again.
		if (annexFile.exists()) {
			FileUtils.openFile(annexFile.getAbsolutePath(), context);
		}else{
			new FileDownLoadTask(0,annexFileName,UIUtils.DOWNLOAD_PATH_NAME,downLoadUrl,baseActivity,0).execute(new String[0]);
		}
	}

	/**
	 * Compares canonical paths, which resolves "..", symbolic links and duplicate separators. A
	 * trailing separator is added so "/x/dl2/f" is not taken as inside "/x/dl". A canonicalisation
	 * failure counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}
