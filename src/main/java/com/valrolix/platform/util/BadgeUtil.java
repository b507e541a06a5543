/*
 * Sends the badge-count broadcast naming this package and its launcher activity; nothing is sent
 * when the package has no launcher activity.
 */
package com.valrolix.platform.util;

import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标：发出支持角标的桌面（如三星）所收的广播，原生桌面不理会
 */
public class BadgeUtil {

	public static void setBadgeCount(Context context, int count) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch == null) {
			return;
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		// The launch intent names its component, and that class tells which icon carries the
		// badge.
		intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		context.sendBroadcast(intent);
	}
}
