/*
 * Reports one notice by ID to the server in the background and, when the reply's Code is 1, lowers
 * the shared unread-notice count held by UIUtils by one.
 */
package com.valrolix.platform.service;

import android.content.Context;
import android.os.AsyncTask;

import com.valrolix.platform.httpData.HttpPostInterface;
import com.valrolix.platform.util.UIUtils;

import org.json.JSONObject;

public class UpdateNoticeStateSysn extends AsyncTask<String, Void, Void> {
	private int NoticeID;
	private Context context;
	private HttpPostInterface agent = null;
	private JSONObject userdata;
	
	public UpdateNoticeStateSysn(Context context, int NoticeID) {
		super();
		this.context = context;
		this.NoticeID = NoticeID;
		this.agent = new HttpPostInterface();
	}
	
	@Override
	protected Void doInBackground(String... urls) {
		userdata = this.agent.loadHttpData(this.context, "057", String.valueOf(NoticeID));
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		if (userdata.optInt("Code")==1) {
			// The guard keeps the count from going below zero, so a count of 0 stays 0.
			if (UIUtils.getUnread_notice_count() > 0) {
				UIUtils.setUnread_notice_count(UIUtils.getUnread_notice_count() - 1);
			}
		}
	}
	
}
