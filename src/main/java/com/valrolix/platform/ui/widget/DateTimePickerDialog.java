/*
 * Opens a date, time or date-time picker seeded from an EditText and writes the chosen value back
 * in the same pattern. One SimpleDateFormat, picked by type, drives both the parse and the final
 * format. An optional neutral button empties the field.
 */
package com.valrolix.platform.ui.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.valrolix.platform.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 日期/时间选择框：以输入框现有内容为初值，选定后按服务器要求的格式写回输入框。
 * type 1 日期 yyyy-MM-dd，2 时间 HH:mm，3 日期时间 yyyy-MM-dd HH:mm。
 */
public class DateTimePickerDialog {
	protected Activity activity;
	/** 多一个“清空”按钮，可把已选的日期清掉（统计条件可不填） */
	private boolean clearable;

	public DateTimePickerDialog(Activity activity) {
		this(activity, false);
	}

	public DateTimePickerDialog(Activity activity, boolean clearable) {
		this.activity = activity;
		this.clearable = clearable;
	}

	public void dateTimePicKDialog(final EditText inputDate, int type) {
		// Any type other than 1 or 2 gets the date-time pattern; the same format object parses the
		// old text and formats the new value.
		final SimpleDateFormat format = new SimpleDateFormat(type == 1 ? "yyyy-MM-dd"
				: type == 2 ? "HH:mm" : "yyyy-MM-dd HH:mm", Locale.CHINA);
		Calendar c = Calendar.getInstance();
		try {
			// For type 2 the parse yields a time on the epoch day, so the hidden date picker
			// starts there; this is harmless because only HH:mm is written back.
			c.setTime(format.parse(inputDate.getText().toString()));
		} catch (ParseException e) {
			// 空或格式不符：从当前时刻开始选
		}
		View view = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		// Calendar and DatePicker both count months from 0, so the month passes straight through.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		datePicker.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
		timePicker.setVisibility(type == 1 ? View.GONE : View.VISIBLE);

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity)
				.setTitle(type == 1 ? R.string.datetime_title_date
						: type == 2 ? R.string.datetime_title_time : R.string.datetime_title_datetime)
				.setView(view)
				.setPositiveButton(R.string.datetime_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing focus first commits a value still being typed into a picker
						// field before the getters read it.
						datePicker.clearFocus();
						timePicker.clearFocus();
						// Seconds are always zero; example for type 3: picking 14:05 writes the
						// chosen day followed by 14:05, while type 1 writes only the day.
						Calendar picked = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						inputDate.setText(format.format(picked.getTime()));
					}
				})
				.setNegativeButton(R.string.datetime_cancel, null);
		if (clearable) {
			builder.setNeutralButton(R.string.datetime_clear, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					inputDate.setText("");
				}
			});
		}
		builder.show();
	}
}
