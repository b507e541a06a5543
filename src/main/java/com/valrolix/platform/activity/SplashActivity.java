/*
 * Chooses the first screen. When the versionCode saved under "tag" in the global_variable
 * preferences matches the installed one, it plays the splash animation and opens HomeActivity.
 * Otherwise it saves the new versionCode and opens FirstLogOnActivity. In both cases the splash
 * activity finishes itself after launching the next screen.
 */
package com.valrolix.platform.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.valrolix.platform.R;
import com.valrolix.platform.tablet.HomeActivity;

public class SplashActivity extends Activity {

	private static String TAG;

	private static final String global_variable = "global_variable";

	private final String DEBUG_TAG = "SplashscreenActivity";

	private AnimationDrawable splashDrawable;

	private SharedPreferences preferences;

	private SharedPreferences.Editor share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		share=getSharedPreferences(global_variable, MODE_PRIVATE).edit();
		preferences = getSharedPreferences(global_variable, MODE_PRIVATE);
	    TAG=preferences.getString("tag", "");
		try {
			PackageManager pm = getApplicationContext().getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);//这获得是ApplicationContext的packagename 
			String version=packageInfo.versionCode+"";
			if (TAG.equals(version)) {
				// The animation starts from a runnable posted 50 ms after onCreate rather than
				// inside it, and HomeActivity opens one second after the animation starts.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ImageView splashImg = (ImageView) findViewById(R.id.splash_anim);
						splashDrawable = (AnimationDrawable) splashImg
								.getDrawable();
						splashDrawable.start();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								HomeActivity.launch(SplashActivity.this);
								finish();
							}
						}, 1000);
					}
				}, 50);
			} else {
				// commit writes synchronously, so the new version is stored before the first-run
				// screen opens; that screen therefore appears once per versionCode.
				share.putString("tag", version);
				share.commit();
				FirstLogOnActivity.launch(SplashActivity.this);
				finish();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
        
	}
}
