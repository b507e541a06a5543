/*
 * Renders a form's detail rows, each a HashMap whose "label" and "value" strings fill two text
 * views. Rows whose "type" is the string "4" are attachment rows. An empty value shows a
 * no-attachment message; otherwise the value text is hidden and a clickable button is shown
 * instead. Clicking that button passes the stored path to lookAnnex. lookAnnex opens the local
 * copy under the download folder on external storage if it exists, and otherwise starts a
 * FileDownLoadTask that fetches BASE_URL plus that path.
 */
package com.valrolix.platform.adapter;

import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.service.FileDownLoadTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.FileUtils;
import com.valrolix.platform.util.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class TableListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	/**
	 * These fields are reassigned for every row in getView, so they only refer to the row built
	 * last.
	 */
	private TextView Label_tv;
	private TextView Value_tv;
	private TextView Annex_tv;
	private BaseActivity myActivity = null;

	public TableListAdapter(BaseActivity myActivity) {
		this.myActivity = myActivity;
		mInflater = LayoutInflater.from(myActivity);
	}

	public void setmData(ArrayList<HashMap<String, Object>> Data){
		this.mData = Data;
	}
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.fragment_table_detail_listview_item, null);
		Label_tv = (TextView) convertView.findViewById(R.id.label_tv);
		Label_tv.setText((String) mData.get(position).get("label"));
		Value_tv = (TextView) convertView.findViewById(R.id.value_tv);
		Value_tv.setText((String) mData.get(position).get("value"));
		Annex_tv = (TextView) convertView.findViewById(R.id.annex_tv);
		ImageButton ImageButton = (ImageButton) convertView.findViewById(R.id.ImageButton);

		// The type is compared as a string, so an Integer 4 stored in the map would not match.
		if ("4".equals(mData.get(position).get("type"))) {
			final String value = (String) mData.get(position).get("value");
			if (value == null || value.trim().equals("")) {
				Value_tv.setText(R.string.task_annex_null);
			} else {
				Value_tv.setVisibility(View.GONE);
				Annex_tv.setVisibility(View.VISIBLE);
				Annex_tv.setText(R.string.look_annex);

				Annex_tv.setBackgroundResource(R.drawable.common_btn);
				Annex_tv.setClickable(true);
				Annex_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String fileUrl = value;
						// The file name is the text after the last slash: "docs/a/report.pdf"
						// gives "report.pdf". With no slash, lastIndexOf returns -1, so the whole
						// value is used.
						lookAnnex(fileUrl, fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
					}
				});

			}
		}
		return convertView;
	}

	private void lookAnnex(final String fileUrl, final String fileName) {
		final String annexFileName = fileName;
		final String downLoadUrl = UIUtils.BASE_URL + fileUrl;
		File annexFile = new File(Environment.getExternalStorageDirectory().getPath() + UIUtils.DOWNLOAD_PATH_NAME + fileName);
		Log.e("downLoadUrl", downLoadUrl);
		Log.e("annexFile.getAbsolutePath()", annexFile.getAbsolutePath());
		if (annexFile.exists()) {
			FileUtils.openFile(annexFile.getAbsolutePath(), myActivity);
		} else {
			FileDownLoadTask fileDownTask = new FileDownLoadTask(0, annexFileName, UIUtils.DOWNLOAD_PATH_NAME, downLoadUrl, myActivity, 0);
			fileDownTask.execute();
		}
	}
}
