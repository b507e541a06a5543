/*
 * Shows a customer contact for editing and submits it as one background request. When a jsonString
 * extra is present, initBaseInfo fills the fields and takes the contact and customer ids from it.
 * The mcid and mcname extras then override the customer, falling back to the JSON values, and
 * onResume rewrites the customer name whenever a customer id is known. Saving needs a non-zero
 * customer id and a contact name. The save button is only shown for certain UIUtils.getPType()
 * values.
 */
package com.valrolix.platform.activity.customer;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.valrolix.platform.R;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.ui.widget.DateTimePickerActivityDialog;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户联系人
 */
public class CustomerRelationActivity extends BaseActivity implements View.OnClickListener {
    private JSONObject baseJsonObject;
    private EditText Customer;//客户名称
    private EditText crname;//联系人名称
    private EditText crdept;//联系人部门
    private EditText crtype;//联系人类型
    private EditText crpost;//联系人职位
    private EditText crmobile;//联系人手机
    private EditText crfixedline;//联系人固定电话
    private EditText cremail;//邮箱
    private EditText crbirthday;//生日
    private EditText crtightness;//关系紧密途度
    private EditText crinfluence;//影响力   


    /**
     * 0 when no JSON was given or the JSON had no crid.
     */
    private int crid;//联系人ID
    private int mcid;//客户ID
    private String mcname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_relation_layout);
        getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
        getActivityHelper().setActionBarTitle(getString(R.string.crname), 0, true);
        getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");

        // Views are bound before the extras are read because initBaseInfo writes into them.
        initView();

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {

            if (mBundle.containsKey("jsonString")) {
                String mcname = mBundle.getString("jsonString");
                try {
                    this.baseJsonObject = new JSONObject(mcname);
                    initBaseInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 从联系人目录打开时没有这两项，沿用联系人 JSON 中的客户
            this.mcid = mBundle.getInt("mcid", mcid);
            this.mcname = mBundle.getString("mcname", Customer.getText().toString());
        }
    }

    /**
     * The opt getters turn missing keys into 0 for the ids and empty text for the fields.
     */
    private void initBaseInfo() {
        mcid = baseJsonObject.optInt("mcid");
        crid = baseJsonObject.optInt("crid");
        Customer.setText(baseJsonObject.optString("mcname"));
        crname.setText(baseJsonObject.optString("crname"));
        crtype.setText(baseJsonObject.optString("crtype"));
        crdept.setText(baseJsonObject.optString("crdept"));
        crpost.setText(baseJsonObject.optString("crpost"));
        crmobile.setText(baseJsonObject.optString("crmobile"));
        crfixedline.setText(baseJsonObject.optString("crfixedline"));
        cremail.setText(baseJsonObject.optString("cremail"));
        crbirthday.setText(baseJsonObject.optString("crbirthday"));
        crtightness.setText(baseJsonObject.optString("crtightness"));
        crinfluence.setText(baseJsonObject.optString("crinfluence"));
    }

    private void initView() {
        Customer = (EditText) findViewById(R.id.Dealer);
        Customer.setText(mcname);
        crname = (EditText) findViewById(R.id.crname);
        crdept = (EditText) findViewById(R.id.crdept);
        crtype = (EditText) findViewById(R.id.crtype);
        crpost = (EditText) findViewById(R.id.crpost);
        crmobile = (EditText) findViewById(R.id.crmobile);
        crfixedline = (EditText) findViewById(R.id.crfixedline);
        cremail = (EditText) findViewById(R.id.cremail);
        crbirthday = (EditText) findViewById(R.id.crbirthday);
        // Each touch down opens a new date picker bound to the birthday field.
        crbirthday.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    DateTimePickerActivityDialog dateTimePicKDialog = new DateTimePickerActivityDialog(CustomerRelationActivity.this);
                    dateTimePicKDialog.dateTimePicKDialog(crbirthday, 1);

                }
                // Returning false lets the EditText go on handling the touch as usual.
                return false;
            }
        });
        crtightness = (EditText) findViewById(R.id.crtightness);
        crinfluence = (EditText) findViewById(R.id.crinfluence);

        findViewById(R.id.bar_save).setOnClickListener(this);

        // If UIUtils.getPType() contains none of 8, 9, 10 or 11, the save button is hidden and
        // this screen cannot submit.
        if (UIUtils.getPType().contains("8") ||
                UIUtils.getPType().contains("9") ||
                UIUtils.getPType().contains("10") ||
                UIUtils.getPType().contains("11")) {
            findViewById(R.id.bar_save).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bar_save).setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Only with a known customer id is the customer field rewritten from mcname, on every
        // resume.
        if (mcid > 0) {
            Customer.setText(mcname);
        }
    }

    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        switch (view_id) {
            case R.id.bar_save:
                saveVisitForm();
                break;

            default:
                break;
        }
    }

    /**
     * Checks the customer id first and the contact name second, showing one toast for the first
     * failure.
     */
    private void saveVisitForm() {
        if (mcid == 0) {
            UIUtils.toast(CustomerRelationActivity.this, R.string.error_customer_select);
        } else if (crname.getText().toString().length() == 0) {
            UIUtils.toast(CustomerRelationActivity.this, "请填写联系人姓名");
        } else {
            HashMap<String, Object> hmParams = new HashMap<String, Object>();
            // crid is sent as read from the JSON, or 0 when there was none.
            hmParams.put("crid", crid);
            hmParams.put("mcid", mcid);
            hmParams.put("crname", crname.getText().toString());
            hmParams.put("crtype", crtype.getText().toString());
            hmParams.put("crdept", crdept.getText().toString());
            hmParams.put("crpost", crpost.getText().toString());
            hmParams.put("crmobile", crmobile.getText().toString());
            hmParams.put("crfixedline", crfixedline.getText().toString());
            hmParams.put("cremail", cremail.getText().toString());
            hmParams.put("crbirthday", crbirthday.getText().toString());
            hmParams.put("crtightness", crtightness.getText().toString());
            hmParams.put("crinfluence", crinfluence.getText().toString());
            // cpid comes from UIUtils.getId() rather than from the form.
            hmParams.put("cpid", UIUtils.getId());

            // Sends the map in one background request; nothing else happens here after it starts.
            new SyncTask(CustomerRelationActivity.this, hmParams, "067", 9).execute();
        }
    }

}
