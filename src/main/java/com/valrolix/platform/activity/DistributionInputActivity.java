/*
 * Form screen for entering a plan, built from a layout in onCreateView with getActivity() as its
 * context. Text fields hold free input. Three spinners show display names, and their listeners
 * store the matching code from a parallel value array in xmzt, xmjd and sjcp. On save, required
 * fields are checked in a fixed order, and the values go into a key/value map that is sent through
 * SyncTask. operateViewValue clears the form. onResume shows the save bar only when
 * UIUtils.getId() is non-zero.
 */
package com.valrolix.platform.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.FragmentActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 填写方案信息
 * 
 */
public class DistributionInputActivity extends FragmentActivity {
	private View mBaseView;
	private ScrollView scrollView = null;
	private Activity mContext;
	private EditText xmmc,khmc,xmjcr,lxfs,xmgm,rwgm,khxq,xmbh;
	/**
	 * Codes of the current spinner selections; only the spinner listeners and operateViewValue
	 * assign them.
	 */
	private String xmzt,xmjd,sjcp;
	private Spinner xmztSpinner,xmjdSpinner,sjcpSpinner;
	 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// A null root means the layout's own root attributes are not resolved against a parent at
		// inflate time.
		mBaseView = inflater.inflate(
				R.layout.activity_distribution_input_layout, null);
		// initView looks controls up in mBaseView, so it must run after the inflate.
		initView();
		return mBaseView;
	}

	/**
	 * 界面数据填充
	 * 
	 * @param jsonObject
	 *            方案详情信息
	 */
	public void updateView(JSONObject jsonObject) {
		String num = jsonObject.optString("spnum");
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		mBaseView.findViewById(R.id.ivTitleBtnRigh).setVisibility(View.INVISIBLE);
		mBaseView.findViewById(R.id.ivTitleBtnLeft).setVisibility(View.INVISIBLE);
		((TextView) mBaseView.findViewById(R.id.ivTitleName)).setText(R.string.home_wyfx);
		scrollView = (ScrollView) mBaseView.findViewById(R.id.scrollView);
		xmmc=(EditText) mBaseView.findViewById(R.id.xmmc);
		khmc=(EditText) mBaseView.findViewById(R.id.khmc);
		xmjcr=(EditText) mBaseView.findViewById(R.id.xmjcr);
		lxfs=(EditText) mBaseView.findViewById(R.id.lxfs);
		
		xmztSpinner=(Spinner) mBaseView.findViewById(R.id.xmzt);
		// Spinner position i shows entry i of the name array, and its listener stores entry i of
		// the value array for the same type.
		ArrayAdapter<String> adapterXmzt = new ArrayAdapter<String>(
				mContext,android.R.layout.simple_spinner_item, 
				getDictionaryNameArray(1));    
		adapterXmzt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		xmztSpinner.setAdapter(adapterXmzt);
		xmztSpinner.setPrompt(getString(R.string.distribution_xmzt_null));
		xmztSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Both status entries are real choices, so either stored code, "0" or "1", is a
				// valid value.
				xmzt=getDictionaryValueArray(1)[arg2];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		xmjdSpinner=(Spinner) mBaseView.findViewById(R.id.xmjd);
		ArrayAdapter<String> adapterXmjd = new ArrayAdapter<String>(
				mContext,android.R.layout.simple_spinner_item, 
				getDictionaryNameArray(2));    
		adapterXmjd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		xmjdSpinner.setAdapter(adapterXmjd);
		xmjdSpinner.setPrompt(getString(R.string.distribution_xmjd_null));
		xmjdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the "请选择" placeholder with code "0"; choosing "方案设计" at position 3
				// stores "3".
				xmjd=getDictionaryValueArray(2)[arg2];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		sjcpSpinner=(Spinner) mBaseView.findViewById(R.id.sjcp);
		ArrayAdapter<String> adapterSjcp = new ArrayAdapter<String>(
				mContext,android.R.layout.simple_spinner_item, 
				getDictionaryNameArray(3));    
		adapterSjcp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		sjcpSpinner.setAdapter(adapterSjcp);
		sjcpSpinner.setPrompt(getString(R.string.distribution_xmjd_null));
		sjcpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				sjcp=getDictionaryValueArray(3)[arg2];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		xmgm=(EditText) mBaseView.findViewById(R.id.xmgm);
		rwgm=(EditText) mBaseView.findViewById(R.id.rwgm);
		khxq=(EditText) mBaseView.findViewById(R.id.khxq);
		mBaseView.findViewById(R.id.bar_save).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				saveDistribution();
			}
		});
	}

	
	/***
	 * 获取本地数据字典名称数据
	 * @param type
	 * @return
	 */
	private static String[] getDictionaryNameArray(int type) {
		String[] dicList = null;
		if (type == 1) {
			dicList = new String[] { "新增", "延续" };
		} else if (type == 2) {
			dicList = new String[] { "请选择", "客户拜访", "需求调研", "方案设计", "方案交流", "签约" };
		} else if (type == 3) {
			dicList = new String[] {"请选择", "爱健康", "云WIFI", "移动事务助理","其他产品" };
		}
		return dicList;
	}

	/***
	 * 获取本地数据字典值数据
	 * @param type
	 * @return
	 */
	private static String[] getDictionaryValueArray(int type) {
		String[] dicList = null;
		if (type == 1) {
			dicList = new String[] { "0", "1"};
		} else if (type == 2) {
			dicList = new String[] { "0", "1", "2", "3", "4", "5" };
		} else if (type == 3) {
			dicList = new String[] { "0", "1", "2", "3", "4"};
		}
		return dicList;
	}
	
	
	/**
	 * 方案保存
	 */
	private void saveDistribution() {
		// Checks run top to bottom: the first failure shows its toast and nothing is sent. xmgm
		// and rwgm are never checked, and xmzt is not checked because it has no placeholder.
		if (xmmc.getText().toString().equals("")) {
			UIUtils.toast(mContext, R.string.distribution_xmmc_null);
		}else if (khmc.getText().toString().equals("")) {
			UIUtils.toast(mContext, R.string.distribution_khmc_null);
		}else if (xmjcr.getText().toString().equals("")) {
			UIUtils.toast(mContext, R.string.distribution_xmjcr_null);
		}else if (lxfs.getText().toString().equals("")) {
			UIUtils.toast(mContext, R.string.distribution_lxfs_null);
		}else if (xmjd.equals("0")) {
			UIUtils.toast(mContext, R.string.distribution_xmjd_null);
		}else if (sjcp.equals("0")) {
			UIUtils.toast(mContext, R.string.distribution_sjcp_null);
		}else if (khxq.getText().toString().equals("")) {
			UIUtils.toast(mContext, R.string.distribution_khxq_null);
		}else {
			// Keys are the names the request sends; optional fields are sent as empty strings when
			// blank.
			HashMap<String, Object> formParams = new HashMap<String, Object>();
			formParams.put("spname", xmmc.getText().toString());
			formParams.put("spcuname", khmc.getText().toString());
			formParams.put("cususer", xmjcr.getText().toString());
			formParams.put("cusmobile", lxfs.getText().toString());
			formParams.put("spstate", xmzt);
			formParams.put("spstage", xmjd);
			formParams.put("otherpro", sjcp);
			formParams.put("scale", xmgm.getText().toString());
			formParams.put("mobilenum", rwgm.getText().toString());
			formParams.put("demand", khxq.getText().toString());
			
			// Hands the form map to SyncTask along with this fragment, the "094" and 95 arguments,
			// and R.string.saving; execute() starts it.
			new SyncTask(this,
					formParams,
					"094", 95,R.string.saving)
					.execute();
		}
	}
	
	/**
	 * 重置界面中所有控件
	 */
	public void operateViewValue() {
		xmmc.setText("");
		khmc.setText("");
		xmjcr.setText("");
		lxfs.setText("");
		// The status code goes back to the first entry, "0", while stage and product become ""
		// rather than the placeholder code "0".
		xmzt=getDictionaryValueArray(1)[0];
		xmjd="";
		sjcp="";
		xmgm.setText("");
		rwgm.setText("");
		khxq.setText("");
		// Moves every spinner back to its first row, the placeholder for stage and product.
		xmztSpinner.setSelection(0);
		xmjdSpinner.setSelection(0);
		sjcpSpinner.setSelection(0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Checked again on every resume, so the save bar follows the current value of
		// UIUtils.getId().
		long id = UIUtils.getId();
		if (id != 0) {
			mBaseView.findViewById(R.id.bar_save).setVisibility(View.VISIBLE);
		} else {
			mBaseView.findViewById(R.id.bar_save).setVisibility(View.GONE);
		}
	}
	
}
