/*
 * Edits one record named by the spid extra: two spinners pick a yes/no flag and a stage, and three
 * text fields hold follow-up notes. Each spinner maps its selected index to a number through a
 * pair of name and value arrays. Picking the value 0 on the first spinner hides showLayout. Saving
 * checks the fields only when the flag is 1 and then sends all six values in a SyncTask.
 */
package com.valrolix.platform.activity.distribution;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.valrolix.platform.R;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

public class DistributionUpdateActivity extends BaseActivity {

    private Spinner sfsjSpinner;
    private Spinner xmjdSpinner;
    private EditText swgj, jsgj, czwt;
    /**
     * Numeric values of the current spinner selections; both stay 0 until a selection callback
     * sets them.
     */
    private int sfsj, xmjd;
    private String spid;
    private ScrollView scrollView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_update_layout);
        getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
        getActivityHelper().setActionBarTitle(
                getString(R.string.wdfx_update_title), 0, true);
        getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");
        Bundle bundle = getIntent().getExtras();
        // If the extra is absent, spid stays null and is sent as null on save.
        if (bundle.containsKey("spid")) {
            spid = bundle.getString("spid");
        }
        initView();

    }

    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        swgj = (EditText) findViewById(R.id.swgj);
        jsgj = (EditText) findViewById(R.id.jsgj);
        czwt = (EditText) findViewById(R.id.czwt);

        sfsjSpinner = (Spinner) findViewById(R.id.sfsj);
        ArrayAdapter<String> adapterSfsj = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                getDictionaryNameArray(1));
        adapterSfsj.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sfsjSpinner.setAdapter(adapterSfsj);
        sfsjSpinner.setPrompt(getString(R.string.wdfx_sfsj_null));
        sfsjSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The selected index picks from the value array, so index 0 gives 1 and index 1
                // gives 0; a value of 0 hides showLayout.
                sfsj = getDictionaryValueArray(1)[arg2];
                if (sfsj == 0) {
                    findViewById(R.id.showLayout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.showLayout).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        xmjdSpinner = (Spinner) findViewById(R.id.xmjd);
        ArrayAdapter<String> adapterXmjd = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                getDictionaryNameArray(2));
        adapterXmjd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        xmjdSpinner.setAdapter(adapterXmjd);
        xmjdSpinner.setPrompt(getString(R.string.wdfx_xmjd_null));
        xmjdSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Index 0 is the prompt entry and maps to 0, which saveDistribution treats as no
                // stage chosen.
                xmjd = getDictionaryValueArray(2)[arg2];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        findViewById(R.id.bar_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDistribution();
            }
        });

    }

    /**
     * Returns display names for a dictionary type, matched by index with getDictionaryValueArray;
     * a type other than 1 or 2 returns null.
     */
    private static String[] getDictionaryNameArray(int type) {
        String[] dicList = null;
        if (type == 1) {
            dicList = new String[]{"是", "否"};
        } else if (type == 2) {
            dicList = new String[]{"请选择", "客户拜访", "需求调研", "方案设计", "方案交流", "签约"};
        }
        return dicList;
    }

    /**
     * Returns the values that match the names by index, so the two arrays for a type must keep the
     * same length and order.
     */
    private static int[] getDictionaryValueArray(int type) {
        int[] dicList = null;
        if (type == 1) {
            dicList = new int[]{1, 0};
        } else if (type == 2) {
            dicList = new int[]{0, 1, 2, 3, 4, 5};
        }
        return dicList;
    }


    /**
     * When the flag is 1, both follow-up fields must be non-empty and the stage must not be 0;
     * each failed check shows its own toast and stops the save. When the flag is 0, nothing is
     * checked, and the text of the hidden fields and the current stage are sent anyway.
     */
    private void saveDistribution() {
        if (sfsj == 1) {
            if (swgj.getText().toString().equals("")) {
                UIUtils.toast(DistributionUpdateActivity.this, R.string.wdfx_swgj_null);
                return;
            }
            if (jsgj.getText().toString().equals("")) {
                UIUtils.toast(DistributionUpdateActivity.this, R.string.wdfx_jsgj_null);
                return;
            }
            if (xmjd == 0) {
                UIUtils.toast(DistributionUpdateActivity.this, R.string.wdfx_xmjd_null);
                return;
            }
        }

        HashMap<String, Object> formParams = new HashMap<String, Object>();
        formParams.put("spid", spid);
        formParams.put("isopport", sfsj);
        formParams.put("spstage", xmjd);
        formParams.put("busfollow", swgj.getText().toString());
        formParams.put("tecfollow", jsgj.getText().toString());
        formParams.put("problem", czwt.getText().toString());
        new SyncTask(DistributionUpdateActivity.this, formParams, "101", 9,
                R.string.saving).execute();

    }


}
