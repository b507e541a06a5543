/*
 * Shows a password-change form and sends the new password through a SyncTask once both fields are
 * filled and match. onCreate inflates the layout and initView binds the two text fields and the
 * confirm view. A click on the confirm view runs savePasswordForm, which checks the inputs in
 * order and toasts only the first rule that fails.
 */
package com.valrolix.platform.tablet;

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
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit; 
	private TextView confirmUpdateTextView; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_password_dialog); 
		initView();
	}
	
	private void initView() {
		newPasswordEdit = (EditText)findViewById(R.id.new_password);
		confirmPasswordEdit = (EditText)findViewById(R.id.confirm_password);
		
		confirmUpdateTextView = (TextView)findViewById(R.id.confirm); 
		confirmUpdateTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				savePasswordForm();
			}
		});
	}
	
	private void savePasswordForm() {
		// The map is created on every click but is filled and sent only in the final branch, when
		// all three checks pass.
		HashMap<String, Object> formParams = new HashMap<String, Object>(); 
		
		// Emptiness is judged on trimmed text, so a field holding only spaces counts as empty
		// here.
		if (newPasswordEdit.getText().toString().trim().length() == 0) {
			UIUtils.toast(this, R.string.error_password_new);
		} else if (confirmPasswordEdit.getText().toString().trim().length() == 0) {
			UIUtils.toast(this, R.string.error_password_confirm);
		} else if (!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
			UIUtils.toast(this, R.string.error_password_agreement);
		} else {
			// The comparison used the raw text, and the raw text is sent, so leading or trailing
			// spaces reach the request.
			formParams.put("PassWord", newPasswordEdit.getText().toString());
			new SyncTask(this, formParams, "002", 9).execute(); 
		}
	}
}
