/*
 * Shows one distribution task record, handed over as a JSON string in the "JsonString" extra, and
 * lets the user add results to it and close it. onCreate binds the views in initView, then
 * initDistributionSource copies the record's fields into them and turns numeric codes into labels.
 * The add button and save bar are enabled only for state 1 with a PType containing "14". Every
 * onResume asks SyncTask for the task's result list by spid, and initTable fills the list from a
 * response object. Saving sends state 2 only after a non-empty result list has been shown;
 * otherwise it opens DistributionUpdateActivity.
 */
package com.valrolix.platform.activity.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.MyDistributionListAdapter;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDistributionOperateActivity extends BaseActivity {
    private String json = "";
    private JSONObject jsonObject;
    private TextView fxjl,fxjl_lxdh,khjl,khjl_lxdh,sqdw,lxfs,khjcr,khmc,xmxq,rwgm,xmgm,bar_save,
                     sjcp
                     ,xmjd,xmzt,xmmc;

    /**
     * Key of the record; sent with the list request and the save request, and passed to both
     * launches of DistributionUpdateActivity.
     */
    private String spid;
    public ListView list;
    private MyDistributionListAdapter distributionListAdapter;
    /**
     * Null until initTable receives a non-empty "List"; saveRwwc treats null as no results entered
     * yet.
     */
    private JSONArray jsonArray;
    /**
     * Record state; only 1, together with a PType containing "14", shows the add button and save
     * bar.
     */
    private int state;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_my_operate_layout);
        // Views are bound first because initDistributionSource writes into them and toggles
        // bar_save.
        initView();
        Bundle bundle=getIntent().getExtras();
        try {
            // Without the key the views keep their layout defaults; a parse failure is only
            // printed, leaving jsonObject null and the views unfilled.
            if(bundle.containsKey("JsonString")) {
                json=bundle.getString("JsonString");
                jsonObject=new JSONObject(json);
                initDistributionSource();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Repeats the add-button rule with an extra flag from the caller: visible only when state is
     * 1, PType contains "14" and isDis is true, otherwise INVISIBLE. It leaves bar_save alone and
     * is not called within this class.
     */
    public void initAddButton(boolean isDis){
        if(state==1&&UIUtils.getPType().contains("14")&&isDis){
            findViewById(R.id.ivTitleBtnRigh).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.ivTitleBtnRigh).setVisibility(View.INVISIBLE);
        }
    }
    private void initView(){
        findViewById(R.id.ivTitleBtnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageButton) findViewById(R.id.ivTitleBtnRigh)).setBackgroundResource(R.drawable.ic_title_add);
        findViewById(R.id.ivTitleBtnRigh).setOnClickListener(addClickListener);
        ((TextView) findViewById(R.id.ivTitleName)).setText(R.string.fxrw_info_title);
        xmmc=(TextView)findViewById(R.id.xmmc);
        xmzt=(TextView)findViewById(R.id.xmzt);
        xmjd=(TextView)findViewById(R.id.xmjd);
        sjcp=(TextView)findViewById(R.id.sjcp);
        xmgm=(TextView)findViewById(R.id.xmgm);
        rwgm=(TextView)findViewById(R.id.rwgm);
        xmxq=(TextView)findViewById(R.id.xmxq);
        khmc=(TextView)findViewById(R.id.khmc);
        khjcr=(TextView)findViewById(R.id.khjcr);
        lxfs=(TextView)findViewById(R.id.lxfs);
        sqdw=(TextView)findViewById(R.id.sqdw);
        khjl=(TextView)findViewById(R.id.khjl);
        khjl_lxdh=(TextView)findViewById(R.id.khjl_lxdh);
        fxjl=(TextView)findViewById(R.id.fxjl);
        fxjl_lxdh=(TextView)findViewById(R.id.fxjl_lxdh);

        bar_save=(TextView)findViewById(R.id.bar_save);
        bar_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveRwwc();
            }
        });

        list=(ListView)findViewById(R.id.distribution_my_list);
        // The list starts with an empty array so it can be attached before any data arrives;
        // initTable later swaps the real source into the same adapter.
        distributionListAdapter=new MyDistributionListAdapter(this,new JSONArray());
        list.setAdapter(distributionListAdapter);
    }
    View.OnClickListener addClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent toDistributionOperateAddActivity=new Intent(MyDistributionOperateActivity.this, DistributionUpdateActivity.class);
            toDistributionOperateAddActivity.putExtra("spid",spid);
            startActivity(toDistributionOperateAddActivity);
        }
    };
    private void initDistributionSource(){
        spid=jsonObject.optString("spid");
        state=jsonObject.optInt("state");
        // Both controls follow one rule, but when hidden the add button becomes INVISIBLE and
        // keeps its space, while the save bar becomes GONE.
        if(state==1&&UIUtils.getPType().contains("14")){
            findViewById(R.id.ivTitleBtnRigh).setVisibility(View.VISIBLE);
            bar_save.setVisibility(View.VISIBLE);
        }
        else{
            findViewById(R.id.ivTitleBtnRigh).setVisibility(View.INVISIBLE);
            bar_save.setVisibility(View.GONE);
        }

        xmmc.setText(jsonObject.optString("spname"));

        String xmztStr="";
        // optInt yields 0 for a missing key, so a record without spstate shows the first label;
        // any code outside the cases leaves the label empty.
        switch (jsonObject.optInt("spstate")){
            case 0:
                xmztStr="新增";
                break;
            case 1:
                xmztStr="延续";
                break;
        }
        xmzt.setText(xmztStr);


        String xmjdStr="";
        // Codes 1 to 5 map to stages, e.g. spstage 3 gives "方案设计"; 0, a missing key or any other
        // number shows nothing.
        switch (jsonObject.optInt("spstage")){
            case 1:
                xmjdStr="客户拜访";
                break;
            case 2:
                xmjdStr="需求调研";
                break;
            case 3:
                xmjdStr="方案设计";
                break;
            case 4:
                xmjdStr="方案交流";
                break;
            case 5:
                xmjdStr="签约";
                break;
        }
        xmjd.setText(xmjdStr);



        String sjcpStr="";
        // Same pattern for otherpro: 1 to 4 have labels, and everything else shows an empty
        // string.
        switch (jsonObject.optInt("otherpro")){
            case 1:
                sjcpStr="爱健康";
                break;
            case 2:
                sjcpStr="云WIFI";
                break;
            case 3:
                sjcpStr="移动事务助理";
                break;
            case 4:
                sjcpStr="其他";
                break;
        }
        sjcp.setText(sjcpStr);
        xmgm.setText(jsonObject.optString("scale"));
        rwgm.setText(jsonObject.optString("mobilenum"));
        xmxq.setText(jsonObject.optString("demand"));
        khmc.setText(jsonObject.optString("spcuname"));
        khjcr.setText(jsonObject.optString("cususer"));
        lxfs.setText(jsonObject.optString("cusmobile"));
        sqdw.setText(jsonObject.optString("department"));
        khjl.setText(jsonObject.optString("spcmname"));
        khjl_lxdh.setText(jsonObject.optString("spcmmobile"));
        fxjl.setText(jsonObject.optString("spsmname"));
        // optString returns the text "null" for a JSON null, so that case is blanked here; the
        // other fields are shown as returned.
        fxjl_lxdh.setText(!jsonObject.optString("spmobile").equals("null")?jsonObject.optString("spmobile"):"");
    }
    /**
     * Not called inside this class. A non-empty "List" shows the list, hides no_result and becomes
     * the jsonArray that allows saving. A missing or empty "List" hides the list and shows
     * no_result without touching jsonArray. A null argument does nothing.
     */
    public void initTable(JSONObject jsonObject){
        if(jsonObject!=null) {
            try {
                if (jsonObject.has("List") && jsonObject.optJSONArray("List").length() > 0) {
                    list.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_result).setVisibility(View.GONE);
                    jsonArray = jsonObject.optJSONArray("List");
                    distributionListAdapter.setListSource(jsonArray);
                    distributionListAdapter.notifyDataSetChanged();
                } else {
                    list.setVisibility(View.GONE);
                    findViewById(R.id.no_result).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void saveRwwc(){
        // No result list has been shown yet, so the user is told to enter results first and is
        // sent to the update screen instead of saving.
        if(jsonArray==null){
            UIUtils.toast(this,"分销结果不能为空，请先录入分销结果");
            Intent intent=new Intent(MyDistributionOperateActivity.this, DistributionUpdateActivity.class);
            intent.putExtra("spid",spid);
            startActivity(intent);
        }else {
            HashMap<String, Object> formParams = new HashMap<String, Object>();
            formParams.put("spid", spid);
            formParams.put("state", 2);
            new SyncTask(this, formParams, "100", 9, R.string.saving).execute();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on first display and on every return, such as after DistributionUpdateActivity
        // closes, so the result list is requested again each time.
        refreshListView();
    }
    private void refreshListView(){
        new SyncTask(this, spid, "102",103).execute();
    }
}
