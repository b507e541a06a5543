/*
 * Reads one string value from this application's manifest meta-data for the push setup.
 */
package com.valrolix.platform.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 推送相关工具
 */
public class Utils {

	/** 读取清单中 application 的 meta-data（如 api_key），没有时为 null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Gives null when the application has no meta-data or the key is absent;
			// Bundle.getString also gives null when the value was stored as a number.
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
