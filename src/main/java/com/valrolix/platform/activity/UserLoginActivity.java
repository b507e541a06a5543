/*
 * Presents the login dialog. It sizes its window to part of the screen, prefills the saved
 * username, and handles login, confirmation-code, register and forgot-password actions in one
 * click handler. Login and code requests go through SyncTask with different service codes.
 * Register and forgot-password open other activities with Resource 2 and close this one. Once
 * startTimer runs, a MyCount timer locks the get-code button for 60 seconds, shows the seconds
 * left, and restores the button when it ends.
 */
package com.valrolix.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText UserName;

    private EditText Password;

    private TextView click_get;

    private TextView click_get_timer;

    private EditText confirm_code;

    private MyCount myCount;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login_layout);
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Width is W/2 + W/3 and height is H/3 + H/2, each part using integer division. For a 1200
        // by 900 screen that gives 600 + 400 = 1000 by 300 + 450 = 750, about five sixths of each
        // side.
        windowParams.width = UIUtils.SCREEN_WIDTH / 2 + (UIUtils.SCREEN_WIDTH / 3);
        windowParams.height = UIUtils.SCREEN_HEIGHT / 3 + (UIUtils.SCREEN_HEIGHT / 2);
        window.setAttributes(windowParams);
        initView();
    }

    private void initView() {
        UserName = (EditText) findViewById(R.id.login_edit_account);
        Password = (EditText) findViewById(R.id.login_edit_pwd);
        confirm_code = (EditText) findViewById(R.id.confirm_code);
        click_get_timer = (TextView) findViewById(R.id.click_get_timer);
        click_get = (TextView) findViewById(R.id.click_get);
        click_get.setOnClickListener(this);
        findViewById(R.id.login_btn_login).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.register_user).setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        // Prefills the account stored under UserName in preferences, if any.
        String account = preferences.getString("UserName", "");
        UserName.setText(account);
        // One 60-second countdown that ticks each second; it is created once and restarted by
        // startTimer.
        myCount=new MyCount(60000, 1000);
    }

    private void getConfirmCode() {
        if (UserName.getText().toString().length() == 0) {
            UIUtils.toast(this, R.string.error_UserName);
        } else {
            // Sends the bare username string, not a map, to service 090 with flag 91.
            new SyncTask(this, UserName.getText().toString(), "090", 91).execute();
        }
    }

    /**
     * Greys out and disables the get-code button, shows the countdown view and starts the timer.
     * onFinish undoes all of this except the relabelled text.
     */
    public void startTimer() {
        click_get.setText(R.string.click_reget);
        click_get.setTextColor(getResources().getColor(R.color.gray_less));
        click_get.setClickable(false);
        click_get_timer.setVisibility(View.VISIBLE);
        myCount.start();
    }

    private void operateFormData() {
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        if (UserName.getText().toString().length() == 0) {
            UIUtils.toast(this, R.string.error_UserName);
        } else if (Password.getText().toString().length() == 0) {
            UIUtils.toast(this, R.string.null_userpwd);
        } else {
            // The push keys read from preferences are BaiduUserId and BaiduChannlId, spelled as
            // stored. The confirmation code is not validated, so it is sent even when empty.
            hmParams.put("BaiDuUserId", preferences.getString("BaiduUserId", ""));
            hmParams.put("BaiDuChannelId", preferences.getString("BaiduChannlId", ""));
            hmParams.put("imei", UIUtils.getDeviceId(getApplicationContext()));
            hmParams.put("UserName", UserName.getText().toString());
            hmParams.put("Password", Password.getText().toString());
            hmParams.put("pCode", confirm_code.getText().toString());
            new SyncTask(this, hmParams, "023", 1).execute();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                this.finish();
                break;
            case R.id.click_get:
                getConfirmCode();
                break;
            case R.id.register_user:
                intent = new Intent();
                intent.setClass(this, UserRegisterActivity.class);
                Bundle bundle = new Bundle();
                // Register also opens with Resource 2. This screen then finishes, so it is no
                // longer on the back stack.
                bundle.putInt("Resource", 2);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.forget_password:
                intent = new Intent();
                intent.setClass(this, PasswordResetQuestionActivity.class);
                bundle = new Bundle();
                // Resource 2 makes the reset screen start at its username step.
                bundle.putInt("Resource", 2);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.login_btn_login:
                // Cleared before every login attempt, including attempts that fail validation and
                // send nothing.
                UIUtils.isRequestHttp = false;
                operateFormData();
                break;

        }

    }

    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            click_get.setTextColor(getResources().getColor(R.color.support_title_color));
            click_get.setClickable(true);
            click_get_timer.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Shows whole seconds by integer division, so 59500 ms left displays as (59).
            click_get_timer.setText("(" + millisUntilFinished / 1000 + ")");
        }
    }

}
