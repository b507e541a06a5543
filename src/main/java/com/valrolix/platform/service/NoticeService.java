/*
 * Short-lived service for new-item alerts. On creation, if the network is available, it starts
 * SysnTaskUnView with the device id and code "065"; otherwise it stops itself at once.
 * initWarningInfo takes a JSON object of counts and messages, posts one system notification per
 * non-empty category, sets the launcher badge, and then stops the service. queryPageBaseId opens
 * the local database on first use and keeps it in the public fields.
 */
package com.valrolix.platform.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.InformationOnTimeActivity;
import com.valrolix.platform.provider.MecDatabase;
import com.valrolix.platform.util.ActivityManager;
import com.valrolix.platform.util.BadgeUtil;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class NoticeService extends Service {
	public SQLiteDatabase db = null;
	public MecDatabase helper = null;
	public final static String SERVICE_NAME = "com.mec.dxzc.platform.service.NoticeService";
	ActivityManager activityManager;
	Intent notificationIntent;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		boolean isConnect = UIUtils.isNetworkAvailable(this
				.getApplicationContext());
		if (isConnect) {
			HashMap<String, Object> hmParams = new HashMap<String, Object>();
			hmParams.put("imei", UIUtils.getDeviceId(this));
			new SysnTaskUnView(this, hmParams, "065", 2).execute();
		} else {
			getApplicationContext().stopService(
					new Intent(NoticeService.SERVICE_NAME).setPackage(getPackageName()));
		}
	}

	public void initWarningInfo(JSONObject jsonObject) {
		String text = "";
		String title = "";
		int flag = 0;
		// The outer test repeats the six inner tests, so when all are empty or zero nothing is
		// posted and execution goes straight to stopping the service.
		if (jsonObject.optInt("tz") > 0 || jsonObject.optInt("zxhy") > 0
				|| jsonObject.optString("zcd").length() != 0
				|| jsonObject.optString("rw").length() != 0
				|| jsonObject.optString("yzc").length() != 0
				|| jsonObject.optString("ywc").length() != 0) {
			
			// Each category has a fixed notification id from 1 to 6, so categories appear side by
			// side and a later call replaces the same category. The badge is always set to 1, not
			// to a count.
			if (jsonObject.optInt("tz") > 0) {
				flag++;
				 // The count goes into the text, so tz = 3 shows "你有3条通知需要查看".
				 text = "你有"+jsonObject.optInt("tz")+"条通知需要查看";
				 title = "新通知";
				 AddNewNoticeNotification(title,text,1);
				 BadgeUtil.setBadgeCount(getApplicationContext(), 1);
			} 
			if (jsonObject.optInt("zxhy") > 0) {
				flag++;
				 text = "你有在线会议需要参加";
				 title = "新会议通知";
				 AddNewNoticeNotification(title,text,2);
				 BadgeUtil.setBadgeCount(getApplicationContext(), 1);
			}
			if (jsonObject.optString("zcd").length() != 0) {
				flag++;
				 text = jsonObject.optString("zcd");
				 title = "新的支撑消息";
				 AddNewNoticeNotification(title,text,3);
				 BadgeUtil.setBadgeCount(getApplicationContext(), 1);
			}
			if (jsonObject.optString("rw").length() != 0) {
				flag++;
				 text = jsonObject.optString("rw");
				 title = "新的支撑消息";
				 AddNewNoticeNotification(title,text,4);
				 BadgeUtil.setBadgeCount(getApplicationContext(), 1);
			}
			if (jsonObject.optString("yzc").length() != 0) {
				flag++;
				 text = jsonObject.optString("yzc");
				 title = "新的支撑消息";
				 AddNewNoticeNotification(title, text, 5);
				 BadgeUtil.setBadgeCount(getApplicationContext(), 1);
			}
			if (jsonObject.optString("ywc").length() != 0) {
				flag++;
				 text = jsonObject.optString("ywc");
				 title = "新的支撑消息";
				 AddNewNoticeNotification(title,text,6);
				 BadgeUtil.setBadgeCount(getApplicationContext(), 1);
			}
		}
		// Runs on every path, after any notifications have been posted.
		getApplicationContext().stopService(new Intent(NoticeService.SERVICE_NAME).setPackage(getPackageName()));
	}
	
	public void AddNewNoticeNotification(String title,String text,int ID) { 
		String ns = Context.NOTIFICATION_SERVICE; 
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns); 
		int icon = R.drawable.icon_small; 
		CharSequence tickerText = getString(R.string.app_name);
		long when = System.currentTimeMillis(); 
		Notification.Builder builder = new Notification.Builder(this);
		// The channel id is SERVICE_NAME and the channel name is the app name. Creating a channel
		// that already exists does not add a duplicate.
		if (Build.VERSION.SDK_INT >= 26) { // API 26+ posts only to a channel
			mNotificationManager.createNotificationChannel(new NotificationChannel(SERVICE_NAME, tickerText, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, SERVICE_NAME);
		}
		Intent notificationIntent = new Intent(NoticeService.this, InformationOnTimeActivity.class); 
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// Request code 0 with FLAG_UPDATE_CURRENT means all six notifications share one
		// PendingIntent that opens InformationOnTimeActivity. FLAG_IMMUTABLE is required from API
		// 31 on.
		PendingIntent contentIntent = PendingIntent.getActivity(NoticeService.this, 0, 
				notificationIntent, 
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); 
		 Notification notification = builder.setSmallIcon(icon).setTicker(tickerText).setWhen(when)
				 .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
				 .setAutoCancel(true).setContentTitle(title).setContentText(text).setContentIntent(contentIntent).build();
		 // Posting with an id that is already shown replaces that notification.
		 mNotificationManager.notify(ID, notification); 
		}
	
	/**
	 * Returns the id from the last row whose pagebase_tag matches, or -1 when none match. The
	 * helper and database are created once and then reused by later calls.
	 */
	public int queryPageBaseId(String pageBaseTag) {
		int pageBaseId = -1;
		if (helper == null) {
			helper = new MecDatabase(getApplicationContext());
			db = helper.getWritableDatabase();
		}
		Cursor cursor = db.query("pagebase", new String[] { "pagebase_id",
				"pagebase_name" }, "pagebase_tag = ? ",
				new String[] { pageBaseTag }, null, null, null, null);
		while (cursor.moveToNext()) {
			pageBaseId = cursor.getInt(0);
		}
		cursor.close();
		return pageBaseId;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("notice.service", "!!!!!!!!!!!!!notice service shutdown");

	}
}
