/*
 * Parses the NoticeString extra and fills the three text views from it. It then starts two
 * background tasks keyed by the row's ID: a detail request, and, for notices not opened from the
 * read list, a read-state update.
 */
package com.valrolix.platform.activity.notice;

import android.os.Bundle;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.service.SysnTaskUnView;
import com.valrolix.platform.service.UpdateNoticeStateSysn;
import com.valrolix.platform.util.BaseActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知详情。extras：NoticeString（通知行 JSON）、TypeName（标题栏文字）、Source（-1 首页滚动公告，
 * 0 未读列表，1 已读列表）。先显示行内已有的标题和时间，再取通知全文；未确定已读的通知标为已读。
 */
public class NoticeLookActivity extends BaseActivity {

	private TextView notice_title, notice_time, notice_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_look);
		Bundle bundle = getIntent().getExtras();
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(bundle.getString("TypeName"), 0, true);
		getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");
		notice_title = (TextView) findViewById(R.id.notice_title);
		notice_time = (TextView) findViewById(R.id.notice_time);
		notice_content = (TextView) findViewById(R.id.notice_content);

		JSONObject notice;
		try {
			notice = new JSONObject(bundle.getString("NoticeString"));
		} catch (JSONException e) {
			e.printStackTrace();
			// If the extra cannot be parsed, the screen shows only its title and neither request
			// is sent.
			return;
		}
		setNoticeContent(notice);
		int id = notice.optInt("ID");
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("ID", id);
		new SysnTaskUnView(this, formParams, "125", 4).execute(); // "125" chosen here (notice detail)
		// Source defaults to -1 when absent, so notices opened without it are marked read, just
		// like those from the unread list.
		if (bundle.getInt("Source", -1) != 1) {
			new UpdateNoticeStateSysn(this, id).execute();
		}
	}

	/**
	 * 显示通知：标题、发布时间、正文（Content）。
	 */
	public void setNoticeContent(JSONObject jsonObject) {
		notice_title.setText(jsonObject.optString("Title"));
		notice_time.setText(jsonObject.optString("created_at"));
		String content = jsonObject.optString("Content");
		// optString turns a JSON null into the text "null", so that case is shown as blank
		// instead.
		notice_content.setText(content.equals("null") ? "" : content);
	}
}
