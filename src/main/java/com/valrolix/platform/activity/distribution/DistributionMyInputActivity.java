/*
 * Collects a new project record through text fields and three spinners, then sends it through
 * SyncTask. Each spinner shows a name array and stores the value at the same index in a parallel
 * code array, both chosen by type 1, 2 or 3. saveDistribution checks the required inputs in a
 * fixed order and stops with a toast at the first failure. After the checks pass, it maps every
 * field to a request key. operateViewValue puts the text fields, stored codes and spinners back to
 * their first entries.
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

import org.json.JSONObject;

/**
 * 我的录入
 */
public class DistributionMyInputActivity extends BaseActivity {
	
	private ScrollView scrollView = null;
	private EditText xmmc;//项目名称
	private EditText khmc;//客户名称
	private EditText xmjcr;
	private EditText lxfs;//联系方式
	private Spinner xmztSpinner;//项目状态
	private Spinner xmjdSpinner;//项目阶段
	private Spinner sjcpSpinner;//所涉产品
	private EditText xmgm;//项目规模
	private EditText rwgm;//任务规模
	private EditText khxq;//客户需求
	/**
	 * Code of the selected status, stage and product; each is written only by its spinner listener
	 * or by operateViewValue.
	 */
	private String xmzt;
	private String xmjd;
	private String sjcp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distribution_my_input_layout);
		getActivityHelper().setActionBarTitle(getString(R.string.home_wyfx), 0,true);
		initView();
	}
	
	public void updateView(JSONObject responseObject){
		// Reads "spnum" but does not use the result.
		responseObject.optString("spnum");
	}
	
	private void initView(){
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		xmmc = (EditText)findViewById(R.id.xmmc);
		khmc = (EditText)findViewById(R.id.khmc);
		xmjcr = (EditText)findViewById(R.id.xmjcr);
		lxfs = (EditText)findViewById(R.id.lxfs);
		
		xmztSpinner = (Spinner)findViewById(R.id.xmzt);
		// Type 1 names; each type's name array and value array must keep the same length and
		// order, because selection indexes both.
		ArrayAdapter<String> adapterXmzt = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getDictionaryNameArray(1));
		adapterXmzt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		xmztSpinner.setAdapter(adapterXmzt);
		xmztSpinner.setPrompt(getString(R.string.distribution_xmzt_null));
		xmztSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The selected position picks the code at the same index; for example, the second
				// status entry stores "1".
				xmzt = getDictionaryValueArray(1)[arg2];
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		xmjdSpinner = (Spinner)findViewById(R.id.xmjd);
		ArrayAdapter<String> adapterXmjd = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getDictionaryNameArray(2));
		adapterXmjd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		xmjdSpinner.setAdapter(adapterXmjd);
		xmjdSpinner.setPrompt(getString(R.string.distribution_xmjd_null));
		xmjdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				xmjd = getDictionaryValueArray(2)[arg2];
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		sjcpSpinner = (Spinner)findViewById(R.id.sjcp);
		ArrayAdapter<String> adapterSjcp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getDictionaryNameArray(3));
		adapterSjcp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sjcpSpinner.setAdapter(adapterSjcp);
		// The product spinner uses the same prompt string as the stage spinner.
		sjcpSpinner.setPrompt(getString(R.string.distribution_xmjd_null));
		sjcpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				sjcp = getDictionaryValueArray(3)[arg2];
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		xmgm = (EditText)findViewById(R.id.xmgm);
		rwgm = (EditText)findViewById(R.id.rwgm);
		khxq = (EditText)findViewById(R.id.khxq);
		
		// Saving starts only from this button; there is no other call to saveDistribution.
		findViewById(R.id.bar_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//提交项目到服务器保存
                saveDistribution();
			}
		});
	
	}
	
	/**
	 * Returns null for any type other than 1, 2 or 3.
	 */
	private static String[] getDictionaryNameArray(int type){
		String[] dicList = null;
		//项目状态
		if(type == 1){
			dicList = new String[]{"新增","延续"};	
		//项目阶段
		}else if(type == 2){
			dicList = new String[] { "请选择","客户拜访","需求调研","方案设计","方案交流","签约"};	
        //所涉产品	
		}else if(type == 3){
			dicList = new String[] { "请选择","爱健康", "云WIFI", "移动事务助理", "其他产品"};			
		}
		return dicList;
	}
	
	/**
	 * Codes run from "0" upward in display order, so code equals position as a string.
	 */
	private static String[] getDictionaryValueArray(int type){
		String[] dicList = null;
		//项目状态
		if(type == 1){
			dicList = new String[]{"0","1"};	
		//项目阶段
		}else if(type == 2){
			dicList = new String[] { "0","1","2","3","4","5"};	
        //所涉产品	
		}else if(type == 3){
			dicList = new String[] { "0","1", "2", "3", "4"};			
		}
		return dicList;
	}
	
	//保存
	private void saveDistribution(){
		//验证页面数据
		if(xmmc.getText().toString().equals("")){
			// Each failed check shows its own message and returns before any request is built.
			UIUtils.toast(this, R.string.distribution_xmmc_null);
			return;
		}
		if(khmc.getText().toString().equals("")){
			UIUtils.toast(this, R.string.distribution_khmc_null);
			return;
		}
		if(xmjcr.getText().toString().equals("")){
			UIUtils.toast(this, R.string.distribution_xmjcr_null);
			return;
		}
		if(lxfs.getText().toString().equals("")){
			UIUtils.toast(this, R.string.distribution_lxfs_null);
			return;
		}
		// Code "0" is the first stage entry, shown as a placeholder, so it is rejected; status has
		// no such check, so its "0" is accepted.
		if(xmjd.equals("0")){
			UIUtils.toast(this, R.string.distribution_xmjd_null);
			return;
		}
		if(sjcp.equals("0")){
			UIUtils.toast(this, R.string.distribution_sjcp_null);
			return;
		}
		// Project scale and task scale are not checked, so they may be sent as empty strings.
		if(khxq.getText().toString().equals("")){
			UIUtils.toast(this, R.string.distribution_khxq_null);
			return;
		}
		// Keys are the server field names; the spinners' values are sent as their string codes,
		// not as the shown names.
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("spname", xmmc.getText().toString());// 项目名称
		formParams.put("spcuname", khmc.getText().toString());// 客户名称
		formParams.put("cususer", xmjcr.getText().toString());
		formParams.put("cusmobile", lxfs.getText().toString());// 联系方式
		formParams.put("spstate", xmzt);// 项目状态
		formParams.put("spstage", xmjd);// 项目阶段
		formParams.put("otherpro", sjcp);// 所涉产品
		formParams.put("scale", xmgm.getText().toString());// 项目规模
		formParams.put("mobilenum", rwgm.getText().toString());// 手机平台激活码数量
		formParams.put("demand", khxq.getText().toString());// 客户需求
		// Passes this activity, the form map and the fixed arguments "094" and 107 to SyncTask.
		new SyncTask(DistributionMyInputActivity.this,formParams, "094", 107).execute();
	}
    public void operateViewValue(){
    	xmmc.setText("");
		khmc.setText("");
		xmjcr.setText("");
		lxfs.setText("");
		// The codes are reset directly as well as through setSelection, so they match the first
		// entries even before any listener fires.
		xmzt = getDictionaryValueArray(1)[0];
		xmjd = getDictionaryValueArray(2)[0];
		sjcp = getDictionaryValueArray(3)[0];
		xmgm.setText("");
		rwgm.setText("");
		xmztSpinner.setSelection(0);
		xmjdSpinner.setSelection(0);
		sjcpSpinner.setSelection(0);
    }
	
}
