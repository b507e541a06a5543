/*
 * Collects filters for a distribution count and sends them as one request. The count-type spinner
 * chooses the service code. Two date fields open a picker, and the product and status spinners map
 * their labels to codes through parallel arrays. Picking a city sends a request for its counties,
 * and setXianSpinnerAdaper fills the county spinner from the returned array. The select button
 * builds the form from the current field values and sends it with the current service code.
 */
package com.valrolix.platform.activity.distribution;

import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.valrolix.platform.R;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.ui.widget.DateTimePickerDialog;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributionCountActivity extends BaseActivity implements View.OnClickListener {

    private ArrayAdapter<String> SupportCountType, adapterCity, adapterXian, adapterFxcp, adapterFxzt;

    private Spinner support_count_type, CitySpinner, XianSpinner, fxcpSpinner, fxztSpinner;

    private EditText BeginTime, EndTime;

    /**
     * Codes taken from getDictionaryValueArray; they stay null until the matching spinner reports
     * a selection.
     */
    private String fxcp, fxzt;

    /**
     * Static, so every instance of this activity shares one county list; each county response
     * rebuilds it.
     */
    private static String[] dictionaryXianNameArray;

    /**
     * Chosen city and county names; an empty string means no filter.
     */
    private String CityName1 = "", CountyName1 = "";

    private DistributionCountActivity mContext;

    /**
     * Starts as "103", the code that count-type position 1 produces.
     */
    String ServiceCode = "103";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_count_tab_layout);
        mContext = this;

        getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, Menu.NONE, "");
        getActivityHelper().setActionBarTitle(getString(R.string.fxtj_title), 0, true);
        getActivityHelper().setActionNullBarIconButton(Menu.NONE, R.string.description_home, Menu.NONE, "");

        initView();

    }

    private void initView() {
        support_count_type = (Spinner) this.findViewById(R.id.support_count_type);
        SupportCountType = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.distribution_count_type));
        SupportCountType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        support_count_type.setAdapter(SupportCountType);
        support_count_type.setPrompt("请选择统计类型");
        support_count_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                // Position 0 clears the code, so the request is sent with an empty service code.
                // Positions past 3 keep the previous value.
                switch (arg2) {
                    case 0:
                        ServiceCode = "";
                        break;
                    case 1:
                        ServiceCode = "103";
                        break;
                    case 2:
                        ServiceCode = "104";
                        break;
                    case 3:
                        ServiceCode = "105";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        BeginTime = (EditText) findViewById(R.id.BeginDate);
        EndTime = (EditText) findViewById(R.id.EndDate);
        BeginTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View arg0, MotionEvent arg1) {

                // Touching a filled field clears it, and touching an empty one opens the picker,
                // so changing a date takes two taps. Returning false lets the EditText handle the
                // touch as usual.
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    if (BeginTime.getText().toString().length() > 0) {
                        BeginTime.setText("");
                    } else {
                        DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(mContext);
                        dateTimePicKDialog.dateTimePicKDialog(BeginTime, 1);
                    }
                }
                return false;
            }
        });
        EndTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View arg0, MotionEvent arg1) {

                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    if (EndTime.getText().toString().length() > 0) {
                        EndTime.setText("");
                    } else {
                        DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(mContext);
                        dateTimePicKDialog.dateTimePicKDialog(EndTime, 1);
                    }
                }
                return false;
            }
        });

        CitySpinner = (Spinner) this.findViewById(R.id.City);
        adapterCity = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, UIUtils.getDocRegionArray("City"));
        adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        CitySpinner.setAdapter(adapterCity);
        CitySpinner.setPrompt("请选择地市");
        CitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                // Position 0 is handled as "no city". The request sends the position minus one, so
                // the entry at position 2 sends 1.
                if (arg2 > 0) {
                    CityName1 = UIUtils.docRegionName.get("City")[arg2];

                    HashMap<String, Object> hmParams = new HashMap<String, Object>();
                    hmParams.put("AreaName", arg2 - 1);
                    new SyncTask(mContext, hmParams, "000", 102).execute();

                } else {
                    // Clearing the city also clears the county and empties the county spinner.
                    // This relies on XianSpinner having been assigned further down in initView
                    // before a selection arrives.
                    CityName1 = "";
                    CountyName1 = "";
                    adapterXian = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, new String[]{});
                    XianSpinner.setAdapter(adapterXian);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        XianSpinner = (Spinner) this.findViewById(R.id.Xian);
        adapterXian = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{});
        adapterXian.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        XianSpinner.setAdapter(adapterXian);
        XianSpinner.setPrompt("请选择区县");
        XianSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                // Position 0 is the "请选择" placeholder that getXianArray puts first.
                if (arg2 > 0) {
                    CountyName1 = dictionaryXianNameArray[arg2];
                } else {
                    CountyName1 = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        fxcpSpinner = (Spinner) this.findViewById(R.id.fxcp);
        adapterFxcp = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, getDictionaryNameArray(1));
        adapterFxcp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fxcpSpinner.setAdapter(adapterFxcp);
        fxcpSpinner.setPrompt(this.getString(R.string.fxcp_title));
        fxcpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                // The name and value arrays line up by index: product position 2, "云WIFI", gives
                // "2", and status position 0 gives "-1".
                fxcp = getDictionaryValueArray(1)[arg2];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        fxztSpinner = (Spinner) this.findViewById(R.id.fxzt);
        adapterFxzt = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, getDictionaryNameArray(2));
        adapterFxzt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fxztSpinner.setAdapter(adapterFxzt);
        fxztSpinner.setPrompt(this.getString(R.string.fxzt_title));
        fxztSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                fxzt = getDictionaryValueArray(2)[arg2];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        this.findViewById(R.id.select).setOnClickListener(this);
    }

    /**
     * 获取类型数据
     *
     * @param type
     * @return
     */
    private static String[] getDictionaryNameArray(int type) {
        // Index 0 of each array is the "请选择" placeholder; any type other than 1 or 2 returns null.
        String[] dicList = null;
        if (type == 1) {
            dicList = new String[]{"请选择", "爱健康", "云WIFI", "移动事务助理", "其他产品"};
        } else if (type == 2) {
            dicList = new String[]{"请选择", "未分配", "进行中", "已完成"};
        }
        return dicList;

    }

    /**
     * 获取对应类型对应的值
     *
     * @param type
     * @return
     */
    private static String[] getDictionaryValueArray(int type) {
        String[] dicList = null;
        if (type == 1) {
            dicList = new String[]{"0", "1", "2", "3", "4"};
        } else if (type == 2) {
            dicList = new String[]{"-1", "0", "1", "2"};
        }
        return dicList;
    }

    /**
     * 拿到区县下拉框的内容
     *
     * @param jsonArray
     */
    public void setXianSpinnerAdaper(JSONArray jsonArray) {
        // Builds a new adapter from the rebuilt static array and attaches the same
        // county-selection logic that initView sets.
        getXianArray(jsonArray);
        adapterXian = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dictionaryXianNameArray);
        adapterXian.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        XianSpinner.setAdapter(adapterXian);
        XianSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                if (arg2 > 0) {
                    CountyName1 = dictionaryXianNameArray[arg2];
                } else {
                    CountyName1 = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * 得到区县名称
     *
     * @param jsonArray
     */
    private void getXianArray(JSONArray jsonArray) {
        // The array is one longer than the input, with the placeholder at index 0; three counties
        // give a length of 4. A JSONException stops the loop, and the slots after it stay null.
        if (jsonArray != null) {
            dictionaryXianNameArray = new String[jsonArray.length() + 1];
            dictionaryXianNameArray[0] = "请选择";
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jobj = (JSONObject) jsonArray.get(i);
                    dictionaryXianNameArray[i + 1] = jobj.getString("AreaName");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // When the input is null, any array left from an earlier call is kept; only when none
        // exists is the single "暂无区县信息" entry used.
        if (dictionaryXianNameArray == null || dictionaryXianNameArray.length < 1) {
            dictionaryXianNameArray = new String[1];
            dictionaryXianNameArray[0] = "暂无区县信息";
        }
    }

    /**
     * 表单提交封装
     *
     * @return
     */
    private HashMap<String, Object> operateCountForm() {
        HashMap<String, Object> formParams = new HashMap<String, Object>();
        // Dates are sent as raw text and may be empty; "state" and "otherpro" may be null if their
        // spinners have not reported a selection.
        formParams.put("Begin", BeginTime.getText().toString());
        formParams.put("End", EndTime.getText().toString());
        formParams.put("state", fxzt);
        formParams.put("otherpro", fxcp);
        formParams.put("Province", "山东省");
        // A null name or the "请选择" placeholder is sent as "", meaning no city or county filter.
        formParams.put("City", (CityName1 != null ? CityName1.equals("请选择") ? "" : CityName1 : ""));
        formParams.put("District", (CountyName1 != null ? CountyName1.equals("请选择") ? "" : CountyName1 : ""));
        return formParams;
    }

    public void requestCustomerSource() {
        // Uses whatever ServiceCode the count-type spinner last set, including "" for position 0.
        new SyncTask(this, operateCountForm(), ServiceCode, 101).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select:
                requestCustomerSource();
                break;
        }

    }
}
