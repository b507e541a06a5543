/*
 * Activity that only shows the activity_low_main layout, on top of BaseActivity's setup, with no
 * behaviour of its own.
 */
package com.valrolix.platform;

import android.os.Bundle;

import com.valrolix.platform.util.BaseActivity;

public class LowMainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_low_main);	
	}
	


	
}
