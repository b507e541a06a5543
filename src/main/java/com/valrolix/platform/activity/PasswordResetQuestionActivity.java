/*
 * Drives a multi-step form that either collects three security questions with their answers
 * (Resource 1) or resets a password in three steps (Resource 2): username, answers to the stored
 * questions, then a new password. Resource and flag are static and decide two things: which fields
 * operateFormData reads and which service code onClick sends through SyncTask. The public
 * setUserSource, setUserErrorInfo and setUserPasswordInfo methods switch the visible section and
 * move flag from 0 to 1 to 2. onCreate resets flag and finish resets both statics.
 */
package com.valrolix.platform.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class PasswordResetQuestionActivity extends BaseActivity implements View.OnClickListener {

    private EditText your_username;

    private TextView your_username_trip;

    private EditText your_password;

    private EditText your_password_confirm;

    private LinearLayout your_username_linearlayout;

    private LinearLayout queston_linearlayout;

    private LinearLayout your_password_linearlyout;

    private EditText Title_one;

    private EditText Answer_one;

    private EditText Title_two;

    private EditText Answer_two;

    private EditText Title_three;

    private EditText Answer_three;

    private TextView commit;

    /**
     * Static mode taken from the launching Intent's "Resource" extra. 1 selects the
     * question-setting form and the register title, and 2 selects the username-first reset flow.
     * It keeps its value across instances until finish clears it.
     */
    private static int Resource = 0;

    /**
     * Current reset step: 0 is username, 1 is answers, 2 is new password. Both operateFormData and
     * onClick ignore it while Resource is 1.
     */
    private static int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset_layout);
        // Every creation shows the first reset step, so the step starts there too.
        flag = 0;
        Bundle bundle = getIntent().getExtras();
        // Resource is only overwritten when the extra is present; without it, the static keeps
        // whatever value it already holds.
        if (bundle != null && bundle.containsKey("Resource")) {
            Resource = bundle.getInt("Resource");
        }
        getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
        if (Resource == 1) {
            getActivityHelper().setActionBarTitle(getString(R.string.register_user), 0, true);
        } else {
            getActivityHelper().setActionBarTitle(getString(R.string.find_password), 0, true);
        }
        getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");
        initView();
        // Reveals the starting section; any other Resource value leaves the sections as the layout
        // defines them.
        if (Resource == 1) {
            queston_linearlayout.setVisibility(View.VISIBLE);
            commit.setText(R.string.register_user);
        } else if (Resource == 2) {
            your_username_linearlayout.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        your_username_linearlayout = (LinearLayout) findViewById(R.id.your_username_linearlayout);
        queston_linearlayout = (LinearLayout) findViewById(R.id.queston_linearlayout);
        your_password_linearlyout = (LinearLayout) findViewById(R.id.your_password_linearlyout);
        your_username = (EditText) findViewById(R.id.your_username);
        Title_one = (EditText) findViewById(R.id.Title_one);
        Answer_one = (EditText) findViewById(R.id.Answer_one);
        Title_two = (EditText) findViewById(R.id.Title_two);
        Answer_two = (EditText) findViewById(R.id.Answer_two);
        Title_three = (EditText) findViewById(R.id.Title_three);
        Answer_three = (EditText) findViewById(R.id.Answer_three);
        your_password = (EditText) findViewById(R.id.your_password);
        your_password_confirm = (EditText) findViewById(R.id.your_password_confirm);
        your_username_trip = (TextView) findViewById(R.id.your_username_trip);
        commit = (TextView) findViewById(R.id.commit);
        commit.setOnClickListener(this);
    }

    /**
     * Returns the request parameters for the current mode and step, or null after a toast when the
     * new password is empty or differs from its confirmation, and onClick sends nothing on null.
     * In reset mode only the current step's fields go in, e.g. at flag 1 just a1 to a3, since the
     * questions came from the server.
     */
    private HashMap<String, Object> operateFormData() {
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        if (Resource == 1) {
            hmParams.put("q1", Title_one.getText().toString());
            hmParams.put("a1", Answer_one.getText().toString());
            hmParams.put("q2", Title_two.getText().toString());
            hmParams.put("a2", Answer_two.getText().toString());
            hmParams.put("q3", Title_three.getText().toString());
            hmParams.put("a3", Answer_three.getText().toString());
        } else {
            if (flag == 0) {
                hmParams.put("Mobile", your_username.getText().toString());
            } else if (flag == 1) {
                hmParams.put("a1", Answer_one.getText().toString());
                hmParams.put("a2", Answer_two.getText().toString());
                hmParams.put("a3", Answer_three.getText().toString());
            } else if (flag == 2) {
                // The length check is on the raw text, so a password made only of spaces passes.
                if (your_password.getText().toString().length() == 0) {
                    UIUtils.toast(this, R.string.null_userpwd);
                    hmParams = null;
                } else if (!your_password.getText().toString().equals(your_password_confirm.getText().toString())) {
                    UIUtils.toast(this, R.string.error_password_agreement);
                    hmParams = null;
                } else {
                    hmParams.put("password", your_password.getText().toString());
                }
            }
        }
        return hmParams;
    }

    /**
     * Fills the titles q1 to q3 from the JSON, where optString gives a default for missing keys
     * instead of throwing. It makes the titles non-focusable so only the answers are edited, and
     * sets flag to 1 so the next commit sends the answers.
     */
    public void setUserSource(JSONObject jsonObject) {
        flag = 1;
        your_username_linearlayout.setVisibility(View.GONE);
        queston_linearlayout.setVisibility(View.VISIBLE);
        your_username_trip.setVisibility(View.GONE);
        your_username_trip.setText("");
        Title_one.setText(jsonObject.optString("q1"));
        Title_two.setText(jsonObject.optString("q2"));
        Title_three.setText(jsonObject.optString("q3"));
        Answer_one.setHint(R.string.please_answer);
        Answer_two.setHint(R.string.please_answer);
        Answer_three.setHint(R.string.please_answer);
        Title_one.setFocusable(false);
        Title_one.setFocusableInTouchMode(false);
        Title_two.setFocusable(false);
        Title_two.setFocusableInTouchMode(false);
        Title_three.setFocusable(false);
        Title_three.setFocusableInTouchMode(false);
    }

    /**
     * Shows the given string resource under the username field without changing flag, so the user
     * can correct the username and commit step 0 again.
     */
    public void setUserErrorInfo(int value) {
        your_username_trip.setVisibility(View.VISIBLE);
        your_username_trip.setText(value);
    }

    /**
     * Final step: hides the questions, shows the password fields, relabels the button to save, and
     * sets flag to 2 so the next commit sends the password to service 025.
     */
    public void setUserPasswordInfo() {
        commit.setText(R.string.save);
        flag = 2;
        queston_linearlayout.setVisibility(View.GONE);
        your_password_linearlyout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                HashMap<String, Object> hmParams = operateFormData();
                if (hmParams != null) {
                    String service = "";
                    int serviceFlag = 0;
                    // Resource 1 is checked first, so question setup uses service 043 whatever
                    // flag holds. Otherwise flag picks the step's service, e.g. flag 1 sends 044
                    // with serviceFlag 55.
                    if (Resource == 1) {
                        serviceFlag = 53;
                        service = "043";
                    } else if (flag == 0) {
                        service = "024";
                        serviceFlag = 54;
                    } else if (flag == 1) {
                        service = "044";
                        serviceFlag = 55;
                    } else if (flag == 2) {
                        service = "025";
                        serviceFlag = 56;
                    }
                    new SyncTask(this, hmParams, service, serviceFlag).execute();
                }
                break;
        }

    }

    /**
     * Clears both statics after the superclass finish, so the next launch starts at step 0 and
     * only has a mode if its Intent sets Resource.
     */
    @Override
    public void finish() {
        super.finish();
        Resource = 0;
        flag = 0;
    }

}
