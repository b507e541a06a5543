/*
 * Shows one distribution record passed as the "JsonString" extra and, when allowed, lets the user
 * assign a distribution manager to it. onCreate runs initView first so that every view exists,
 * then reads "Source" and parses the record. initDistributionSource turns numeric codes into
 * labels and chooses which sections are visible from "state" and Source. saveRwfp sends the record
 * id and the chosen manager id through SyncTask.
 */
package com.valrolix.platform.activity.distribution;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分销管理
 *
 */
public class DistributionOperateActivity extends BaseActivity{
	/**
	 * Read from the "Source" extra; value 1 selects the status-only view.
	 */
	private int Source;
	private JSONObject jsonObject;
	
	private TextView xmmc;//项目名称
	private TextView xmzt;//项目状态
	private TextView xmjd;//项目阶段
	private TextView sjcp;//所涉产品
	private TextView xmgm;//项目规模
	private TextView rwgm;//任务规模
	private TextView xmxq;//客户需求
	private TextView khmc;//客户名称
	private TextView khjcr;
	private TextView lxfs;//联系方式
	private TextView sqdw;//申请单位
	private TextView khjl;//客户经理
	private TextView khjl_lxdh;
	
	private TextView fxzt_info;//分销状态
	private LinearLayout fxzt_layout;
	private TextView fxzt_name;
	
	private TextView fxxx_info;//分销信息
	private LinearLayout fxxx_layout;
	private TextView fxjl_name;//分销经理姓名
	private TextView fxjl_lxdh;//分销经理联系电话
	
	private TextView rwfp_info;//任务分配
	private LinearLayout rwfp_layout;
	private Spinner fxjlSpinner;
	
	private TextView bar_save;//保存
	private int state;//申请状态(0未分配，1进行中，2已完成)
	private int id;//申请id
	/**
	 * Manager id taken from the spinner; 0, the field default, means none has been chosen.
	 */
	private int fxjl;//分销经理
	
	/**
	 * Raw extra string, kept alongside its parsed form in jsonObject.
	 */
	private String json = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distribution_operate_layout);
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home,0,"");
		getActivityHelper().setActionBarTitle(getString(R.string.fxrw_info_title), 0,true);
		getActivityHelper().setActionNullBarIconButton(0, R.string.description_home,0,"");
		
		// Must come before initDistributionSource, which sets text and visibility on the views
		// found here.
		initView();
		
		Bundle bundle = getIntent().getExtras();
		try {
			if(bundle.containsKey("Source")){
				Source = bundle.getInt("Source");
			}
			if(bundle.containsKey("JsonString")){
				json = bundle.getString("JsonString");
				jsonObject = new JSONObject(json);
				initDistributionSource();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private void initView(){
		xmmc = (TextView)findViewById(R.id.xmmc);
		xmzt = (TextView)findViewById(R.id.xmzt);
		xmjd = (TextView)findViewById(R.id.xmjd);
		sjcp = (TextView)findViewById(R.id.sjcp);
		xmgm = (TextView)findViewById(R.id.xmgm);
		rwgm = (TextView)findViewById(R.id.rwgm);
		xmxq = (TextView)findViewById(R.id.xmxq);
		khmc = (TextView)findViewById(R.id.khmc);
		khjcr = (TextView)findViewById(R.id.khjcr);
		lxfs = (TextView)findViewById(R.id.lxfs);
		sqdw = (TextView)findViewById(R.id.sqdw);
		khjl = (TextView)findViewById(R.id.khjl);
		khjl_lxdh = (TextView)findViewById(R.id.khjl_lxdh);
		
		fxzt_info = (TextView)findViewById(R.id.fxzt_info);
		fxzt_layout = (LinearLayout)findViewById(R.id.fxzt_layout);
		fxzt_name = (TextView)findViewById(R.id.fxzt_name);
		
		fxxx_info = (TextView)findViewById(R.id.fxxx_info);
		fxxx_layout = (LinearLayout)findViewById(R.id.fxxx_layout);
		rwfp_info = (TextView)findViewById(R.id.rwfp_info);
		rwfp_layout = (LinearLayout)findViewById(R.id.rwfp_layout);
		fxjl_name = (TextView)findViewById(R.id.fxjl_name);
		fxjl_lxdh = (TextView)findViewById(R.id.fxjl_lxdh);
		fxjlSpinner = (Spinner)findViewById(R.id.fxjl);
		// Spinner names and ids come from the "salepersons" arrays, which are paired by index.
		ArrayAdapter<String> adapterFxjl = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, UIUtils.getDocArray("salepersons"));
		adapterFxjl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fxjlSpinner.setAdapter(adapterFxjl);
		fxjlSpinner.setPrompt(getString(R.string.fxjl_null));
		fxjlSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Stores the id at the same index as the shown name.
				fxjl = UIUtils.getDocValueArray("salepersons")[arg2];
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		bar_save = (TextView)findViewById(R.id.bar_save);
		bar_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveRwfp();
			}
		});
	}
	
	private void initDistributionSource(){
		// The record id, sent back as "spid" when saving.
		id = jsonObject.optInt("spid");
		state = jsonObject.optInt("state");
		// State 0 shows the assignment section and the save button; every other state shows the
		// existing manager details instead.
		if(state == 0){
			bar_save.setVisibility(View.VISIBLE);
			rwfp_info.setVisibility(View.VISIBLE);
			rwfp_layout.setVisibility(View.VISIBLE);
		}else{
			fxxx_info.setVisibility(View.VISIBLE);
			fxxx_layout.setVisibility(View.VISIBLE);
		}
		
		// This block runs after the state branch and overrides it: whatever that branch showed,
		// Source 1 shows only the status text and hides the manager details, the assignment
		// section and the save button.
		if(Source == 1){
			String fxztStr = "";
			// States outside 0 to 2 leave the status text empty.
			switch (state) {
			case 0:
				fxztStr = "未分配";
				break;
				
			case 1:
				fxztStr = "进行中";
				break;
				
			case 2:
				fxztStr = "已完成";
				break;
				
			default:
				break;
			}
			
			fxzt_info.setVisibility(View.VISIBLE);
			fxzt_layout.setVisibility(View.VISIBLE);
			fxzt_name.setText(fxztStr);
			
			fxxx_info.setVisibility(View.GONE);
			fxxx_layout.setVisibility(View.GONE);
			
			bar_save.setVisibility(View.GONE);
			rwfp_info.setVisibility(View.GONE);
			rwfp_layout.setVisibility(View.GONE);
			
		}
		xmmc.setText(jsonObject.optString("spname"));
		String xmztStr = "";
		// Each code switch leaves its text empty for codes it does not list, including stage 0 and
		// product 0.
		switch (jsonObject.optInt("spstate")) {
		case 0:
			xmztStr = "新增";
			break;
		case 1:
			xmztStr = "延续";
			break;
		}
		xmzt.setText(xmztStr);
		String xmjdStr = "";
		switch (jsonObject.optInt("spstage")) {
		case 1:
			xmjdStr = "客户拜访";
			break;
		case 2:
			xmjdStr = "需求调研";
			break;
		case 3:
			xmjdStr = "方案设计";
			break;
		case 4:
			xmjdStr = "方案交流";
			break;
		case 5:
			xmjdStr = "签约";
			break;
		}
		xmjd.setText(xmjdStr);
		String sjcpStr = "";
		switch (jsonObject.optInt("otherpro")) {
		case 1:
			sjcpStr = "爱健康";
			break;
		case 2:
			sjcpStr = "云WIFI";
			break;
		case 3:
			sjcpStr = "移动事务助理";
			break;
		case 4:
			sjcpStr = "其他";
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
		
		fxjl_name.setText(jsonObject.optString("spsmname"));
		// optString returns the text "null" for a JSON null value, so that case is shown as an
		// empty field.
		fxjl_lxdh.setText(!jsonObject.optString("spmobile").equals("null") ?jsonObject.optString("spmobile") : "");
		
	}
	
	private void saveRwfp(){
		// With no manager chosen, only a toast is shown and nothing is sent.
		if(fxjl == 0){
			UIUtils.toast(DistributionOperateActivity.this, "请选择分销经理");
		}else{
			HashMap<String, Object> formParams=new HashMap<String, Object>();
			formParams.put("spid",id);//申请id
			formParams.put("spsmid",fxjl);//分销经理id
			// Unlike the input form, this call also passes a string resource to SyncTask.
			new SyncTask(DistributionOperateActivity.this,formParams,"097",107,R.string.saving).execute();
		}
	}
}
