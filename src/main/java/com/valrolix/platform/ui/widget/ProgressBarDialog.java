/*
 * Builds a progress dialog from view_progressbar_dialog. builder must come first, because every
 * other method uses the views and dialog it creates. The caller pushes progress with
 * initProgressBar and closes the dialog with dismiss or the cancel button.
 */
package com.valrolix.platform.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrolix.platform.R;

/**
 * 下载进度对话框：builder() 建好对话框，initProgressBar(百分比) 更新进度条，
 * 取消按钮执行调用方的监听（中止下载）后关闭。
 */
public class ProgressBarDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_percent;
	private ProgressBar progressBar;
	private Button btn_neg;

	public ProgressBarDialog(Context context) {
		this.context = context;
	}

	public ProgressBarDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_progressbar_dialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_percent = (TextView) view.findViewById(R.id.txt_percent);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public ProgressBarDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	/**
	 * Controls whether the back key and an outside touch may close the dialog; the cancel button
	 * is not affected.
	 */
	public ProgressBarDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ProgressBarDialog setNegativeButton(String text, final View.OnClickListener listener) {
		btn_neg.setText(text);
		btn_neg.setVisibility(View.VISIBLE);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs before the dismiss and must be non-null.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/** 进度 0..100 */
	public void initProgressBar(Integer progress) {
		// progress is unboxed, so it must not be null; 42 moves the bar to 42 and shows "42%".
		progressBar.setProgress(progress);
		txt_percent.setText(progress + "%");
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
