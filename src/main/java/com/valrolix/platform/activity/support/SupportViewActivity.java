/*
 * Shows one support order and lets the current user act on it: approve, report, return, finish,
 * append, rate and comment, or record a signing. onCreate reads the order JSON and the Source,
 * AuditState, ID, pType and DataSource flags from the launch extras. Each onResume sends request
 * "092" with the stored SID through SyncTask. initTaskSource fills the fields from an order JSON
 * and picks which action bars show, using the order's State, flowType and ReportId and the user's
 * city, pType and id from UIUtils. Popups share mPopupWindow, mPopView, Comment, SignDate,
 * SignTime and isSign, and each popup's save button sends its own SyncTask request.
 */
package com.valrolix.platform.activity.support;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valrolix.platform.R;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.ui.widget.DateTimePickerActivityDialog;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.text.NumberFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single onClick switch serves the screen's buttons and also the buttons inside each popup,
 * which register this activity when inflated, so every new popup button needs its own id and case
 * there.
 */
public class SupportViewActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * zcmyd is not bound by initView; showFileOperateBottomPop binds it when it inflates the
	 * comment popup, so the add_myd and minus_myd cases work only after that popup exists.
	 */
	private TextView zcdbh, app_person, app_date, finishtime_view,
			customer_view, customer_group_view, audio_support, PTName,
			wantserviceTextView, more_serviceTextView, ssqyTextView,
			lxdhTextView, departTextView, bar_save, bar_report, bar_return,
			common_info_btn, support_flow_btn, zcmyd,bar_append,issign;
	/**
	 * Set to null in onDestroy after the WebView is destroyed.
	 */
	private WebView support_flow_view;
	/**
	 * Comment is rebound by the comment, return and report popups to their own text field, so
	 * reportInfo, returnSupport and schemeComment read whichever of these popups was opened last.
	 */
	private EditText Comment, SignDate, SignTime;
	private TextView SignDateView, SignInfoView, WorkCountView;

	/**
	 * Its checked state drives isSign and whether the sign inputs show.
	 */
	private CheckBox SignRadioGroup;

	/**
	 * Loading dialog for the flow chart page, shown while loading and dismissed at progress 100 or
	 * in onDestroy.
	 */
	private Dialog mDialog;
	/**
	 * Held per instance of this screen. onCreate sets it from the JsonString
	 * extra, and each initTaskSource call replaces it.
	 */
	private JSONObject taskJSONObject;
	Intent intent;
	/**
	 * Raw text of the JsonString extra, parsed into taskJSONObject in onCreate.
	 */
	private String taskJson = "";
	/**
	 * Sent with every requestByID call; stays 0 when the extra is absent.
	 */
	private int pType;
	/**
	 * Source 2 enables the approval-side bars in initTaskSource, and any other Source shows only
	 * the comment and sign actions. AuditState starts from its extra but is recomputed in
	 * initTaskSource when DataSource is 1.
	 */
	private int Source = 0, AuditState = 0, DataSource = 0;
	public static final int HTTP_REQUEST_SUCCESS = -1;
	public static final int HTTP_REQUEST_ERROR = 0;

	/**
	 * Held per instance like taskJSONObject. onResume reloads the order by this id.
	 */
	private int SID = 0;

	/**
	 * Only one popup is held at a time: each show method replaces both fields, so only the latest
	 * popup can be dismissed through them.
	 */
	private PopupWindow mPopupWindow;
	private View mPopView;
	private String zcmyd_value = "5";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound by initView before any extras are read. The fields are filled later,
		// when initTaskSource runs.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_view_layout);
		mContext = this;
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
				R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(
				getString(R.string.SupportInfo), 0, true);
		getActivityHelper().setActionNullBarIconButton(0,
				R.string.description_home, 0, "");
		initView();
		Bundle bundle = getIntent().getExtras();
		try {

			if (bundle.containsKey("Source"))
				Source = bundle.getInt("Source", 0);
			if (bundle.containsKey("AuditState"))
				AuditState = bundle.getInt("AuditState", 0);
			// Parsing the JSON sets only taskJSONObject and SID here. When the ID extra is also
			// present it wins, because it is read afterwards.
			if (bundle.containsKey("JsonString")) {
				taskJson = bundle.getString("JsonString");

				taskJSONObject = new JSONObject(taskJson);
				SID = taskJSONObject.optInt("SID");

			}
			// Because the catch surrounds the whole block, a malformed JsonString skips the ID,
			// pType and DataSource reads and leaves them at their defaults.
			if (bundle.containsKey("ID"))
				SID = bundle.getInt("ID", 0);
			if (bundle.containsKey("pType"))
				pType = bundle.getInt("pType", 0);
			if (bundle.containsKey("DataSource"))
				DataSource = bundle.getInt("DataSource", 0);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initView() {

		zcdbh = (TextView) findViewById(R.id.bh);
		app_person = (TextView) findViewById(R.id.app_person);
		app_date = (TextView) findViewById(R.id.app_date);
		customer_group_view = (TextView) findViewById(R.id.customer_group_view);
		customer_view = (TextView) findViewById(R.id.customer_view);
		finishtime_view = (TextView) findViewById(R.id.finishtime_view);
		PTName = (TextView) findViewById(R.id.PTName);
		audio_support = (TextView) findViewById(R.id.audio_support);
		audio_support.setOnClickListener(this);

		wantserviceTextView = (TextView) findViewById(R.id.wantservice);
		more_serviceTextView = (TextView) findViewById(R.id.more_service);
		ssqyTextView = (TextView) findViewById(R.id.ssqy);
		lxdhTextView = (TextView) findViewById(R.id.lxdh);
		departTextView = (TextView) findViewById(R.id.depart);
		issign = (TextView)findViewById(R.id.issign);

		bar_save = (TextView) findViewById(R.id.bar_save);
		bar_save.setOnClickListener(this);
		bar_report = (TextView) findViewById(R.id.bar_report);
		bar_report.setOnClickListener(this);
		bar_return = (TextView) findViewById(R.id.bar_return);
		bar_return.setOnClickListener(this);
		bar_append = (TextView) findViewById(R.id.bar_append);
		bar_append.setOnClickListener(this);

		support_flow_view = (WebView) findViewById(R.id.support_flow_view);
		// Built once here and reused on every flow chart load.
		mDialog = UIUtils.createLoadingDialog(this,
				"流程图加载中，请稍后..........");
		// JavaScript is on for the flow page. Zoom is allowed, but the on-screen zoom buttons are
		// hidden.
		support_flow_view.getSettings().setJavaScriptEnabled(true);
		support_flow_view.getSettings().setBuiltInZoomControls(false);
		support_flow_view.getSettings().setSupportZoom(true);
		support_flow_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		support_flow_view.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				SupportViewActivity.this.setProgress(progress * 1000);
			}
		});

		// A failed page load shows a short toast with the WebView's error description.
		support_flow_view.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(SupportViewActivity.this,
						"Oh no! " + description, Toast.LENGTH_SHORT).show();
			}
		});

		// Shows the loading dialog on any progress below 100, without it being cancelable by an
		// outside touch, and dismisses it at 100. Reaching 100 also allows network images to load.
		support_flow_view.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				if (newProgress == 100) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					support_flow_view.getSettings().setBlockNetworkImage(false);
				} else {
					if (!mDialog.isShowing()) {
						mDialog.setCanceledOnTouchOutside(false);
						mDialog.show();
					}
				}
			}
		});

		// These two buttons act as tabs between the order details and the flow chart.
		common_info_btn = (TextView) findViewById(R.id.common_info_btn);
		common_info_btn.setOnClickListener(this);
		support_flow_btn = (TextView) findViewById(R.id.support_flow_btn);
		support_flow_btn.setOnClickListener(this);

	}

	/**
	 * Replaces taskJSONObject, refills every field from it, then sets which bars show. Missing
	 * keys read as "" through optString and as 0 through optInt, so absent data leaves fields
	 * blank and fails the numeric tests.
	 */
	public void initTaskSource(JSONObject json) {
		taskJSONObject = json;

		zcdbh.setText(taskJSONObject.optString("supnum"));
		app_date.setText(taskJSONObject.optString("created_at"));
		finishtime_view.setText(taskJSONObject.optString("finshtime"));
		app_person.setText(taskJSONObject.optString("Contact"));
		PTName.setText(taskJSONObject.optString("PTName"));
		customer_group_view.setText(taskJSONObject.optString("customGroupName"));
		customer_view.setText(taskJSONObject.optString("CustomerName"));

		// Rejects a blank MUrl and the literal text null. The label shows only the part after the
		// last slash, so "a/b/c.mp3" shows "c.mp3". With no slash, lastIndexOf gives -1 and the
		// whole value shows.
		if (taskJSONObject.optString("MUrl").trim().length() > 0
				&& !taskJSONObject.optString("MUrl").trim().equals("null")) {

			audio_support.setText(taskJSONObject.optString("MUrl").substring(
					taskJSONObject.optString("MUrl").lastIndexOf("/") + 1));
		} else {
			// This method never sets these rows visible again, so they stay hidden after a later
			// reload even if that order has an MUrl.
			this.findViewById(R.id.audio_layout).setVisibility(View.GONE);
			this.findViewById(R.id.audio_line).setVisibility(View.GONE);
		}

		wantserviceTextView.setText(taskJSONObject.optString("SMSContent"));
		more_serviceTextView.setText(taskJSONObject.optString("Content"));
		// Province, City and District are joined with single spaces.
		ssqyTextView.setText(taskJSONObject.optString("Province") + " "
				+ taskJSONObject.optString("City") + " "
				+ taskJSONObject.optString("District"));
		lxdhTextView.setText(taskJSONObject.optString("Mobile"));
		departTextView.setText(taskJSONObject.optString("DeptName"));
		
		// Any positive IsSign shows the signing row. IsSign 1 shows the SignTime date formatted
		// yyyy-MM-dd with the signed label. Any other positive value, such as 2, shows the
		// not-signed text.
		if(taskJSONObject.optInt("IsSign")>0){
			this.findViewById(R.id.issign_layout).setVisibility(View.VISIBLE);
			this.findViewById(R.id.issign_view).setVisibility(View.VISIBLE);
			if (taskJSONObject.optInt("IsSign") == 1) {
				issign.setText(UIUtils.getDateTimeByFormat(taskJSONObject.optString("SignTime"), "yyyy-MM-dd")+"  签约");
			}else{
				issign.setText("不签约");
			}
			
		}else{
			this.findViewById(R.id.issign_layout).setVisibility(View.GONE);
			this.findViewById(R.id.issign_view).setVisibility(View.GONE);
		}
		
		if (taskJSONObject.optInt("stars")>0) {
	        double s = taskJSONObject.optInt("stars") / 5.0;
	        System.out.println("小数："+s);
	        
	        NumberFormat numberFormat = NumberFormat
	                .getPercentInstance();
	        numberFormat.setMinimumFractionDigits(2);
		}
		// AuditState 1 allows approval, and AuditState 2 allows append. State 5 with flowType 0
		// gives 1 for a pType containing "20". For another pType and a city name without 省公司, none
		// of the second test's parts match, so it gives 3.
		if(DataSource==1){
			if (taskJSONObject.optInt("State") == 0
					|| (taskJSONObject.optInt("State") == 7 && UIUtils
							.getCityName().contains("省公司"))||(UIUtils.getPType().contains("20") && (taskJSONObject.optInt("flowType") == 5 ||taskJSONObject.optInt("State") == 5))) {
				AuditState = 1;
			} else if ((taskJSONObject.optInt("State") == 1 || taskJSONObject
					.optInt("flowType") == 1)
					|| (taskJSONObject.optInt("State") == 2 || taskJSONObject
							.optInt("flowType") == 2)
					|| (taskJSONObject.optInt("State") == 3 || taskJSONObject
							.optInt("flowType") == 3)
					|| (UIUtils.getCityName().contains("省公司")
							&& taskJSONObject.optInt("State") == 5)||(!UIUtils.getPType().contains("20") && taskJSONObject.optInt("flowType") == 5)) {
				AuditState = 2;
			} else {
				AuditState = 3;
			}
		}
		
		// All approval-side bars are decided only for Source 2. Later checks can overwrite
		// bar_save's text set by earlier ones.
		if (Source == 2) {

			// bar_save becomes the approval button only when the order's ReportId differs from the
			// current user's id. Outside flowType 6, this also needs AuditState 1; under flowType
			// 6 it needs State 7 and a 省公司 city.
			if ((taskJSONObject.optInt("State") == 0
					|| taskJSONObject.optInt("State") == 5
					|| taskJSONObject.optInt("flowType") == 0
					|| taskJSONObject.optInt("flowType") == 5 || taskJSONObject
					.optInt("State") == 7)) {
				if (AuditState == 1) {
					if((taskJSONObject.optInt("flowType") != 6 || (taskJSONObject.optInt("State") == 7&&UIUtils.getCityName().contains("省公司")))){
						if (taskJSONObject.optInt("ReportId") != UIUtils.getId()) {
							bar_save.setText(R.string.support_approval);
							bar_save.setVisibility(View.VISIBLE);
						}
						
						// For a user outside a 省公司 city, report is hidden once ReportId is set and
						// shown only for State 0 with ReportId 0. A 省公司 user never gets it.
						if (!UIUtils.getCityName().contains("省公司")) {
							if (taskJSONObject.optInt("ReportId") > 0) {
								bar_report.setVisibility(View.GONE);
							} else if (taskJSONObject.optInt("State") == 0) {
								bar_report.setVisibility(View.VISIBLE);
							}
						}else{
							bar_report.setVisibility(View.GONE);
						}
					}
				}
			}
			// Finish on State 2 needs num_3 plus num_6 to equal num_all. For example, num_all 4
			// with num_3 1 and num_6 3 shows it, but num_6 2 does not. A missing num object never
			// shows it.
			JSONObject numJson = taskJSONObject.optJSONObject("num");

			if(!UIUtils.getPType().toString().trim().contains("20")){
			if ((taskJSONObject.optInt("State") == 2
					&& (taskJSONObject.optInt("ReportId") != UIUtils.getId() || taskJSONObject
							.optInt("ReportId") == 0) && numJson != null
					&& (numJson.optInt("num_3") + numJson.optInt("num_6")) == numJson
							.optInt("num_all"))
					) {
	    		bar_save.setText(R.string.finish);
				bar_save.setVisibility(View.VISIBLE);
			}
			// State 3 offers finish without the num check, again only when the user is not the
			// order's reporter or no reporter is set.
			if (taskJSONObject.optInt("State") == 3 && (taskJSONObject.optInt("ReportId") != UIUtils.getId() || taskJSONObject
					.optInt("ReportId") == 0)) {
	    		bar_save.setText(R.string.finish);
				bar_save.setVisibility(View.VISIBLE);
			}
			}
			
			// Return uses the same flowType 6 and reporter conditions as the approval button.
			if ((taskJSONObject.optInt("flowType") != 6 || (taskJSONObject.optInt("State") == 7&&UIUtils.getCityName().contains("省公司")))&& AuditState == 1
					&& taskJSONObject.optInt("ReportId") != UIUtils.getId()) {
				bar_return.setVisibility(View.VISIBLE);
			}
			// All three alternatives require AuditState 2. States 1 and 2 also exclude the
			// reporter, while State 5 does not.
			if ((AuditState == 2
					&& (taskJSONObject.optInt("State") == 1
							&& (taskJSONObject.optInt("ReportId") != UIUtils.getId() || taskJSONObject
									.optInt("ReportId") == 0)
							|| (taskJSONObject.optInt("State") == 2 && (taskJSONObject
									.optInt("ReportId") != UIUtils.getId() || taskJSONObject
									.optInt("ReportId") == 0)) || taskJSONObject
							.optInt("State") == 5))) {
				if(taskJSONObject.optInt("State") == 5){
					// For State 5, append shows only when the counts differ: num_all 4 against
					// num_3 1 plus num_6 2 shows it. A missing num object hides it.
					if(numJson!=null && numJson.optInt("num_all") !=(numJson.optInt("num_3") + numJson.optInt("num_6"))){
						bar_append.setVisibility(View.VISIBLE);
					}
				}else{
					bar_append.setVisibility(View.VISIBLE);
				}
			}
		// States 4, 6 and 8 hide all four bars, overriding what the checks above set.
		if (taskJSONObject.optInt("State") == 4
				|| taskJSONObject.optInt("State") == 6 || taskJSONObject.optInt("State") == 8) {
			bar_save.setVisibility(View.GONE);
			bar_report.setVisibility(View.GONE);
			bar_return.setVisibility(View.GONE);
			bar_append.setVisibility(View.GONE);
		}
		} else {
			// Outside Source 2, State 4 turns bar_save into the comment button, which onClick
			// routes to the comment popup. Sign shows only for Source 1, State 8 and IsSign 0.
			if (taskJSONObject.optInt("State") == 4) {
				bar_save.setText(R.string.comment_scheme);
				bar_save.setVisibility(View.VISIBLE);

			}
			findViewById(R.id.bar_sign).setOnClickListener(this);
			if(taskJSONObject.optInt("IsSign")==0 && (taskJSONObject.optInt("State") == 8) && Source == 1){
				findViewById(R.id.bar_sign).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.bar_sign).setVisibility(View.GONE);
			}
		}
		
		// Runs last, so for a pType starting with ",1," or containing "18" it hides the four bars
		// whatever Source gives. bar_sign is not affected.
		if(UIUtils.getPType().startsWith(",1,")||UIUtils.getPType().contains("18")){
			bar_save.setVisibility(View.GONE);
			bar_report.setVisibility(View.GONE);
			bar_return.setVisibility(View.GONE);
			bar_append.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_save:

			// The branches here match the labels that initTaskSource gave bar_save. State 2 with
			// AuditState other than 1, or State 3, opens the finish screen. State 4 with any Source
			// other than 2 opens the comment popup. Anything else is approval, which goes to person selection.
			if (((taskJSONObject.optInt("State") == 2  && AuditState != 1) || taskJSONObject
					.optInt("State") == 3)
					&& Source == 2) {
				// No result handling appears in this class. The order is refetched by onResume
				// when the finish screen closes.
				intent = new Intent();
				intent.setClass(mContext, SupportFinishActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("SID",
						taskJSONObject.optInt("SID"));
				intent.putExtras(bundle);
				startActivityForResult(intent, REUQEST_CODE_PERSON);
			} else if (taskJSONObject.optInt("State") == 4 && Source != 2) {
				// 评价功能
				showFileOperateBottomPop();

			} else {
				saveInfo();
			}
			break;
		// The chosen tab gets a white background and the other gets form_color. Only the visible
		// layout changes; nothing is reloaded.
		case R.id.common_info_btn:
			common_info_btn
					.setBackgroundColor(getResources().getColor(R.color.white));
			common_info_btn
					.setTextColor(getResources().getColor(R.color.traffic_txt));
			support_flow_btn.setBackgroundColor(getResources().getColor(
					R.color.form_color));
			support_flow_btn.setTextColor(getResources().getColor(
					R.color.traffic_txt));

			findViewById(R.id.common_info_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.support_layout).setVisibility(View.GONE);

			break;
		case R.id.support_flow_btn:

			// The URL is FLOW_URL followed by the SID, a slash and the user id, so SID 15 and id 3
			// append "15/3". The page reloads on every tap of this tab.
			support_flow_view.loadUrl(UIUtils.FLOW_URL
					+ taskJSONObject.optInt("SID") + "/" + UIUtils.getId()
					+ "");

			common_info_btn.setBackgroundColor(getResources().getColor(
					R.color.form_color));
			common_info_btn
					.setTextColor(getResources().getColor(R.color.traffic_txt));
			support_flow_btn
					.setBackgroundColor(getResources().getColor(R.color.white));
			support_flow_btn.setTextColor(getResources().getColor(
					R.color.traffic_txt));

			findViewById(R.id.common_info_layout).setVisibility(View.GONE);
			findViewById(R.id.support_layout).setVisibility(View.VISIBLE);

			break;
		case R.id.audio_support:
			// Passes the full MUrl and the same file-name part that the label shows.
			lookAnnex(
					taskJSONObject.optString("MUrl"),
					taskJSONObject.optString("MUrl").substring(
							taskJSONObject.optString("MUrl").lastIndexOf("/") + 1),
					this);
			break;
		case R.id.bar_return:
			showSupportReturnPop();
			break;
		case R.id.bar_report:
			showFileReportBottomPop();
			break;
		// Append takes the same path as approval: person selection for this SID.
		case R.id.bar_append:
			saveInfo();
			break;
		case R.id.bar_sign:
			showSignPop();
			break;
		// An empty field reads as 1, and a positive value drops by one, so "3" becomes "2". These
		// buttons are hidden when the order already has stars, which is when zcmyd holds a
		// suffixed score.
		case R.id.minus_myd:// 满意度分数减
			int minus_myd = 1;
			if (zcmyd.getText().toString().trim().length() > 0) {
				minus_myd = Integer.parseInt(zcmyd.getText().toString());
				if (minus_myd > 0) {
					minus_myd--;
				} else {
					minus_myd = 1;
				}
			}

			zcmyd.setText(minus_myd + "");

			break;
		// An empty field reads as 0, so the first tap gives 1. At 5, the toast shows and the value
		// stays 5.
		case R.id.add_myd:
			int add_myd = 0;
			if (zcmyd.getText().toString().trim().length() > 0) {
				add_myd = Integer.parseInt(zcmyd.getText().toString());
			}
			if (add_myd < 5) {
				add_myd++;
			} else {
				UIUtils.toast(this, "分值最高5分");
			}
			zcmyd.setText(add_myd + "");

			break;

		// The dialog gets returnBtnRighListener, so returnSupport runs from its confirm button
		// rather than directly from this tap.
		case R.id.return_save:
			openAppUpdateDialog(this,
					returnBtnRighListener,
					"支撑退回", "您确认退回此支撑单？");
			break;
		case R.id.save_sign:
			saveSign();
			break;
		// Same pattern as return_save: reportInfo runs from the dialog's confirm button.
		case R.id.task_report:
			openAppUpdateDialog(this,
					reportBtnRighListener,
					"支撑上报","您确认上报此支撑单？");
			break;
		}
	}

	private View.OnClickListener returnBtnRighListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			returnSupport();
		}
	};
	private View.OnClickListener reportBtnRighListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			reportInfo();
		}
	};
	/**
	 * Save button of the comment popup; it validates and sends through schemeComment.
	 */
	private View.OnClickListener saveBtnRighListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			schemeComment();
		}
	};

	private void finishInfo() {

	}

	/**
	 * Needs a non-blank reason, though the untrimmed text is sent. Sends SID and Reason as request
	 * "107" with code 9.
	 */
	private void reportInfo() {
		if (Comment.getText().toString().trim().length() == 0) {
			UIUtils.toast(this, R.string.report_reason);
		} else {
			HashMap<String, Object> formParams = new HashMap<String, Object>();
			formParams.put("SID", taskJSONObject.optInt("SID"));
			formParams.put("Reason", Comment.getText().toString());

			new SyncTask(SupportViewActivity.this, formParams, "107",
					9, R.string.saving)
					.execute();
		}
	}

	/**
	 * Passes only the SID to person selection and finishes this screen, so going back from there
	 * does not return here.
	 */
	private void saveInfo() {
		Intent intent = new Intent();
		intent.setClass(this, PersonSelectActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("SID", taskJSONObject.optInt("SID"));
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * 1 while a sign checkbox is checked. The comment and sign popups share it, and opening a new
	 * popup does not reset it.
	 */
	private int isSign = 0;

	/**
	 * Comment and rating popup below the divider line. It is read-only for State 8, shows the
	 * recorded signing when IsSign is 1, and otherwise offers comment, rating and optional signing
	 * inputs.
	 */
	private void showFileOperateBottomPop() {

		mPopView = LayoutInflater.from(this).inflate(
				R.layout.fragment_support_comment_pop, null);

		mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#ffffffff")));

		// These rebinds make schemeComment read this popup's fields.
		Comment = (EditText) mPopView.findViewById(R.id.Comment);
		WorkCountView = (TextView) mPopView.findViewById(R.id.WorkCount);
		SignInfoView = (TextView) mPopView.findViewById(R.id.SignInfoView);
		SignDateView = (TextView) mPopView.findViewById(R.id.SignDateView);

		mPopView.findViewById(R.id.ivTitleBtnRigh).setVisibility(View.GONE);
		mPopView.findViewById(R.id.ivTitleBtnRigh_Text).setVisibility(
				View.VISIBLE);
		mPopView.findViewById(R.id.ivTitleBtnRigh_Text).setOnClickListener(
				saveBtnRighListener);

		((TextView) mPopView.findViewById(R.id.ivTitleName))
				.setText(R.string.my_comment);
		zcmyd = (TextView) mPopView.findViewById(R.id.zcmyd);
		mPopView.findViewById(R.id.add_myd).setOnClickListener(this);
		mPopView.findViewById(R.id.minus_myd).setOnClickListener(this);
		((TextView) mPopView.findViewById(R.id.ivTitleBtnRigh_Text))
				.setText(R.string.save);
		((ImageView) mPopView.findViewById(R.id.ivTitleBtnLeft))
				.setBackgroundResource(R.drawable.ic_title_home);
		((ImageView) mPopView.findViewById(R.id.ivTitleBtnLeft))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mPopupWindow != null && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
					}
				});

		// Unchecking clears SignDate, which is bound just below, before the popup can be shown and
		// touched.
		SignRadioGroup = (CheckBox) mPopView.findViewById(R.id.SignRadioGroup);
		SignRadioGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mPopView.findViewById(R.id.sign_layout).setVisibility(
							View.VISIBLE);
					mPopView.findViewById(R.id.sign_title_layout)
							.setVisibility(View.VISIBLE);
					isSign = 1;
				} else {
					mPopView.findViewById(R.id.sign_layout).setVisibility(
							View.GONE);
					mPopView.findViewById(R.id.sign_title_layout)
							.setVisibility(View.GONE);
					isSign = 0;
					SignDate.setText("");
				}
			}
		});

		SignDate = (EditText) mPopView.findViewById(R.id.SignDate);
		SignDate.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Opens the picker on the first touch and returns false, so the EditText still
				// gets the touch itself. SignDate passes 1 and SignTime passes 2.
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					DateTimePickerActivityDialog dateTimePicKDialog = new DateTimePickerActivityDialog(
							SupportViewActivity.this);
					dateTimePicKDialog.dateTimePicKDialog(SignDate, 1);
				}
				return false;
			}
		});

		SignTime = (EditText) mPopView.findViewById(R.id.SignTime);
		SignTime.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					DateTimePickerActivityDialog dateTimePicKDialog = new DateTimePickerActivityDialog(
							SupportViewActivity.this);
					dateTimePicKDialog.dateTimePicKDialog(SignTime, 2);
				}
				return false;

			}
		});

		// State 8 shows the stored comment, blocks focus so it cannot be edited, and hides the
		// save and sign controls.
		if (taskJSONObject.optInt("State") == 8) {
			Comment.setText(taskJSONObject.optString("CommentContent"));
			Comment.setFocusable(false);
			Comment.setFocusableInTouchMode(false);

			mPopView.findViewById(R.id.ivTitleBtnRigh).setVisibility(View.GONE);
			mPopView.findViewById(R.id.ivTitleBtnRigh_Text).setVisibility(
					View.GONE);
			SignRadioGroup.setVisibility(View.GONE);
			SignDate.setVisibility(View.GONE);
			SignTime.setVisibility(View.GONE);
		} else {

			// For an order already signed, the inputs are replaced by the signed label and the
			// stored SignTime.
			if (taskJSONObject.optInt("IsSign") == 1) {
				SignDate.setVisibility(View.GONE);
				SignTime.setVisibility(View.GONE);
				SignInfoView.setVisibility(View.VISIBLE);
				SignDateView.setVisibility(View.VISIBLE);
				SignRadioGroup.setVisibility(View.GONE);
				SignInfoView.setText("已签约");
				SignDateView.setText(taskJSONObject.optString("SignTime"));
			}
		}
		// WorkTime is shown as stored, with a unit suffix.
		WorkCountView.setText(taskJSONObject.optString("WorkTime") + "天");
		// An existing rating is shown with a suffix and cannot be changed. Without one, zcmyd
		// keeps the layout's own starting text.
		if (taskJSONObject.optInt("stars")>0) {
			zcmyd.setBackgroundResource(0);
			zcmyd.setText(taskJSONObject.optInt("stars")+"分");
			mPopView.findViewById(R.id.add_myd).setVisibility(View.GONE);
			mPopView.findViewById(R.id.minus_myd).setVisibility(View.GONE);
		}else{
			mPopView.findViewById(R.id.add_myd).setVisibility(View.VISIBLE);
			mPopView.findViewById(R.id.minus_myd).setVisibility(View.VISIBLE);
		}
		mPopupWindow.setAnimationStyle(R.style.app_pop);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Height is set to the full screen height, and the popup is anchored below devide_line.
		mPopupWindow.setHeight(UIUtils.SCREEN_HEIGHT);

		mPopupWindow.showAsDropDown(findViewById(R.id.devide_line));

		mPopupWindow.update();
	}

	/**
	 * Full-screen return popup with a translucent background. main_body's background alpha is 200
	 * of 255. Its confirm button goes through return_save in onClick.
	 */
	private void showSupportReturnPop() {
		mPopView = LayoutInflater.from(this).inflate(
				R.layout.fragment_support_return_pop, null);
		mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#00000022")));
		View v = mPopView.findViewById(R.id.main_body);
		v.getBackground().setAlpha(200);
		Comment = (EditText) mPopView.findViewById(R.id.EmendInfo);

		mPopView.findViewById(R.id.return_save).setOnClickListener(this);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.app_pop);
		mPopupWindow.setFocusable(true);

		mPopupWindow.showAtLocation(
				(View) SupportViewActivity.this.findViewById(R.id.main_body),
				Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();
	}

	/**
	 * Sign-only popup. The checkbox toggles just sign_layout here, and save_sign goes to saveSign.
	 */
	private void showSignPop() {
		mPopView = LayoutInflater.from(this).inflate(
				R.layout.fragment_support_sign_pop, null);
		mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#00000022")));
		View v = mPopView.findViewById(R.id.main_body);
		v.getBackground().setAlpha(200);

		SignRadioGroup = (CheckBox) mPopView.findViewById(R.id.SignRadioGroup);

		SignRadioGroup
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mPopView.findViewById(R.id.sign_layout)
									.setVisibility(View.VISIBLE);
							isSign = 1;
						} else {
							mPopView.findViewById(R.id.sign_layout)
									.setVisibility(View.GONE);
							isSign = 0;
							SignDate.setText("");
						}
					}
				});

		SignDate = (EditText) mPopView.findViewById(R.id.SignDate);
		SignDate.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					DateTimePickerActivityDialog dateTimePicKDialog = new DateTimePickerActivityDialog(
							SupportViewActivity.this);
					dateTimePicKDialog.dateTimePicKDialog(SignDate, 1);
				}
				return false;
			}
		});

		SignTime = (EditText) mPopView.findViewById(R.id.SignTime);
		SignTime.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					DateTimePickerActivityDialog dateTimePicKDialog = new DateTimePickerActivityDialog(
							SupportViewActivity.this);
					dateTimePicKDialog.dateTimePicKDialog(SignTime, 2);
				}
				return false;

			}
		});

		mPopView.findViewById(R.id.save_sign).setOnClickListener(this);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.app_pop);
		mPopupWindow.setFocusable(true);

		mPopupWindow.showAtLocation(
				(View) SupportViewActivity.this.findViewById(R.id.main_body),
				Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();
	}

	/**
	 * Needs a non-blank remark. State 66 is sent for a pType containing "20", and 6 otherwise.
	 * Sent as request "087" with code 110.
	 */
	private void returnSupport() {
		if (Comment.getText().toString().trim().length() == 0) {
			UIUtils.toast(this, R.string.return_reason);
		} else {
			HashMap<String, Object> formParams = new HashMap<String, Object>();
			formParams.put("SID", taskJSONObject.optInt("SID"));
			if(UIUtils.getPType().contains("20")){
				formParams.put("State", 66);
			}else{
				formParams.put("State", 6);
			}
			formParams.put("Remark", Comment.getText().toString());

			new SyncTask(SupportViewActivity.this, formParams, "087",
					110, R.string.saving)
					.execute();
		}
	}

	/**
	 * Dismisses whichever popup was opened last, if it is showing.
	 */
	public void setPopupWindowShow() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Marks the order as returned on screen. Return and report are hidden, and bar_save keeps
	 * showing but ignores clicks.
	 */
	public void operateView() {
		bar_return.setVisibility(View.GONE);
		bar_report.setVisibility(View.GONE);
		bar_save.setClickable(false); 
		bar_save.setText("已退回");
	}

	/**
	 * Needs a comment, and a sign date when signing is ticked. stars is sent as zcmyd's text.
	 * SignTime is the date, a space and the time, so both empty gives a single space.
	 */
	private void schemeComment() {
		if (Comment.getText().toString().trim().length() == 0) {
			UIUtils.toast(this, R.string.error_comment_content);
		} else if (isSign == 1 && SignDate.getText().toString().length() == 0) {
			UIUtils.toast(this, R.string.error_support_sign_date);
		} else {
			HashMap<String, Object> formParams = new HashMap<String, Object>();
			formParams.put("SID", taskJSONObject.optInt("SID"));
			formParams.put("stars", zcmyd.getText().toString());
			formParams.put("Content", Comment.getText().toString());
			formParams.put("IsSign", isSign);
			formParams.put("SignTime", SignDate.getText().toString() + " "
					+ SignTime.getText().toString());

			new SyncTask(SupportViewActivity.this, formParams, "084",
					89, R.string.saving)
					.execute();
		}
	}

	/**
	 * Needs the checkbox ticked and a date, but the time may be empty. Sent as request "118" with
	 * code 125.
	 */
	private void saveSign() {
		if (isSign == 0) {
			UIUtils.toast(this, R.string.error_support_sign);
		} else if (isSign == 1 && SignDate.getText().toString().length() == 0) {
			UIUtils.toast(this, R.string.error_support_sign_date);
		} else {
			HashMap<String, Object> formParams = new HashMap<String, Object>();
			formParams.put("SID", taskJSONObject.optInt("SID"));
			formParams.put("IsSign", isSign);
			formParams.put("SignTime", SignDate.getText().toString() + " "
					+ SignTime.getText().toString());

			new SyncTask(SupportViewActivity.this, formParams, "118",
					125, R.string.saving).execute();
		}
	}

	/**
	 * Fetches the order by SID with request "092" and code 92, without a progress text. SID is 0
	 * if no extra set it.
	 */
	private void requestByID(int ID) {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("SID", ID);
		formParams.put("pType", pType);

		new SyncTask(SupportViewActivity.this, formParams, "092",
				92).execute();
	}

	/**
	 * Report popup. Its report button goes through task_report to the confirm dialog, and Comment
	 * is bound to its reason field.
	 */
	private void showFileReportBottomPop() {

		mPopView = LayoutInflater.from(this).inflate(
				R.layout.popup_task_bottom_window, null);
		mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#00000022")));
		View v = mPopView.findViewById(R.id.main_body);
		v.getBackground().setAlpha(200);
		TextView text = (TextView) v.findViewById(R.id.task_report);
		text.setOnClickListener(this);

		Comment = (EditText) v.findViewById(R.id.ReturnContentEdit);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.app_pop);
		mPopupWindow.setFocusable(true);

		mPopupWindow.showAtLocation(
				(View) SupportViewActivity.this.findViewById(R.id.main_body),
				Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();

	}

	/**
	 * Runs after onCreate and on every later return to this screen, so the order is refetched each
	 * time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestByID(SID);
	}

	/**
	 * Dialog and popup are dismissed first. The WebView is removed from its parent before destroy
	 * and then set to null.
	 */
	@Override
	protected void onDestroy() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		if (support_flow_view != null && support_flow_view.getParent() != null) {
			support_flow_view.setVisibility(View.GONE);
			((ViewGroup) support_flow_view.getParent())
					.removeView(support_flow_view);
			support_flow_view.destroy();
			support_flow_view = null;
		}
		super.onDestroy();
	}
}
