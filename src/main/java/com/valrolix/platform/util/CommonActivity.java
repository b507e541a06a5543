/*
 * Gives subclass activities a source marker and one ActivityHelper bound to this activity, which
 * is created on the first request and reused after that.
 */
package com.valrolix.platform.util;

import android.app.Activity;

/**
 * 统计图界面的父类：标题栏和来源标记
 */
public class CommonActivity extends Activity {

	/** 打开界面的来源（统计图界面设为 1） */
	protected int Source;

	private ActivityHelper activityHelper;

	public ActivityHelper getActivityHelper() {
		if (activityHelper == null) {
			activityHelper = new ActivityHelper(this);
		}
		return activityHelper;
	}
}
