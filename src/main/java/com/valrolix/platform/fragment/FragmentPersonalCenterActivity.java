/*
 * Builds the personal-center screen as a fragment and routes its taps to other screens.
 * onCreateView inflates the layout, and initView wires every menu row to this class as click
 * listener and sets up the share platforms. Each onResume then recomputes which rows are visible
 * from the user-type string held by UIUtils and refreshes the name, points and avatar from
 * preferences. onClick sends most rows to their own activity only when UIUtils.getId() is
 * non-zero, and otherwise shows a not-logged-in toast. The remaining entries swap a fragment into
 * the host, open a share dialog, send an SMS, show a scan popup or start an update check.
 */
package com.valrolix.platform.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrolix.platform.MainActivity;
import com.valrolix.platform.R;
import com.valrolix.platform.activity.MyBrowseRecordActivity;
import com.valrolix.platform.activity.MyCommentActivity;
import com.valrolix.platform.activity.MyDownloadActivity;
import com.valrolix.platform.activity.UpdatePasswordActivity;
import com.valrolix.platform.activity.UserRegisterActivity;
import com.valrolix.platform.activity.customer.CustomerBussinessListActivity;
import com.valrolix.platform.activity.customer.CustomerEmendManageActivity;
import com.valrolix.platform.activity.customer.CustomerManageListActivity;
import com.valrolix.platform.activity.customer.CustomerRelationListActivity;
import com.valrolix.platform.activity.customer.CustomerVisitListActivity;
import com.valrolix.platform.activity.customer.MyCustomerManageActivity;
import com.valrolix.platform.activity.distribution.DistributionCountActivity;
import com.valrolix.platform.activity.distribution.DistributionTaskActivity;
import com.valrolix.platform.activity.distribution.MyDistributionActivity;
import com.valrolix.platform.activity.distribution.MyDistributionManageActivity;
import com.valrolix.platform.activity.interaction.MyAnswerOfQuestionActivity;
import com.valrolix.platform.activity.interaction.MyQuestionToAnswerActivity;
import com.valrolix.platform.activity.interaction.WaitMeToAnswerActivity;
import com.valrolix.platform.activity.mytask.MyTaskActivity;
import com.valrolix.platform.activity.notice.NoticeActivity;
import com.valrolix.platform.activity.scheme.MyCollectionSchemeActivity;
import com.valrolix.platform.activity.share.MyFilesOnlineActivity;
import com.valrolix.platform.activity.share.MyShareFilesOnlineActivity;
import com.valrolix.platform.activity.support.MySupportManageActivity;
import com.valrolix.platform.activity.support.SupportAuditManageActivity;
import com.valrolix.platform.activity.support.SupportCountActivity;
import com.valrolix.platform.lazyload.ImageMiddleLoader;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.util.FragmentActivity;
import com.valrolix.platform.util.UIUtils;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import org.json.JSONObject;

/**
 * The fragment is its own View.OnClickListener, so a single onClick switch on view id serves every
 * row that initView registers; a row added to the layout needs both a registration in initView and
 * a case in onClick.
 */
public class FragmentPersonalCenterActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Reused by each click case that launches an activity; it is replaced with a fresh Intent
	 * every time, so no extras carry over from an earlier click.
	 */
	private Intent intent;
	private TextView Name, Points, version_code;
	private ImageView person_center_img;
	private ImageMiddleLoader imageLoader;
	/**
	 * Set from getActivity() in onCreateView and used as the Context for intents, toasts and the
	 * image loader, so it is only valid once the view has been created.
	 */
	private Activity mContext;
	private LinearLayout login_or_exit;
	private View mPopView, mBaseView;
	/**
	 * Rebuilt on every scan tap by showFileOperateTopPop; the field keeps only the most recent
	 * popup.
	 */
	private PopupWindow mPopupWindowTop;

	/**
	 * Host activity passed in by the one-argument constructor; the shown code stores it but never
	 * reads it.
	 */
	public HomeActivity homeActivity;
	
	/**
	 * Lets the host hand itself in when it creates the fragment.
	 */
	public FragmentPersonalCenterActivity(HomeActivity homeActivity){
		this.homeActivity=homeActivity;
	}

	/**
	 * Android re-creates fragments through a public no-argument constructor, for example after a
	 * configuration change, and in that case homeActivity stays null.
	 */
	public FragmentPersonalCenterActivity(){
	}
	/**
	 * Keeps the hosting activity in mContext before initView runs, because the views initView
	 * wires up are later used with mContext in onClick and onResume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// Inflated with a null parent, so layout parameters on the root of the layout file are not
		// applied against the container; the returned view is kept in mBaseView for all later
		// lookups.
		mBaseView = inflater.inflate(R.layout.activity_fragment_personal_center, null);
		initView();
		return mBaseView;
	}

	/**
	 * Runs once per view creation: it registers the click listener on each menu row, fills the
	 * version label and looks up the views that onResume refreshes. Visibility is not decided
	 * here; operateCustomerMenu does that on every resume.
	 */
	private void initView() {

		mBaseView.findViewById(R.id.person_info).setOnClickListener(this);
		mBaseView.findViewById(R.id.update_check).setOnClickListener(this);
		mBaseView.findViewById(R.id.presalesupport_layout).setOnClickListener(this);
		mBaseView.findViewById(R.id.support_approval).setOnClickListener(this);

		version_code=(TextView) mBaseView.findViewById(R.id.version_code);
		// Shows the app version name from pi behind a fixed label, so the row reflects the
		// installed build without a network call.
		version_code.setText("当前版本："+pi.versionName);

		mBaseView.findViewById(R.id.my_files).setOnClickListener(this);
		mBaseView.findViewById(R.id.my_share_files).setOnClickListener(this);
		mBaseView.findViewById(R.id.my_colletion).setOnClickListener(this);
		mBaseView.findViewById(R.id.my_download).setOnClickListener(this);
		mBaseView.findViewById(R.id.scheme_library).setOnClickListener(this);
		mBaseView.findViewById(R.id.my_customer).setOnClickListener(this);
		mBaseView.findViewById(R.id.my_customer_visit).setOnClickListener(this);
		mBaseView.findViewById(R.id.my_customer_bussiness).setOnClickListener(this);
		mBaseView.findViewById(R.id.my_park).setOnClickListener(this);
		mBaseView.findViewById(R.id.my_customer_relation).setOnClickListener(this);
		mBaseView.findViewById(R.id.my_customer_emend).setOnClickListener(this);
		mBaseView.findViewById(R.id.home_btn_notice).setOnClickListener(this);
		mBaseView.findViewById(R.id.app_scan).setOnClickListener(this);
		mBaseView.findViewById(R.id.app_share).setOnClickListener(this);
		
		mBaseView.findViewById(R.id.tab_question_my).setOnClickListener(this);
		mBaseView.findViewById(R.id.tab_answer_me).setOnClickListener(this);
		mBaseView.findViewById(R.id.tab_wait_me).setOnClickListener(this);

		mBaseView.findViewById(R.id.task_layout).setOnClickListener(this);

		mBaseView.findViewById(R.id.tab_comment_me).setOnClickListener(this);
		mBaseView.findViewById(R.id.tab_browse_me).setOnClickListener(this);
		mBaseView.findViewById(R.id.tab_update_password).setOnClickListener(this);
		mBaseView.findViewById(R.id.app_share_sms).setOnClickListener(this);
		mBaseView.findViewById(R.id.fxtj_layout).setOnClickListener(this);
		mBaseView.findViewById(R.id.wdfx_layout).setOnClickListener(this);
		mBaseView.findViewById(R.id.fxrw_layout).setOnClickListener(this);
		mBaseView.findViewById(R.id.wdtj_layout).setOnClickListener(this);
		mBaseView.findViewById(R.id.support_count).setOnClickListener(this);

		// Name, Points, login_or_exit and person_center_img are kept as fields because onResume
		// rewrites them each time the screen comes back.
		Name = (TextView)mBaseView.findViewById(R.id.Name);
		Points = (TextView)mBaseView.findViewById(R.id.Points);
		login_or_exit = (LinearLayout) mBaseView.findViewById(R.id.login_or_exit);
		login_or_exit.setOnClickListener(this);
		person_center_img = (ImageView)mBaseView.findViewById(R.id.person_center_img);
		
		Log.e("----",UIUtils.UPDATE_URL + UIUtils.getUserImage());

		// Share platforms are configured before setShareContent, so the share content is set after
		// the platforms that use it are added.
		configPlatforms();
		setShareContent("山东电信政支在线手机客户端", "", UIUtils.APP_URL);

	}

	/**
	 * 配置分享平台参数</br>
	 */
	private void configPlatforms() {

		// 添加微信平台
		addWXPlatform(UIUtils.APP_URL);
		// 添加易信平台
		addYXPlatform(UIUtils.APP_URL);
	}

	/**
	 * Calls the superclass first, then passes the result on to the SSO handler registered for this
	 * request code, so a third-party login started from the share dialog can finish.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode) ;
		// getSsoHandler returns null for request codes that do not belong to an SSO login, and
		// those results are simply ignored here.
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Derives the visible menu rows from the user's permissions. It hides everything first, then
	 * turns rows on for the super flag and for each type code found in the PType string, and
	 * finally makes three customer sub-rows follow the my_customer row. Branches only ever set
	 * VISIBLE, so a row is shown if any matching branch shows it.
	 */
	private void operateCustomerMenu(){
		// The reset has to come first because this runs on every onResume; without it, a row shown
		// for an earlier login or permission set would stay visible after the permission is gone.
		closeAllLayout();
		//客户权限控制
		UIUtils.setPType(preferences.getString("PUserType", "")) ;

		//控制客户分享中心、统计页面显示
		if(UIUtils.getIsSuper() == 1)
		{
			mBaseView.findViewById(R.id.support_count).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.zctj_line).setVisibility(View.VISIBLE);

			mBaseView.findViewById(R.id.task_layout).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.task_line).setVisibility(View.VISIBLE);

			mBaseView.findViewById(R.id.support_approval).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.zcfp_line).setVisibility(View.VISIBLE);

			mBaseView.findViewById(R.id.fxrw_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.fxrw_layout).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.wdtj_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.wdtj_layout).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.wdfx_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.wdfx_layout).setVisibility(View.VISIBLE);

			mBaseView.findViewById(R.id.my_customer).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.my_customer_visit).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.my_customer_bussiness).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.customer_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.visit_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.shangji_line).setVisibility(View.VISIBLE);

			mBaseView.findViewById(R.id.wdfx_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.wdfx_layout).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.fxrw_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.fxrw_layout).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.fxtj_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.fxtj_layout).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.wdtj_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.wdtj_layout).setVisibility(View.VISIBLE);

		}

		// Codes 0 and 17 are matched with a leading comma, so they only match a value that follows
		// a comma in the PType string; for example ",17" matches but "17" at the very start does
		// not.
		if(UIUtils.getPType().contains(",0") || UIUtils.getPType().contains(",17"))
		{
			mBaseView.findViewById(R.id.presalesupport_layout).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.presalesupport_line).setVisibility(View.VISIBLE);

			mBaseView.findViewById(R.id.wdtj_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.wdtj_layout).setVisibility(View.VISIBLE);
		}

		// contains is a plain substring test. With PType ",18" this check for 8 is true, and so is
		// the later check for 18, so both branches show their rows.
		if(UIUtils.getPType().contains("8"))
		{
			mBaseView.findViewById(R.id.my_customer).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.my_customer_visit).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.my_customer_bussiness).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.customer_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.visit_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.shangji_line).setVisibility(View.VISIBLE);

			mBaseView.findViewById(R.id.presalesupport_layout).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.presalesupport_line).setVisibility(View.VISIBLE);

			mBaseView.findViewById(R.id.wdtj_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.wdtj_layout).setVisibility(View.VISIBLE);

		}

		if(UIUtils.getPType().contains("9"))
		{
			mBaseView.findViewById(R.id.support_count).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.zctj_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.my_customer).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.my_customer_visit).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.my_customer_bussiness).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.customer_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.visit_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.shangji_line).setVisibility(View.VISIBLE);

			mBaseView.findViewById(R.id.presalesupport_layout).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.presalesupport_line).setVisibility(View.VISIBLE);

			mBaseView.findViewById(R.id.wdtj_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.wdtj_layout).setVisibility(View.VISIBLE);
		}

		if(UIUtils.getPType().contains("10"))
		{
			mBaseView.findViewById(R.id.support_count).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.zctj_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.my_customer).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.my_customer_visit).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.my_customer_bussiness).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.customer_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.visit_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.shangji_line).setVisibility(View.VISIBLE);

			mBaseView.findViewById(R.id.presalesupport_layout).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.presalesupport_line).setVisibility(View.VISIBLE);

			mBaseView.findViewById(R.id.wdtj_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.wdtj_layout).setVisibility(View.VISIBLE);
		}

		if(UIUtils.getPType().contains("11"))
		{
			mBaseView.findViewById(R.id.support_count).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.zctj_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.my_customer).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.my_customer_visit).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.my_customer_bussiness).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.customer_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.visit_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.shangji_line).setVisibility(View.VISIBLE);

			mBaseView.findViewById(R.id.presalesupport_layout).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.presalesupport_line).setVisibility(View.VISIBLE);

			mBaseView.findViewById(R.id.wdtj_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.wdtj_layout).setVisibility(View.VISIBLE);
		}

		if(UIUtils.getPType().contains("12"))
		{
			mBaseView.findViewById(R.id.presalesupport_layout).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.presalesupport_line).setVisibility(View.VISIBLE);

			mBaseView.findViewById(R.id.wdtj_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.wdtj_layout).setVisibility(View.VISIBLE);
		}

		if(UIUtils.getPType().contains("13"))
		{
			mBaseView.findViewById(R.id.zctj_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.support_count).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.support_approval).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.zcfp_line).setVisibility(View.VISIBLE);

			mBaseView.findViewById(R.id.presalesupport_layout).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.presalesupport_line).setVisibility(View.VISIBLE);

			mBaseView.findViewById(R.id.wdtj_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.wdtj_layout).setVisibility(View.VISIBLE);
		}

		if(UIUtils.getPType().contains("14"))
		{
			mBaseView.findViewById(R.id.wdfx_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.wdfx_layout).setVisibility(View.VISIBLE);
		}

		if(UIUtils.getPType().contains("15"))
		{
			mBaseView.findViewById(R.id.fxrw_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.fxrw_layout).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.fxtj_line).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.fxtj_layout).setVisibility(View.VISIBLE);
		}

		// Code 20 appears in two conditions, so a single 20 turns on both the task row and the
		// support-approval row.
		if(UIUtils.getPType().contains("16") || UIUtils.getPType().contains("20"))
		{
			mBaseView.findViewById(R.id.task_layout).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.task_line).setVisibility(View.VISIBLE);
		}

		if(UIUtils.getPType().contains("18") || UIUtils.getPType().contains("20"))
		{
			mBaseView.findViewById(R.id.support_approval).setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.zcfp_line).setVisibility(View.VISIBLE);
		}

		// 园区客户、客户联系人、客户修订记录随“我的客户”显示或隐藏
		for (int id : new int[] { R.id.park_line, R.id.my_park, R.id.relation_line, R.id.my_customer_relation, R.id.emend_line, R.id.my_customer_emend }) {
			// Reads my_customer's visibility after all branches have run, so the park, relation
			// and emend rows and their divider lines are VISIBLE exactly when some branch showed
			// my_customer, and GONE otherwise; moving this loop above the branches would tie them
			// to the reset state.
			mBaseView.findViewById(id).setVisibility(mBaseView.findViewById(R.id.my_customer).getVisibility());
		}
	}

	/**
	 * Sets every permission-controlled row and its divider to GONE. The park, relation and emend
	 * rows are not listed because the loop at the end of operateCustomerMenu sets them from
	 * my_customer.
	 */
	private void closeAllLayout(){
		mBaseView.findViewById(R.id.support_count).setVisibility(View.GONE);
		mBaseView.findViewById(R.id.zctj_line).setVisibility(View.GONE);

		mBaseView.findViewById(R.id.presalesupport_layout).setVisibility(View.GONE);
		mBaseView.findViewById(R.id.presalesupport_line).setVisibility(View.GONE);

		mBaseView.findViewById(R.id.fxtj_layout).setVisibility(View.GONE);
		mBaseView.findViewById(R.id.fxtj_line).setVisibility(View.GONE);
		mBaseView.findViewById(R.id.fxrw_line).setVisibility(View.GONE);
		mBaseView.findViewById(R.id.fxrw_layout).setVisibility(View.GONE);
		mBaseView.findViewById(R.id.wdfx_line).setVisibility(View.GONE);
		mBaseView.findViewById(R.id.wdfx_layout).setVisibility(View.GONE);
		mBaseView.findViewById(R.id.wdtj_line).setVisibility(View.GONE);
		mBaseView.findViewById(R.id.wdtj_layout).setVisibility(View.GONE);

		mBaseView.findViewById(R.id.my_customer).setVisibility(View.GONE);
		mBaseView.findViewById(R.id.my_customer_visit).setVisibility(View.GONE);
		mBaseView.findViewById(R.id.my_customer_bussiness).setVisibility(View.GONE);
		mBaseView.findViewById(R.id.customer_line).setVisibility(View.GONE);
		mBaseView.findViewById(R.id.visit_line).setVisibility(View.GONE);
		mBaseView.findViewById(R.id.shangji_line).setVisibility(View.GONE);

		mBaseView.findViewById(R.id.task_layout).setVisibility(View.GONE);
		mBaseView.findViewById(R.id.task_line).setVisibility(View.GONE);

		mBaseView.findViewById(R.id.zcfp_line).setVisibility(View.GONE);

		mBaseView.findViewById(R.id.support_approval).setVisibility(View.GONE);
	}
	/**
	 * Dispatches on the tapped view's id. Most cases use the same gate: UIUtils.getId() of 0 means
	 * no logged-in user, and then a toast is shown instead of starting the target activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The profile row behaves differently from the others: with no logged-in user it goes
			// to the login flow instead of showing a toast.
			case R.id.person_info:
				//判断用户是否登陆
				if (UIUtils.getId()!=0) {
					// The Resource extra of 1 is read by UserRegisterActivity, which is reached
					// here only for a logged-in user.
					intent = new Intent();
					intent.setClass(mContext,UserRegisterActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("Resource", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					toLoginActivity();
				}
				break;
			// The logout row is only visible while the UID preference is positive; onResume hides
			// it otherwise.
			case R.id.login_or_exit:
				exitLogin(this);
				break;

			case R.id.my_files:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					// Logged-in case. The other gated rows below follow this same pattern with
					// their own target activity.
					intent = new Intent();
					intent.setClass(mContext, MyFilesOnlineActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;
			case R.id.my_colletion:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, MyCollectionSchemeActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;
			case R.id.my_download:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, MyDownloadActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;
			// The scheme library opens without the login check that the neighbouring rows apply.
			case R.id.scheme_library:
				intent = new Intent();
				intent.setClass(mContext, FragmentSchemeOnlineActivity.class);
				startActivity(intent);
				break;
			case R.id.my_share_files:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, MyShareFilesOnlineActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;
			
			case R.id.home_btn_notice:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, NoticeActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;
			
			case R.id.fxtj_layout:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, DistributionCountActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;

			case R.id.wdtj_layout:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, MyDistributionManageActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;

			case R.id.wdfx_layout:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, MyDistributionActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;

			case R.id.fxrw_layout:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, DistributionTaskActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;

			case R.id.support_count:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, SupportCountActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;

			case R.id.presalesupport_layout:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, MySupportManageActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;

			case R.id.task_layout:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, MyTaskActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;

			case R.id.support_approval:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, SupportAuditManageActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;
				
			case R.id.my_customer:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, CustomerManageListActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;
				
			case R.id.my_customer_visit:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, CustomerVisitListActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;
				
			case R.id.my_customer_bussiness:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, CustomerBussinessListActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;
				
			// Unlike the other customer rows, this one does not start an activity. It replaces the
			// host's fl_content container with a new MyCustomerManageActivity fragment, so it
			// needs a host layout that has that id.
			case R.id.my_park:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					// 园区客户页是主界面的一页：换入内容区，“我的”标签可再点回个人中心
					getFragmentManager().beginTransaction().replace(R.id.fl_content, new MyCustomerManageActivity()).commit();
					// Looked up through mContext rather than mBaseView because the tab button
					// belongs to the host activity's layout, not to this fragment's view.
					mContext.findViewById(R.id.rb_personalcenter).setEnabled(true);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;

			case R.id.my_customer_relation:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, CustomerRelationListActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;

			case R.id.my_customer_emend:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, CustomerEmendManageActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;

			case R.id.tab_question_my:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, MyQuestionToAnswerActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;

			// Same login gate as the other rows, written with the two-argument Intent constructor
			// instead of the reused field.
			case R.id.tab_wait_me:// 等我回答
				if (UIUtils.getId() != 0) {
					startActivity(new Intent(mContext, WaitMeToAnswerActivity.class));
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;

				
			case R.id.tab_browse_me:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, MyBrowseRecordActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;

				
			case R.id.tab_comment_me:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, MyCommentActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;

			case R.id.tab_answer_me:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, MyAnswerOfQuestionActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;

			case R.id.tab_update_password:
				//判断用户是否登陆
				if (UIUtils.getId() != 0) {
					intent = new Intent();
					intent.setClass(mContext, UpdatePasswordActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}
				break;

			// Opens the share panel with the app link; share content was prepared once in
			// initView, and no login check is applied.
			case R.id.app_share:
				addCustomPlatforms(mContext, UIUtils.APP_URL);
				break;
			// Sends a fixed promotional text through UIUtils.sendSMS and does not require a login.
			case R.id.app_share_sms:
				UIUtils.sendSMS("山东电信政支在线服务系统-专业ICT在线服务、海量行业解决方案；平台地址：  http://platform.example/ ；" +
						"安卓下载： http://dwz.cn/2JCMWS ；" +
						"苹果下载：AppStore搜索\"集成在线\"；" +
						"服务交流QQ群：100000000", mContext);
				break;
			// Shows the scan popup centred over the screen; no login check is applied.
			case R.id.app_scan:
				showFileOperateTopPop();
                break;
			// Starts the update check on a background task; any dialog it leads to comes back
			// through openAppUpdateDialog.
			case R.id.update_check:
				checkAppUpdate();
			default:
				break;
		}
	}
	

	/**
	 * Builds the version string by prefixing an empty string, which turns a null versionName into
	 * the text "null" instead of passing null on.
	 */
	private void checkAppUpdate(){
		String version = "" + pi.versionName;
		// The task gets this fragment so its result can call back into it; the two fixed arguments
		// are passed through unchanged.
		new SyncTask(this,version,"027",20).execute();
	}

	/**
	 * Opens MainActivity at the page id that queryPageBaseId resolves for the given name, always
	 * with isSearch false.
	 */
	@Override
    public void toMainActivity(String name){
    	int pageBaseId = queryPageBaseId(name);
       	// A result of -1 means the name matched no page, and then nothing is started.
       	if(pageBaseId !=-1){
       		Intent intent = new Intent();
       		intent.setClass(mContext, MainActivity.class);
       		Bundle bundle = new Bundle();
       		bundle.putInt("pageBaseId", pageBaseId);
       		bundle.putBoolean("isSearch", false);
       		intent.putExtras(bundle);
       		startActivity(intent);
		}
    }

	/**
	 * Refreshes everything that can change while the screen is hidden: the login state,
	 * permission-driven rows, name, points and avatar. It runs on first display and again each
	 * time the user returns, for example after logging in or out in another screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// User info is reloaded only when no user id is held in UIUtils, for example after the
		// process was restarted, so that the later checks in this method see the stored login.
		if(UIUtils.getId()==0){
			initUserInfo();
		}

		// Permission rows are recomputed on every resume, so a change of user type takes effect
		// the next time the screen is shown.
		operateCustomerMenu();
		// Login state for display comes from the UID preference: a positive value shows the logout
		// row and the stored name. Otherwise the name reads as not logged in, and points still
		// show the stored value, which defaults to 0.
		if(preferences.getInt("UID", 0)>0){
			login_or_exit.setVisibility(View.VISIBLE);
			if(Name!=null){
				Name.setText(preferences.getString("Name", ""));
			}
			if(Points != null)
				Points.setText("总积分"+preferences.getInt("Points", 0));
		}else{
			login_or_exit.setVisibility(View.GONE);
			Name.setText("未登录");
			Points.setText("总积分"+preferences.getInt("Points", 0));
		}

		// A blank or whitespace-only image path counts as missing, so the built-in placeholder is
		// shown instead of requesting UPDATE_URL with nothing appended.
		if(UIUtils.getUserImage()!=null && UIUtils.getUserImage().trim().length() > 0){
			imageLoader = new ImageMiddleLoader(mContext,1);
			imageLoader.DisplayImage(UIUtils.UPDATE_URL + UIUtils.getUserImage(), mContext, person_center_img);
		}else{
			person_center_img.setImageResource(R.drawable.person_center_img);
		}
	}
	/**
	 * Builds a fresh PopupWindow from popup_app_scan on each call and shows it centred on
	 * main_body.
	 */
	private void showFileOperateTopPop() {
		mPopView = LayoutInflater.from(mContext).inflate(R.layout.popup_app_scan, null);
		// An alpha of 120 out of 255 leaves the popup background a little under half opaque. This
		// changes the Drawable's own alpha, which can also affect other views that share the same
		// background.
		mPopView.getBackground().setAlpha(120);

		mPopupWindowTop = new PopupWindow(mPopView);

		// PopupWindow needs a non-null background for a touch outside the window or the back key
		// to dismiss it; an empty BitmapDrawable gives it one without drawing anything.
		mPopupWindowTop.setBackgroundDrawable(new BitmapDrawable());
		// Width and height both use the screen width, giving a square popup; with SCREEN_WIDTH
		// 1080 it is 980 by 980 pixels.
		mPopupWindowTop.setWidth(UIUtils.SCREEN_WIDTH-100);
		mPopupWindowTop.setHeight(UIUtils.SCREEN_WIDTH-100);
		mPopupWindowTop.setFocusable(true);
		mPopupWindowTop.setOutsideTouchable(true);
		// showAtLocation needs a view that is attached to a window, so this must run while the
		// fragment's view is on screen, which holds when the scan row is tapped.
		mPopupWindowTop.showAtLocation((View) mBaseView.findViewById(R.id.main_body), Gravity.CENTER, 0, 0);

	}

	/**
	 * Overrides the update-dialog hook with the same arguments and delegates to the superclass, so
	 * the dialog shown is the one the superclass defines.
	 */
	@Override
	public void openAppUpdateDialog(FragmentPersonalCenterActivity myActivity,JSONObject updateJson) {
		super.openAppUpdateDialog(myActivity,updateJson);
	}
}
