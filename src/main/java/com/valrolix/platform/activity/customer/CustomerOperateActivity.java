/*
 * Collects a new customer's details on one form and submits them as a single background request.
 * Four spinners drive the choices. The product-industry spinner stores the chosen label. The
 * customer-industry and market spinners each start a SyncTask keyed by the selected code, and the
 * matching child spinner is refilled only when setCustomerTypeSpinnerAdaper or
 * setMarketSpinnerAdaper receives a JSONArray. Those methods rebuild static parallel name/code
 * arrays, which the child listeners read by position, and reset the child selection. Pressing save
 * runs commitEmendInfo, which checks name, address and market before sending the fields with
 * SyncTask.
 */
package com.valrolix.platform.activity.customer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.valrolix.platform.R;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 客户操作  添加
 * */
public class CustomerOperateActivity extends BaseActivity implements View.OnClickListener {
    private JSONObject baseInfoObject = null;
    private Activity mContext;


    private Spinner chanpinhangyeType;
    private ArrayAdapter<String> kehuhangyeType;

    private Spinner kehuhangyeTypeSpinner;
    private ArrayAdapter<String> kehuhangyeTypeChild;
    private Spinner kehuhangye_childSpinner;
    /**
     * Static, so these parallel arrays are shared by every instance and outlive this one; entry i
     * of the name array is what the child spinner shows and entry i of the value array is the code
     * stored when that entry is picked.
     */
    private static String[] dictionaryCTypeNameArray;
    private static String[] dictionaryCTypeValueArray;

    private Spinner marketSpinner;
    private ArrayAdapter<String> market;
    private Spinner market_childSpinner;
    private ArrayAdapter<String> marketChild;
    private static String[] dictionaryMarketNameArray;
    private static int[] dictionaryMarketValueArray;

    private EditText mcname;  //客户名称
    private EditText mcexpenditure;  //潜在消费
    private EditText mctotal;
    private EditText mctbroadband;
    private EditText mctmobile;
    private EditText mcomobile;
    private EditText mcaddress;
    private EditText mcobroadband;
    private EditText mcremark;
    private EditText mcincome;
    private EditText mcgrade;

    private String PTID;  //所选行业
    private String PTID_CHILD; //行业
    /**
     * Zero means no market chosen; together with MCID it forms the only market check made before
     * saving.
     */
    private int MID;//市场
    private int MCID;//子市场

    /**
     * Holds the selected label itself, not a code; it stays an empty string if the label array is
     * null or empty.
     */
    String IndustryKindCheck = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_add_layout);
        getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
        getActivityHelper().setActionBarTitle(getString(R.string.customer_info), 0, true);
        getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");
        mContext = this;
        initView();
    }

    /**
     * Binds the text fields, then builds each spinner's adapter and listener, so it must run after
     * setContentView in onCreate.
     */
    private void initView() {
        mcname = (EditText) findViewById(R.id.mcname);
        mcexpenditure = (EditText) findViewById(R.id.mcexpenditure);
        mctotal = (EditText) findViewById(R.id.mctotal);
        mctbroadband = (EditText) findViewById(R.id.mctbroadband);
        mctmobile = (EditText) findViewById(R.id.mctmobile);
        mcomobile = (EditText) findViewById(R.id.mcomobile);
        mcaddress = (EditText) findViewById(R.id.address);
        mcobroadband = (EditText) findViewById(R.id.mcobroadband);
        mcremark = (EditText) findViewById(R.id.mcremark);
        mcincome = (EditText) findViewById(R.id.income);
        mcgrade = (EditText) findViewById(R.id.mcgrade);


        //客户产品 行业
        chanpinhangyeType = (Spinner) findViewById(R.id.chanpinhangyeType);
        kehuhangyeType = new ArrayAdapter<String>(CustomerOperateActivity.this,
                android.R.layout.simple_spinner_item, UIUtils.getDocArray("IndustryKindCheck"));
        kehuhangyeType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        chanpinhangyeType.setAdapter(kehuhangyeType);
        chanpinhangyeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Reads the entry at the selected position from the same UIUtils call the adapter
                // was filled from, so the label shown is the value later sent as typecustom.
                IndustryKindCheck = UIUtils.getDocArray("IndustryKindCheck")[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Preloads the first label so the field already has a value if save is pressed before the
        // listener has run.
        if (UIUtils.getDocArray("IndustryKindCheck")!=null&&UIUtils.getDocArray("IndustryKindCheck").length>0) {
            IndustryKindCheck = UIUtils.getDocArray("IndustryKindCheck")[0];
        }

        //客户 行业
        kehuhangyeTypeSpinner = (Spinner) findViewById(R.id.kehuhangye);
        // Reassigns the field used above; the product-industry spinner keeps the adapter it was
        // given, and from here on the field refers only to the customer-industry adapter.
        kehuhangyeType = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, UIUtils.getDocArray("Industry"));
        kehuhangyeType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kehuhangyeTypeSpinner.setAdapter(kehuhangyeType);
        kehuhangyeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored, so the initial selection sends no request and leaves PTID
                // as it was.
                if (position > 0) {
                    PTID = UIUtils.docStringValue.get("Industry")[position];
                    // Requests the child industries for the chosen code; the child spinner changes
                    // only when setCustomerTypeSpinnerAdaper is later called with the result.
                    new SyncTask(CustomerOperateActivity.this, PTID, "082", 83).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        kehuhangye_childSpinner = (Spinner) findViewById(R.id.kehuhangye_child);
        // Until a parent is chosen, the child spinner shows the list from UIUtils.getNullDocArray.
        kehuhangyeTypeChild = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, UIUtils.getNullDocArray());
        kehuhangyeTypeChild.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kehuhangye_childSpinner.setAdapter(kehuhangyeTypeChild);
        kehuhangye_childSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // The index lines up with the names shown because getCustomerTypeArray builds
                    // both arrays with the same length and offset; for example the second returned
                    // item sits at position 2 in each.
                    PTID_CHILD = dictionaryCTypeValueArray[position];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        //市场
        marketSpinner = (Spinner) findViewById(R.id.market);
        market = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, UIUtils.getDocArray("Market"));
        market.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        marketSpinner.setAdapter(market);
        marketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    MID = UIUtils.docValue.get("Market")[position];
                    // The int code is turned into a string for the request; the sub-market spinner
                    // is refilled through setMarketSpinnerAdaper.
                    new SyncTask(CustomerOperateActivity.this, "" + MID, "083", 84).execute();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        //子市场
        market_childSpinner = (Spinner) findViewById(R.id.market_child);
        marketChild = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, UIUtils.getNullDocArray());
        marketChild.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        market_childSpinner.setAdapter(marketChild);
        market_childSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // MCID keeps the last picked sub-market until setMarketSpinnerAdaper resets it
                    // to 0.
                    MCID = dictionaryMarketValueArray[position];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.bar_save).setOnClickListener(this);
    }

    /**
     * getCustomerTypeArray must run first, because the adapter captures dictionaryCTypeNameArray
     * when it is constructed. Setting a new adapter also returns the child spinner to its first
     * entry, and PTID_CHILD is cleared.
     */
    public void setCustomerTypeSpinnerAdaper(JSONArray mJsonArray) {
        getCustomerTypeArray(mJsonArray);
        PTID_CHILD = null;
        kehuhangyeTypeChild = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, dictionaryCTypeNameArray);
        kehuhangyeTypeChild.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kehuhangye_childSpinner.setAdapter(kehuhangyeTypeChild);
    }

    /**
     * Turns a JSONArray of objects with code and name into two arrays one longer than the input,
     * with the 请选择 placeholder and an empty code at index 0; three items give arrays of length 4.
     * A JSONException ends the loop and leaves the remaining slots null. A null array leaves the
     * previous static arrays in place.
     */
    private void getCustomerTypeArray(JSONArray jsonArray) {
        if (jsonArray != null) {
            dictionaryCTypeNameArray = new String[jsonArray.length() + 1];
            dictionaryCTypeNameArray[0] = "请选择";

            dictionaryCTypeValueArray = new String[jsonArray.length() + 1];
            dictionaryCTypeValueArray[0] = "";
            JSONObject jobj = null;
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    jobj = (JSONObject) jsonArray.get(i);
                    dictionaryCTypeValueArray[i + 1] = jobj.getString("code");
                    dictionaryCTypeNameArray[i + 1] = jobj.getString("name");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached with a true condition only for null input when no arrays exist yet, since
        // non-null input always yields length at least 1; empty arrays are swapped in so the
        // adapter is not built from null.
        if (dictionaryCTypeNameArray == null || dictionaryCTypeNameArray.length < 1) {
            dictionaryCTypeNameArray = new String[]{};
            dictionaryCTypeValueArray = new String[]{};
        }
    }

    /**
     * Same sequence as setCustomerTypeSpinnerAdaper, for the sub-market spinner: rebuild the
     * arrays, clear MCID to 0, then attach a fresh adapter, which returns the spinner to its first
     * entry.
     */
    public void setMarketSpinnerAdaper(JSONArray mJsonArray) {
        getMarketArray(mJsonArray);
        MCID = 0;
        marketChild = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, dictionaryMarketNameArray);
        marketChild.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        market_childSpinner.setAdapter(marketChild);
    }

    /**
     * Reads mbname and mbid into parallel arrays; index 0 holds 请选择 and code 0, the same value
     * MCID uses for nothing chosen. An mbid that getInt cannot read throws and ends the loop.
     */
    private void getMarketArray(JSONArray jsonArray) {
        if (jsonArray != null) {
            dictionaryMarketNameArray = new String[jsonArray.length() + 1];
            dictionaryMarketNameArray[0] = "请选择";

            dictionaryMarketValueArray = new int[jsonArray.length() + 1];
            dictionaryMarketValueArray[0] = 0;
            JSONObject jobj = null;
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    jobj = (JSONObject) jsonArray.get(i);
                    dictionaryMarketNameArray[i + 1] = jobj.getString("mbname");
                    dictionaryMarketValueArray[i + 1] = jobj.getInt("mbid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (dictionaryMarketNameArray == null || dictionaryMarketNameArray.length < 1) {
            dictionaryMarketNameArray = new String[]{};
            dictionaryMarketValueArray = new int[]{};
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        switch (view_id) {
            case R.id.bar_save:
                commitEmendInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Validation stops at the first failure and shows one toast; the emptiness checks trim the
     * text, but the values sent are untrimmed.
     */
    private void commitEmendInfo() {
        if (mcname.getText().toString().trim().length() == 0) {
            UIUtils.toast(mContext, R.string.error_mcname);
        } else if (mcaddress.getText().toString().trim().length() == 0) {
            UIUtils.toast(mContext, R.string.error_mcaddress);
        } else if (MID == 0 && MCID == 0) {
            UIUtils.toast(mContext, R.string.error_mcmaket);
        } else {
            HashMap<String, Object> formParams = new HashMap<String, Object>();
            formParams.put("maid", MID);
            formParams.put("mbid", MCID);
            // mcid is always sent as 0 from this form.
            formParams.put("mcid", 0);
            formParams.put("mcname", mcname.getText().toString());
            // PTID_CHILD is null here when no child industry was chosen, or after
            // setCustomerTypeSpinnerAdaper cleared it.
            formParams.put("mcindustry", PTID_CHILD);//行业
            formParams.put("typecustom", IndustryKindCheck);//客户产品行业
            formParams.put("mcexpenditure", mcexpenditure.getText().toString());//潜在消费
            formParams.put("mctmobile", mctmobile.getText().toString());
            formParams.put("mctotal", mctotal.getText().toString());
            formParams.put("mctbroadband", mctbroadband.getText().toString());
            formParams.put("mcomobile", mcomobile.getText().toString());
            formParams.put("mcobroadband", mcobroadband.getText().toString());
            formParams.put("mcremark", mcremark.getText().toString());
            formParams.put("mcincome", mcincome.getText().toString());
            formParams.put("mcgrade", mcgrade.getText().toString());
            formParams.put("mcaddress", mcaddress.getText().toString());

            // Sends the whole form map in one background request; this method does nothing further
            // after starting it.
            new SyncTask(this, formParams, "054", 9).execute();
        }
    }
}
