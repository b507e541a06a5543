/*
 * Shows one support task's details and lets the user accept it, submit a result or send it back.
 * onCreate reads the launch extras into SID, Flag and pType, and every onResume asks for the task
 * again through a SyncTask. initTaskSource fills the views from a task JSON object and picks which
 * action buttons to show from its flowType. operateLayoutView switches those buttons when the flow
 * type changes. One onClick switch handles every button, and all share taskJSONObject,
 * currentFlowType and the popup's Comment field.
 */
package com.valrolix.platform.activity.mytask;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valrolix.platform.R;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.tablet.TaskAnnexInfoActivity;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch serves the buttons wired in initView and the return_save button inside the
 * return popup.
 */
public class TaskOperateActivity extends BaseActivity implements
		OnClickListener {
	
	
	/**
	 * Shows the attachment's file name and opens the attachment when tapped.
	 */
	private TextView audio_support;
	private TextView zcdbh, app_person, app_date, finishtime_view,
			customer_group_view, customer_view, PTName, wantserviceTextView,
			more_serviceTextView, ssqyTextView, lxdhTextView, departTextView;
	
	/**
	 * WorkCount holds the work-hour count as text; the add and minus buttons edit it and saveInfo
	 * sends it.
	 */
	private EditText WorkCount = null, finish_desc;
	private String taskJson = "";
	/**
	 * Held per instance; a launch whose extras lack "ID" or "Flag" uses 0.
	 */
	private int SID = 0, Flag = 0;
	/**
	 * Set from the JsonString extra in onCreate or by the first initTaskSource call; later calls
	 * don't replace it, so save and return requests take SID from that first object.
	 */
	private JSONObject taskJSONObject;
	private View mPopView;
	private PopupWindow mPopupWindow;
	public static final int HTTP_REQUEST_ERROR = 0;
	public static final int HTTP_REQUEST_SUCCESS = -1;

	private TextView common_info_btn, support_flow_btn;
	private WebView support_flow_view;
	/**
	 * Given to the confirmation dialog, so the return request is sent only after the user
	 * confirms.
	 */
	private OnClickListener returnBtnRighListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			returnSupport(); // 退回
		}
	};
	/**
	 * Taken from "flowType" in initTaskSource and updated by operateLayoutView; it decides what
	 * bar_save does.
	 */
	private int currentFlowType = 0;
	/**
	 * Read only from the extras, defaulting to 0, and sent with every detail request.
	 */
	private int pType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_operate_layout);

		/* 标题栏设置 **/
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(getString(R.string.my_task), 0,true);
		getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");

		initView();
		Bundle bundle = getIntent().getExtras();
		// The extras are read in order, so an "ID" extra overrides the SID taken from JsonString;
		// for example, JSON SID 12 with ID 30 leaves SID at 30.
		try {
			if (bundle.containsKey("JsonString")) {
				taskJson = bundle.getString("JsonString");
				taskJSONObject = new JSONObject(taskJson);
				SID = taskJSONObject.optInt("SID");
			}
			if (bundle.containsKey("ID")) {
				SID = bundle.getInt("ID", 0);
			}
			if (bundle.containsKey("Flag")) {
				Flag = bundle.getInt("Flag", 0);
			}
			if (bundle.containsKey("pType")) {
				pType = bundle.getInt("pType", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends SID and pType as form fields with request code "092" and tag 111; the reply is handled
	 * outside this method.
	 */
	private void requestByID(int ID) {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("SID", ID);
		formParams.put("pType", pType);
		SyncTask syncTask = new SyncTask(this, formParams, "092",
				111);
		syncTask.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the details refresh after the attachment
		// viewer closes or after a state change.
		requestByID(SID);

	}


	/**
	 * 初始化组件</br>
	 */
	private void initView() {
		zcdbh = (TextView) findViewById(R.id.zcdbh);// 支持单编号
		app_person = (TextView) findViewById(R.id.app_person);// 申请人
		app_date = (TextView) findViewById(R.id.app_date); // 申请日期
		finishtime_view = (TextView) findViewById(R.id.finishtime_view);// 期望完成时间
		customer_group_view = (TextView) findViewById(R.id.customer_group_view);// 客户组
		customer_view = (TextView) findViewById(R.id.customer_view);// 使用客户
		PTName = (TextView) findViewById(R.id.PTName);// 紧急程度
		wantserviceTextView = (TextView) findViewById(R.id.wantservice);// 期望服务
		
		more_serviceTextView = (TextView) findViewById(R.id.more_service);// 其他要求
		audio_support = (TextView) findViewById(R.id.audio_support);// 附件

		audio_support.setOnClickListener(this);
		ssqyTextView = (TextView) findViewById(R.id.ssqy);// 所属区域
		lxdhTextView = (TextView) findViewById(R.id.lxdh);// 联系电话
		departTextView = (TextView) findViewById(R.id.depart);// 所属部门

		finish_desc = (EditText) findViewById(R.id.finish_desc);
		findViewById(R.id.bar_return).setOnClickListener(TaskOperateActivity.this);
		findViewById(R.id.bar_save).setOnClickListener(TaskOperateActivity.this);
		findViewById(R.id.add).setOnClickListener(this);
		findViewById(R.id.minus).setOnClickListener(this);
		WorkCount = ((EditText) findViewById(R.id.WorkCount));

		support_flow_view = (WebView) findViewById(R.id.support_flow_view);
		support_flow_view.getSettings().setJavaScriptEnabled(true);
		support_flow_view.getSettings().setBuiltInZoomControls(false);
		support_flow_view.getSettings().setSupportZoom(true);
		support_flow_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		
	    support_flow_view.setWebViewClient(new WebViewClient()  
	    {
	        /* 
	    	 * Notify the host application that an error occurred while loading a resource.  说明:当网页出现错误时，自动触发 
	    	 */
	    	@Override
	    	public void onReceivedError(WebView view,int errorCode,String description,String failingUrl)
	    	{
	    		Toast.makeText(TaskOperateActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();   
	    	}
	    });	
		
		common_info_btn = (TextView) findViewById(R.id.common_info_btn);
		common_info_btn.setOnClickListener(this);
		support_flow_btn = (TextView) findViewById(R.id.support_flow_btn);
		support_flow_btn.setOnClickListener(this);
	
		
	}
	
	/**
	 * The argument fills the views even when the stored object is kept, so the screen always shows
	 * the latest data.
	 */
	public void initTaskSource(JSONObject taskJSONObject) {
		if (this.taskJSONObject == null) {
			this.taskJSONObject = taskJSONObject;
		}
		
		zcdbh.setText(taskJSONObject.optString("supnum"));
		app_person.setText(taskJSONObject.optString("Contact"));
		app_date.setText(taskJSONObject.optString("created_at"));
		customer_group_view.setText(taskJSONObject
				.optString("customGroupName"));
		customer_view.setText(taskJSONObject.optString("CustomerName"));
		finishtime_view.setText(taskJSONObject.optString("finshtime"));
		PTName.setText(taskJSONObject.optString("PTName"));
		wantserviceTextView.setText(taskJSONObject.optString("SMSContent"));
		more_serviceTextView.setText(taskJSONObject.optString("Content"));
		ssqyTextView.setText(taskJSONObject.optString("Province") + " "
				+ taskJSONObject.optString("City") + " "
				+ taskJSONObject.optString("District"));
		lxdhTextView.setText(taskJSONObject.optString("Mobile"));
		departTextView.setText(taskJSONObject.optString("DeptName"));
		// optString gives an empty string for a missing key, and the literal text "null" also
		// counts as no attachment; otherwise only the part after the last slash is shown, so
		// "x/y/a.mp3" shows "a.mp3" and a value with no slash is shown whole.
		if (taskJSONObject.optString("MUrl").trim().length() > 0
				&& !taskJSONObject.optString("MUrl").trim().equals("null")) {
			audio_support
					.setText(taskJSONObject
							.optString("MUrl")
							.substring(
									taskJSONObject.optString("MUrl")
											.lastIndexOf("/") + 1));
		} else {
			findViewById(R.id.audio_layout).setVisibility(View.GONE);
			findViewById(R.id.audio_line).setVisibility(View.GONE);
		}
		// optInt gives 0 when flowType is missing, and 0 matches neither branch below, so the
		// buttons keep their layout defaults.
		currentFlowType = taskJSONObject.optInt("flowType");
		// Turns bar_save back on after an accept press turned it off, once fresh task data
		// arrives.
		if (!findViewById(R.id.bar_save).isClickable()) {
			findViewById(R.id.bar_save).setClickable(true);
		}
		// Flag 0 is the editable mode; any other Flag hides the result form, the operate bar and
		// the return button.
		if(Flag==0){
			if (currentFlowType == -1  || currentFlowType == 1
					|| currentFlowType == 5) {
				// 待受理 或 待退回 支持待提交
				findViewById(R.id.finish_desc_layout).setVisibility(View.GONE);
				findViewById(R.id.bar_return).setVisibility(View.VISIBLE);
				findViewById(R.id.bar_save).setVisibility(View.VISIBLE);
			} else if (currentFlowType == 2) {
				// 受理中待提交
				findViewById(R.id.bar_return).setVisibility(View.GONE);
				findViewById(R.id.finish_desc_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.bar_save).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.bar_save)).setText("提交支撑结果");
			}
		}else{
			findViewById(R.id.finish_desc_layout).setVisibility(View.GONE);
			findViewById(R.id.operate_layout).setVisibility(View.GONE);
			findViewById(R.id.bar_return).setVisibility(View.GONE);
		}
		
		// A user type string starting with ",1," or containing "18" anywhere loses the operate
		// bar, whatever Flag and flow type say.
		if(UIUtils.getPType().startsWith(",1,")||UIUtils.getPType().contains("18")){
			findViewById(R.id.operate_layout).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_save:
			// Types -1, 1 and 5 move the task to State 2. Every other type goes through
			// saveInfo.
			if (currentFlowType==-1 || currentFlowType == 1 || currentFlowType == 5) {
				operateState();
				// Keeps a second accept request from being sent while the first is pending;
				// initTaskSource turns the button back on.
				findViewById(R.id.bar_save).setClickable(false);
			} else {
				saveInfo();
			}
			break;
		case R.id.minus:
			// Empty or non-numeric text in WorkCount is read as 0. The count never goes below 0.
			int count = readWorkCount();
			// For example, "3" becomes 2, while "0", "" or "abc" stay at 0.
			if (count > 0) {
				count--;
			}
			WorkCount.setText("" + count);
			break;
		case R.id.add:
			// Non-numeric text is read as 0, so "abc" becomes 1.
			count = readWorkCount();
			count++;
			WorkCount.setText("" + count);
			break;
		// Switches tabs by swapping the two buttons' backgrounds and showing only the common info
		// layout.
		case R.id.common_info_btn:
			common_info_btn.setBackgroundColor(getResources().getColor(R.color.white));
			common_info_btn.setTextColor(getResources().getColor(R.color.traffic_txt));
			support_flow_btn.setBackgroundColor(getResources().getColor(R.color.form_color));
			support_flow_btn.setTextColor(getResources().getColor(R.color.traffic_txt));
			findViewById(R.id.common_info_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.support_layout).setVisibility(View.GONE);
			
			break;
		case R.id.support_flow_btn:
			if (taskJSONObject != null) {
				// The flow page address is FLOW_URL, then the task SID, "/", then UIUtils.getId();
				// with no task loaded, nothing is loaded but the tab still switches.
				support_flow_view.loadUrl(UIUtils.FLOW_URL+taskJSONObject.optInt("SID")+"/"+UIUtils.getId());
			}
			common_info_btn.setBackgroundColor(getResources().getColor(R.color.form_color));
			common_info_btn.setTextColor(getResources().getColor(R.color.traffic_txt));
			support_flow_btn.setBackgroundColor(getResources().getColor(R.color.white));
			support_flow_btn.setTextColor(getResources().getColor(R.color.traffic_txt));
			findViewById(R.id.common_info_layout).setVisibility(View.GONE);
			findViewById(R.id.support_layout).setVisibility(View.VISIBLE);
			break;
		case R.id.audio_support:
			// 图片附件（AnnexInfo [{Path}]）逐张显示，其他附件下载后打开
			if (taskJSONObject == null) {
				break;
			}
			// A non-empty AnnexInfo array goes to TaskAnnexInfoActivity as JSON text; otherwise
			// the single MUrl file is opened through lookAnnex under the name after its last
			// slash.
			if (taskJSONObject.optJSONArray("AnnexInfo") != null && taskJSONObject.optJSONArray("AnnexInfo").length() > 0) {
				startActivity(new Intent(this, TaskAnnexInfoActivity.class)
						.putExtra("AnnexInfo", taskJSONObject.optJSONArray("AnnexInfo").toString()));
				break;
			}
			lookAnnex(taskJSONObject.optString("MUrl"), taskJSONObject
					.optString("MUrl").substring(
							taskJSONObject.optString("MUrl").lastIndexOf("/")+1), this);
			break;
		case R.id.bar_return:
			showSupportReturnPop();
			break;
		// Pressed inside the return popup; the return request is only sent from the confirmation
		// dialog.
		case R.id.return_save:
			openAppUpdateDialog(this, returnBtnRighListener, "支撑退回",
					"您确认退回此支撑单？");
			break;
		default:
			break;
		}
	}

	/**
	 * 提交支撑结果</br>
	 */
	private void saveInfo() {
		// Checks run in order: empty hours, then hours of 0 or less, then empty description, and
		// only the first failure is shown. The hours and description are sent as typed, untrimmed,
		// with request code "048" and tag 9.
		if (WorkCount.getText().toString().trim().length() == 0) { // 工时判断
			UIUtils.toast(this, R.string.error_task_no_count);
		} else if (Integer.parseInt(WorkCount.getText().toString().trim()) <= 0) {
			UIUtils.toast(this, R.string.error_task_error_count);
		} else if (finish_desc.getText().toString().trim().length() == 0) {
			UIUtils.toast(this, R.string.error_task_no_desc);
		} else {
			HashMap<String, Object> formParams = new HashMap<String, Object>();
			formParams.put("worktime", WorkCount.getText().toString());
			formParams.put("ConfirmDesc", finish_desc.getText().toString());
			formParams.put("SID", taskJSONObject.optInt("SID"));
			SyncTask syncTask = new SyncTask(this, formParams, "048",
					9);
			syncTask.execute();
		}
		
	}

	/**
	 * Returns 0 for empty or non-numeric text, so the add and minus buttons never throw.
	 */
	private int readWorkCount() {
		try {
			return Integer.parseInt(WorkCount.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Accepts the task by asking for State 2 with request code "087" and tag 129.
	 */
	private void operateState() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("SID", taskJSONObject.optInt("SID"));
		formParams.put("State", 2);
		SyncTask syncTask = new SyncTask(this, formParams, "087",
				129);
		syncTask.execute();

	}

	private EditText Comment = null;

	/**
	 * Comment is the field in the most recent popup from showSupportReturnPop; the return asks for
	 * State 6 with the untrimmed reason as Remark, using code "087" and tag 123.
	 */
	private void returnSupport() {
		if (Comment.getText().toString().trim().length() == 0) {
			UIUtils.toast(this, R.string.return_reason);
		} else {
			HashMap<String, Object> formParams = new HashMap<String, Object>();
			formParams.put("SID", taskJSONObject.optInt("SID"));
			formParams.put("State", 6);
			formParams.put("Remark", Comment.getText().toString());
			SyncTask syncTask = new SyncTask(this, formParams, "087",
					123);
			syncTask.execute();
		}
	}

	/**
	 * 关闭pop
	 */
	public void setPopupWindowShow() {

		// mPopupWindow is created by showSupportReturnPop, and the check makes a second call do
		// nothing.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	
	/**
	 * Storing the new flow type first makes the next bar_save press follow it. Type 2 turns the
	 * screen into the result form and reloads the flow page. Type 6 hides the form and operate
	 * bar. Other values only store the type.
	 */
	public void operateLayoutView(int flowType){
		currentFlowType =flowType;
		switch (flowType) {
		case 2:
			// 受理中待提交
			findViewById(R.id.bar_return).setVisibility(View.GONE);
			findViewById(R.id.finish_desc_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.bar_save).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.bar_save)).setText("提交支撑结果");
			support_flow_view.reload();
			break;
		case 6:
			findViewById(R.id.finish_desc_layout).setVisibility(View.GONE);
			findViewById(R.id.operate_layout).setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Each call inflates a new popup and replaces Comment, so returnSupport always reads the
	 * reason typed in the newest popup.
	 */
	private void showSupportReturnPop() {
		mPopView = LayoutInflater.from(this).inflate(
				R.layout.fragment_support_return_pop, null);
		mPopupWindow = new PopupWindow(mPopView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#00000022")));
		View v = mPopView.findViewById(R.id.main_body);
		// An alpha of 200 out of 255 leaves the popup body slightly see-through.
		v.getBackground().setAlpha(200); // 设置弹出层背景的透明度

		Comment = (EditText) mPopView.findViewById(R.id.EmendInfo);
		mPopView.findViewById(R.id.return_save).setOnClickListener(this);
		// Outside touches and a focusable window let the user close the popup by tapping outside
		// it or pressing back, and let the reason field take typing.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.app_pop);
		mPopupWindow.setFocusable(true);
		// The popup fills the screen, so the bottom gravity only matters for the slide animation
		// set in app_pop.
		mPopupWindow.showAtLocation((View) findViewById(R.id.main_body),
				Gravity.BOTTOM, 0, 0);

		mPopupWindow.update();
	}

}
