/*
 * Adds nothing; it only gives DateTimePickerDialog a second name.
 */
package com.valrolix.platform.ui.widget;

import android.app.Activity;

/**
 * 同 DateTimePickerDialog（各页面用这个名字）：type 1 日期，2 时间，3 日期时间。
 */
public class DateTimePickerActivityDialog extends DateTimePickerDialog {

	public DateTimePickerActivityDialog(Activity activity) {
		super(activity);
	}
}
