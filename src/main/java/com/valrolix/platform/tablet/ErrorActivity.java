/*
 * Shows an error screen for the string resource id passed as the int extra "ErrorInfo", choosing
 * an image by which id it is, then closes itself; for the not-logged-in message, closing is
 * followed by toLoginActivity.
 */
package com.valrolix.platform.tablet;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.util.BaseActivity;

public class ErrorActivity extends BaseActivity {
	private TextView error_info;// 报错抬头
	private ImageView error_img;// 报错图片
	int errorInfo;// 传递的消息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_layout);
		Bundle bundle = getIntent().getExtras();
		// 获取报错信息
		if (bundle.containsKey("ErrorInfo")) {
			errorInfo = bundle.getInt("ErrorInfo");
		}
		error_info = (TextView) findViewById(R.id.error_info);
		error_img = (ImageView) findViewById(R.id.error_img);

		// The extra is compared against string ids: the network message gets one picture, the
		// server message another, and any other id the warning picture.
		if (errorInfo == R.string.net_error) {
			error_img.setImageResource(R.drawable.error);
		} else if(errorInfo == R.string.server_error){
			error_img.setImageResource(R.drawable.error_server);
		}else {
			error_img.setImageResource(R.drawable.warning);
		}

		error_info.setText(errorInfo);

		// The 50 ms post followed by a 1000 ms post delays the close by about 1050 ms in total.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ErrorActivity.this.finish();

						if(errorInfo == R.string.error_no_login){
							toLoginActivity();
						}

					}
				}, 1000);
			}
		}, 50);

	}
}
