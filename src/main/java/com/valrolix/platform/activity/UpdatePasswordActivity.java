/*
 * Shows a change-password form for the current user. The title bar gets a back button and a hidden
 * right slot, the user's name is displayed, and the Update button runs savePasswordForm. That
 * method checks the three fields and sends the old and new passwords through SyncTask only when
 * every check passes.
 */
package com.valrolix.platform.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

public class UpdatePasswordActivity extends BaseActivity {

    private TextView User_Name;

    private EditText Old_Password;

    private EditText New_Password;

    private TextView confirmUpdateTextView;
    
    private EditText Confirm_Password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        initView();
    }
    
    
    
    
    private void initView() {
    	TextView ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText(R.string.home_btn_update_password);
		
		// The left title button only closes this screen; nothing is saved.
		findViewById(R.id.ivTitleBtnLeft).setVisibility(View.VISIBLE);
		findViewById(R.id.ivTitleBtnLeft).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 返回
				finish();
			}
		});

		// INVISIBLE rather than GONE, so the right slot keeps its space and the title does not
		// shift.
		findViewById(R.id.ivTitleBtnRighLayout).setVisibility(View.INVISIBLE);
		
        User_Name = (TextView) findViewById(R.id.User_Name);
        // A read-only label showing the name from UIUtils.getName().
        User_Name.setText(UIUtils.getName());
        New_Password = (EditText) findViewById(R.id.New_Password);
        Old_Password = (EditText) findViewById(R.id.Old_Password);
        Confirm_Password = (EditText) findViewById(R.id.Confirm_Password);

        
        confirmUpdateTextView=(TextView)findViewById(R.id.Update);
        
        confirmUpdateTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				savePasswordForm();
			}
		});

    }

    /**
     * Each check runs in order and only the first failure shows a toast. Blank or whitespace-only
     * fields count as empty, and the new password and its confirmation are compared as typed,
     * which is the text that gets sent.
     */
    private void savePasswordForm() {
        // The map is filled only on the final branch, so no request starts when any check fails.
        HashMap<String, Object> formParams = new HashMap<String, Object>();
        if (Old_Password.getText().toString().trim().length() == 0) {
            UIUtils.toast(this, R.string.error_null_password_old);
        } else if (New_Password.getText().toString().trim().length() == 0) {
            UIUtils.toast(this, R.string.error_password_new);
        } else if (Confirm_Password.getText().toString().trim().length() == 0) {
            UIUtils.toast(this, R.string.error_password_confirm);
        } else if (!New_Password.getText().toString().equals(Confirm_Password.getText().toString())) {
            UIUtils.toast(this, R.string.error_password_agreement);
        } else {
            formParams.put("OldPassword", Old_Password.getText().toString());
            formParams.put("Password", New_Password.getText().toString());
            // Sends the untrimmed text under OldPassword and Password to service code 018, tagged
            // 113.
            new SyncTask(this, formParams, "018", 113).execute();
        }
    }

}
