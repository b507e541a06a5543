/*
 * Restarts push registration each time the service is created: it stops any running push work,
 * starts it again with the "api_key" meta-data value, then asks the system to stop this same
 * service, so the service does its work only inside onCreate.
 */
package com.valrolix.platform.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.valrolix.platform.push.Utils;

public class BaiduPushService extends Service {
	public final static String SERVICE_NAME = "com.mec.dxzc.platform.service.BaiduPushService";
	ActivityManager activityManager;
	Intent notificationIntent;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		// Stopping before starting means every creation ends earlier push work before registering
		// again with login type 0.
		PushManager.stopWork(getApplicationContext());
		initWithApiKey();
		getApplicationContext().stopService(new Intent(BaiduPushService.SERVICE_NAME).setPackage(getPackageName()));		
	}
	
	public void initWithApiKey() {
		// login type 0: log in with the api key
		PushManager.startWork(getApplicationContext(),
				0, Utils.getMetaValue(getApplicationContext(),"api_key"));
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("notice.service", "!!!!!!!!!!!!!notice service shutdown");

	}
}
