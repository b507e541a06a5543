/*
 * Sends one HTTP request for a calling screen and hands the JSON reply back to that screen. Each
 * constructor stores the caller in its own typed field, the Activity used as Context, a request
 * body (either a parameter map or a prebuilt string), the value in1 and an integer flag.
 * onPreExecute shows a loading dialog, doInBackground posts through the shared static
 * HttpPostInterface and keeps the reply in userdata, and onPostExecute closes the dialog and
 * branches on flag to fill lists, spinners and popups or to change shared UIUtils and preference
 * state. The flag picks both the body form and the handler, so it must match the constructor used,
 * because most handlers call a screen field that only the matching constructor fills.
 */
package com.valrolix.platform.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Spinner;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.DistributionInputActivity;
import com.valrolix.platform.activity.FullTextSearchActivity;
import com.valrolix.platform.activity.InformationOnTimeActivity;
import com.valrolix.platform.activity.LatestNewsActivity;
import com.valrolix.platform.activity.MyBrowseRecordActivity;
import com.valrolix.platform.activity.MyCommentActivity;
import com.valrolix.platform.activity.MyDownloadActivity;
import com.valrolix.platform.activity.PasswordResetQuestionActivity;
import com.valrolix.platform.activity.UpdatePasswordActivity;
import com.valrolix.platform.activity.UserLoginActivity;
import com.valrolix.platform.activity.UserRegisterActivity;
import com.valrolix.platform.activity.customer.CustomerBuildingsActivity;
import com.valrolix.platform.activity.customer.CustomerBussinessListActivity;
import com.valrolix.platform.activity.customer.CustomerEmendManageActivity;
import com.valrolix.platform.activity.customer.CustomerManageListActivity;
import com.valrolix.platform.activity.customer.CustomerOperateActivity;
import com.valrolix.platform.activity.customer.CustomerOperateTabActivity;
import com.valrolix.platform.activity.customer.CustomerRelationListActivity;
import com.valrolix.platform.activity.customer.CustomerSelectActivity;
import com.valrolix.platform.activity.customer.CustomerVisitActivity;
import com.valrolix.platform.activity.customer.CustomerVisitListActivity;
import com.valrolix.platform.activity.customer.MyCustomerManageActivity;
import com.valrolix.platform.activity.customer.PersonQueryActivity;
import com.valrolix.platform.activity.distribution.DistributionCountActivity;
import com.valrolix.platform.activity.distribution.DistributionCountChartActivity;
import com.valrolix.platform.activity.distribution.DistributionOperateActivity;
import com.valrolix.platform.activity.distribution.DistributionTaskActivity;
import com.valrolix.platform.activity.distribution.DistributionUpdateActivity;
import com.valrolix.platform.activity.distribution.MyDistributionActivity;
import com.valrolix.platform.activity.distribution.MyDistributionManageActivity;
import com.valrolix.platform.activity.distribution.MyDistributionOperateActivity;
import com.valrolix.platform.activity.interaction.GetAllAnswersActivity;
import com.valrolix.platform.activity.interaction.MyAnswerOfQuestionActivity;
import com.valrolix.platform.activity.interaction.MyQuestionToAnswerActivity;
import com.valrolix.platform.activity.interaction.WaitMeToAnswerActivity;
import com.valrolix.platform.activity.mytask.MyTaskActivity;
import com.valrolix.platform.activity.mytask.TaskOperateActivity;
import com.valrolix.platform.activity.notice.NoticeActivity;
import com.valrolix.platform.activity.product.ProductLookActivity;
import com.valrolix.platform.activity.product.ProductOnlineMoreActivity;
import com.valrolix.platform.activity.product.ProductSchemeActivity;
import com.valrolix.platform.activity.product.ProductSchemeLookActivity;
import com.valrolix.platform.activity.scheme.MyCollectionSchemeActivity;
import com.valrolix.platform.activity.scheme.ProductSchemeManageActivity;
import com.valrolix.platform.activity.scheme.SchemeLookActivity;
import com.valrolix.platform.activity.scheme.SchemeManageActivity;
import com.valrolix.platform.activity.share.FileLookActivity;
import com.valrolix.platform.activity.share.MyFilesOnlineActivity;
import com.valrolix.platform.activity.share.MyShareFilesOnlineActivity;
import com.valrolix.platform.activity.support.MySupportManageActivity;
import com.valrolix.platform.activity.support.PersonSelectActivity;
import com.valrolix.platform.activity.support.PresaleSupportSubmitActivity;
import com.valrolix.platform.activity.support.SupportAuditManageActivity;
import com.valrolix.platform.activity.support.SupportCountActivity;
import com.valrolix.platform.activity.support.SupportCountChartActivity;
import com.valrolix.platform.activity.support.SupportFinishActivity;
import com.valrolix.platform.activity.support.SupportViewActivity;
import com.valrolix.platform.fragment.FragmentHomeActivity;
import com.valrolix.platform.fragment.FragmentInformationOnTimeActivity;
import com.valrolix.platform.fragment.FragmentInteractionActivity;
import com.valrolix.platform.fragment.FragmentPersonalCenterActivity;
import com.valrolix.platform.fragment.FragmentSchemeOnlineActivity;
import com.valrolix.platform.fragment.FragmentShareOnlineActivity;
import com.valrolix.platform.httpData.HttpPostInterface;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.tablet.LeftMenuActivity;
import com.valrolix.platform.ui.BaseListFragment;
import com.valrolix.platform.ui.BaseListLowFragment;
import com.valrolix.platform.ui.DetailsFragment;
import com.valrolix.platform.ui.MainListFragment;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.PageBean;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AsyncTask whose inputs all come from the constructor rather than from the execute arguments.
 * Like any AsyncTask it can run only once, so each request needs a new SyncTask.
 */
public class SyncTask extends AsyncTask<String, Void, Void> {

	/**
	 * Context for the loading dialog, the preferences, toasts, navigation and finish(); every
	 * constructor sets it, fragment-based callers through getActivity().
	 */
	private Activity act;
	/**
	 * Request fields for every flag outside the string-body list; doInBackground turns them into
	 * JSON, and onPostExecute reads them again for login, registration, file sharing and paging
	 * (keys such as UserName, PassWord, UID, FromType, limit and PageSize).
	 */
	private HashMap<String, Object> params;
	/**
	 * Prebuilt request body, posted as is only for the flags listed in doInBackground; the map
	 * constructors leave it null.
	 */
	private String sParams;
	/**
	 * Read only by the download and logout handlers, which call openFile and clearLoginInfo on it.
	 */
	private BaseActivity baseActivity;// 基础父类
	private MainListFragment mainListFragment;// 客户管理列表特别弹框选择
	private FragmentHomeActivity fragmentHomeActivity;// 主页
	private HomeActivity homeActivity;// 主页
	private FragmentSchemeOnlineActivity fragmentSchemeOnlineActivity;// 方案库
	private FragmentShareOnlineActivity fragmentShareOnlineActivity;// 分享库
	private FragmentInteractionActivity fragmentInteractionActivity;// 交流互动
	private FragmentPersonalCenterActivity fragmentPersonalCenterActivity;// 个人中心

	/**
	 * Editor and reader over the private global_variable preferences; both are fetched in
	 * doInBackground, so they are null until the background step has run, and the login and
	 * registration handlers write through the editor and commit.
	 */
	private SharedPreferences.Editor share;
	private SharedPreferences preferences;

	private GetAllAnswersActivity getAllAnswersActivity = null;
	private MyQuestionToAnswerActivity myQuestionToAnswerActivity = null;
	private MyAnswerOfQuestionActivity myAnswerOfQuestionActivity = null;
	private WaitMeToAnswerActivity waitMeToAnswerActivity = null;
	private SchemeLookActivity schemeLookActivity;// 方案查看
	private MyCollectionSchemeActivity myCollectionSchemeActivity = null;// 我收藏的方案
	private MyDownloadActivity myDownloadSchemeActivity = null;// 我下载的方案
	private SchemeManageActivity schemeManageActivity;// 组织内的方案管理
	private FullTextSearchActivity fullTextSearchActivity;// 全文搜索

	private PasswordResetQuestionActivity passwordResetQuestionActivity;// 密码重置问答
	private BaseListFragment baseListFragment;
	private BaseListLowFragment baseListLowFragment;
	private DetailsFragment detailsFragment;
	private MyBrowseRecordActivity myBrowseRecordActivity;// 我的浏览记录
	private PresaleSupportSubmitActivity presaleSupportSubmitActivity;// 提交售前支持页面
	/**
	 * Selects both how doInBackground builds the body and which branch of onPostExecute handles
	 * the reply; a value with no branch gets nothing beyond the dialog dismissal.
	 */
	private int flag;
	/**
	 * Passed unchanged as the second argument of agent.loadHttpData.
	 */
	private String in1;
	private NoticeActivity noticeActivity;// 公告
	private CustomerManageListActivity customerManageListActivity;// 客户列表
	private SupportCountActivity supportCountActivity = null;// 支持其图表统计
	CustomerOperateActivity customerOperateActivity = null;// 服务、客户等各个管理新建编辑页面
	private CustomerOperateTabActivity customerOperateTabActivity;// 服务、客户等各个管理详情编辑页面（带TAB）
	private FileLookActivity fileLookActivity;// 分享库文件预览
	private ProductSchemeLookActivity productSchemeLookActivity;
	private ProductSchemeActivity productSchemeActivity;
	private ProductOnlineMoreActivity productOnlineMoreActivity;// 云产品库
	private ProductLookActivity productLookActivity;// 产品查看
	private ProductSchemeManageActivity schemeOnlineMoreActivity;// 方案库分页
	private TaskOperateActivity taskOperateActivity;// 我的任务点击详情操作
	private InformationOnTimeActivity informationOnTimeActivity;// 动态即时信息
	private CustomerVisitListActivity customerVisitListActivity;// 选择拜访
	private CustomerVisitActivity visitActivity;
	private CustomerSelectActivity customerSelectActivity;
	private PersonQueryActivity personQueryActivity;// 人员查询
	private CustomerBussinessListActivity customerBussinessListActivity;// 选择业务机会
	private CustomerEmendManageActivity customerEmendManageActivity;// 客户维护列表
	private CustomerBuildingsActivity customerBuildingsActivity;// 小区列表

	private MyTaskActivity myTaskActivity;// 我的任务
	private SupportAuditManageActivity supportAuditManageActivity;// 支持审核管理
	private SupportViewActivity supportViewActivity;// 支持查看
	private SupportFinishActivity supportFinishActivity;// 支持完成管理

	private LatestNewsActivity latestNewsActivity;// 最新资讯
	private MyFilesOnlineActivity myFilesOnlineActivity;// 我的文件库
	private MyShareFilesOnlineActivity myShareFilesOnlineActivity;// 分享库

	private UserRegisterActivity userRegisterActivity;// 注册
	private UserLoginActivity loginActivity;// 登录
	private UpdatePasswordActivity updatePasswordActivity;// 修改密码

	private DistributionInputActivity distributionInputActivity;// 发起派单

	private DistributionCountActivity distributionCountActivity = null;// 派单图表统计
	private DistributionOperateActivity distributionOperateActivity;// 派单评价
	private DistributionUpdateActivity distributionUpdateActivity;// 派单修改

	private DistributionTaskActivity distributionTaskActivity;// 派单任务管理
	private MyDistributionActivity myDistributionActivity;// 派单我的发起管理

	private MySupportManageActivity mySupportManageActivity;// 我的支持管理
	private MyCommentActivity myCommentActivity;// 我的评论

	private MyDistributionManageActivity myDistributionManageActivity;// 我的派单管理

	private MyCustomerManageActivity myCustomerManageActivity;// 我的客户管理

	private MyDistributionOperateActivity myDistributionOperateActivity;
	/**
	 * String resource id for the loading text; it stays 0 unless a constructor with a msg
	 * parameter stores it, and 0 selects the built-in default text.
	 */
	private int msg;

	/**
	 * One HttpPostInterface shared by every SyncTask instance, created once by the static block
	 * when the class loads.
	 */
	private static HttpPostInterface agent = null;
	static {
		agent = new HttpPostInterface();
	};
	/**
	 * Name of the preferences file that login and registration write to.
	 */
	private static final String global_variable = "global_variable";

	/**
	 * Created and shown in onPreExecute and dismissed as the first step of onPostExecute, so it
	 * lives exactly as long as one request.
	 */
	private Dialog mDialog;
	/**
	 * Written on the background thread and read on the UI thread; AsyncTask runs onPostExecute
	 * after doInBackground returns, so the handler sees the finished reply.
	 */
	private JSONObject userdata;

	/**
	 * Fills only act, leaving every screen field null, so it suits flags whose handler touches
	 * nothing but act and params, such as save, register-question, password-reset and dispatch
	 * replies, or the customer list reply when act is a CustomerRelationListActivity.
	 */
	public SyncTask(Activity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	/**
	 * Keeps the caller both as act and as baseActivity, which the download and logout handlers
	 * need.
	 */
	public SyncTask(BaseActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		baseActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	/**
	 * The delete handlers for the pending list call onResume on homeActivity when it is set, to
	 * reload that screen.
	 */
	public SyncTask(HomeActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		homeActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	/**
	 * Used for the change-password reply, whose success path finishes this activity.
	 */
	public SyncTask(UpdatePasswordActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		updatePasswordActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	/**
	 * Sets only baseListLowFragment among the screen fields; the shared-knowledge list handler
	 * pages that fragment.
	 */
	public SyncTask(Activity currentActivity, HashMap<String, Object> s1, String in, int flag, int msg, BaseListLowFragment fragment) {
		this.act = currentActivity;
		this.params = s1;
		this.in1 = in;
		this.flag = flag;
		this.baseListLowFragment = fragment;
	}

	/**
	 * baseListFragment is read by the pull-to-refresh list handler and by the error path, which
	 * ends its refresh animation.
	 */
	public SyncTask(Activity currentActivity, HashMap<String, Object> s1, String in, int flag, int msg, BaseListFragment fragment) {
		this.act = currentActivity;
		this.params = s1;
		this.in1 = in;
		this.flag = flag;
		this.baseListFragment = fragment;
	}

	/**
	 * Any task built with a DetailsFragment takes the details branch in onPostExecute whatever its
	 * flag, unless the reply carries errorMsg.
	 */
	public SyncTask(Activity currentActivity, HashMap<String, Object> s1, String in, int flag, int msg, DetailsFragment fragment) {
		this.act = currentActivity;
		this.params = s1;
		this.in1 = in;
		this.flag = flag;
		this.detailsFragment = fragment;
	}

	// 发起派单
	public SyncTask(DistributionInputActivity currentActivity, HashMap<String, Object> s1, String in, int flag, int msg) {
		distributionInputActivity = currentActivity;
		act = currentActivity.getActivity();
		params = s1;
		in1 = in;
		this.flag = flag;
		this.msg = msg;
	}

	public SyncTask(InformationOnTimeActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		informationOnTimeActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	/**
	 * act comes from getActivity(), so the caller must be attached; the pending-list paging and
	 * delete handlers use this field.
	 */
	public SyncTask(FragmentInformationOnTimeActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		fragmentInformationOnTimeActivity = currentActivity;
		act = currentActivity.getActivity();
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	private FragmentInformationOnTimeActivity fragmentInformationOnTimeActivity;// 提醒首页
	private LeftMenuActivity leftMenuActivity;

	/**
	 * leftMenuActivity is the fallback target for the reload after a delete and the only target
	 * for the side-menu info reply.
	 */
	public SyncTask(LeftMenuActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		leftMenuActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	/**
	 * Target for the customer-maintenance edit, the customer list and the industry and market
	 * spinner replies; those spinner handlers prefer this field over customerOperateActivity.
	 */
	public SyncTask(CustomerOperateTabActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		customerOperateTabActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(MyDistributionManageActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		myDistributionManageActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(MyCommentActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		myCommentActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(MyBrowseRecordActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		myBrowseRecordActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(ProductSchemeActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		productSchemeActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(ProductSchemeLookActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		productSchemeLookActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(FullTextSearchActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		fullTextSearchActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(CustomerBussinessListActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		customerBussinessListActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(CustomerVisitListActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		customerVisitListActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(CustomerSelectActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		customerSelectActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(PersonQueryActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		personQueryActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(CustomerVisitActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		visitActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(NoticeActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		noticeActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(CustomerEmendManageActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		customerEmendManageActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(CustomerBuildingsActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		customerBuildingsActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	/**
	 * act comes from getActivity(); the followed and unfollowed customer handlers and the city
	 * filter handler all call back into this field.
	 */
	public SyncTask(MyCustomerManageActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		myCustomerManageActivity = currentActivity;
		act = currentActivity.getActivity();
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(MyTaskActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		myTaskActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(SupportAuditManageActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		supportAuditManageActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(MySupportManageActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		mySupportManageActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(SupportFinishActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		supportFinishActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	// 密码重置问题
	public SyncTask(PasswordResetQuestionActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		this.passwordResetQuestionActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	/**
	 * The comment and praise handlers use fileLookActivity; the praise handler checks it before
	 * the scheme and product screens.
	 */
	public SyncTask(FileLookActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		this.fileLookActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(FileLookActivity currentActivity, HashMap<String, Object> s1, String in, int flag, int msg) {
		this.fileLookActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
		this.msg = msg;
	}

	/**
	 * act comes from getActivity(); the latest-news handler and its error path use this field.
	 */
	public SyncTask(LatestNewsActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		latestNewsActivity = currentActivity;
		act = currentActivity.getActivity();
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	// 分享库
	public SyncTask(MyShareFilesOnlineActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		this.myShareFilesOnlineActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	// 我的文件库
	public SyncTask(MyFilesOnlineActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		this.myFilesOnlineActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	/**
	 * String-body form with no screen field set; the flag must be in the string-body list,
	 * otherwise doInBackground serializes the null params map instead.
	 */
	public SyncTask(Activity currentActivity, String s1, String in, int flag) {
		this.act = currentActivity;
		this.sParams = s1;
		in1 = in;
		this.flag = flag;
	}

	/**
	 * Stores only act, sParams, in1 and flag.
	 */
	public SyncTask(Activity currentActivity, String s1, String in, int flag, int Message, Spinner citySpinner) {
		this.act = currentActivity;
		this.sParams = s1;
		in1 = in;
		this.flag = flag;
	}

	// 上传
	public SyncTask(DistributionInputActivity currentActivity, String s1, String in, int flag) {
		distributionInputActivity = currentActivity;
		act = currentActivity.getActivity();
		sParams = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(MyDownloadActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		myDownloadSchemeActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	/**
	 * String-body login form, paired with the SMS flag in the string-body list; its handler starts
	 * the timer on loginActivity.
	 */
	public SyncTask(UserLoginActivity currentActivity, String s1, String in, int flag) {
		loginActivity = currentActivity;
		act = currentActivity;
		sParams = s1;
		in1 = in;
		this.flag = flag;
	}

	/**
	 * Map login form; the login handler reads UserName and PassWord back out of this map, so both
	 * keys must be String values.
	 */
	public SyncTask(UserLoginActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		act = currentActivity;
		loginActivity = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	/**
	 * Registration form; the handler casts params UID to Integer and reads UserName, PassWord,
	 * JobNum, Branch, ptype and ptypeId as Strings.
	 */
	public SyncTask(UserRegisterActivity currentActivity, HashMap<String, Object> s1, String in, int flag, int msg) {
		act = currentActivity;
		userRegisterActivity = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
		this.msg = msg;
	}

	public SyncTask(CustomerEmendManageActivity currentActivity, String s1, String in, int flag) {
		this.customerEmendManageActivity = currentActivity;
		act = currentActivity;
		sParams = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(CustomerManageListActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		act = currentActivity;
		this.customerManageListActivity = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	/**
	 * The industry and market handlers fall back to customerOperateActivity only when
	 * customerOperateTabActivity is null.
	 */
	public SyncTask(CustomerOperateActivity currentActivity, String s1, String in, int flag) {
		this.customerOperateActivity = currentActivity;
		act = currentActivity;
		sParams = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(CustomerOperateTabActivity currentActivity, String s1, String in, int flag) {
		this.customerOperateTabActivity = currentActivity;
		act = currentActivity;
		sParams = s1;
		in1 = in;
		this.flag = flag;
	}

	/**
	 * Same target as the tab constructor above, plus msg for the loading text.
	 */
	public SyncTask(CustomerOperateTabActivity currentActivity, HashMap<String, Object> s1, String in, int flag, int msg) {
		act = currentActivity;
		this.customerOperateTabActivity = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
		this.msg = msg;
	}

	// 图表
	public SyncTask(DistributionCountActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		this.distributionCountActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	// 评论
	public SyncTask(DistributionOperateActivity currentActivity, HashMap<String, Object> s1, String in, int flag, int msg) {
		this.distributionOperateActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
		this.msg = msg;
	}

	// 编辑
	public SyncTask(DistributionUpdateActivity currentActivity, HashMap<String, Object> s1, String in, int flag, int msg) {
		this.distributionUpdateActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
		this.msg = msg;
	}

	// 派单管理页面
	public SyncTask(DistributionTaskActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		this.distributionTaskActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(MyDistributionActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		this.myDistributionActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	/**
	 * String-body form for the flag in the string-body list whose handler calls initTable on this
	 * field.
	 */
	public SyncTask(MyDistributionOperateActivity currentActivity, String s1, String in, int flag) {
		this.myDistributionOperateActivity = currentActivity;
		act = currentActivity;
		sParams = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(MyDistributionOperateActivity currentActivity, HashMap<String, Object> s1, String in, int flag, int msg) {
		this.myDistributionOperateActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
		this.msg = msg;
	}

	// 全部问题列表
	public SyncTask(GetAllAnswersActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		getAllAnswersActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(GetAllAnswersActivity currentActivity, HashMap<String, Object> s1, String in, int flag, int msg) {
		getAllAnswersActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
		this.msg = msg;
	}

	// 我的解答
	public SyncTask(MyAnswerOfQuestionActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		myAnswerOfQuestionActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	// 我的提问
	public SyncTask(MyQuestionToAnswerActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		myQuestionToAnswerActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	// 待我解答
	public SyncTask(WaitMeToAnswerActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		waitMeToAnswerActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	// 我的任务详情链接
	public SyncTask(TaskOperateActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		this.act = currentActivity;
		taskOperateActivity = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	/**
	 * Stores only act, params, in1 and flag; no screen field is set.
	 */
	public SyncTask(NoticeActivity currentActivity, HashMap<String, Object> s1, String in, int flag, String msg) {
		this.act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	/**
	 * String-body product form; the map forms below feed the product comment and praise replies.
	 */
	public SyncTask(ProductLookActivity currentActivity, String s1, String in, int flag) {
		this.productLookActivity = currentActivity;
		act = currentActivity;
		sParams = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(ProductLookActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		this.act = currentActivity;
		this.productLookActivity = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(ProductLookActivity currentActivity, HashMap<String, Object> s1, String in, int flag, int msg) {
		this.act = currentActivity;
		this.productLookActivity = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
		this.msg = msg;
	}

	public SyncTask(ProductOnlineMoreActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		this.act = currentActivity;
		this.productOnlineMoreActivity = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	// 我收藏的方案
	public SyncTask(MyCollectionSchemeActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		myCollectionSchemeActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	// 方案管理分页
	public SyncTask(ProductSchemeManageActivity currentActivity, String s1, String in, int flag) {
		schemeOnlineMoreActivity = currentActivity;
		act = currentActivity;
		sParams = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(ProductSchemeManageActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		schemeOnlineMoreActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(SchemeLookActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		act = currentActivity;
		schemeLookActivity = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(SchemeLookActivity currentActivity, HashMap<String, Object> s1, String in, int flag, int msg) {
		act = currentActivity;
		schemeLookActivity = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
		this.msg = msg;
	}

	// 分页
	public SyncTask(SchemeManageActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		schemeManageActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	private PersonSelectActivity personSelectActivity;

	// 仅支持人员选择使用了
	public SyncTask(PersonSelectActivity currentActivity, String s1, String in, int flag) {
		personSelectActivity = currentActivity;
		act = currentActivity;
		sParams = s1;
		in1 = in;
		this.flag = flag;
	}

	/**
	 * Submit screen target for the save, upload and product spinner replies.
	 */
	public SyncTask(PresaleSupportSubmitActivity currentActivity, String s1, String in, int flag) {
		presaleSupportSubmitActivity = currentActivity;
		act = currentActivity;
		sParams = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(PresaleSupportSubmitActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		act = currentActivity;
		presaleSupportSubmitActivity = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(PresaleSupportSubmitActivity currentActivity, HashMap<String, Object> s1, String in, int flag, int msg) {
		act = currentActivity;
		presaleSupportSubmitActivity = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
		this.msg = msg;
	}

	/**
	 * String-body form for the product spinner flags, which are in the string-body list.
	 */
	public SyncTask(SupportCountActivity currentActivity, String s1, String in, int flag) {
		this.act = currentActivity;
		supportCountActivity = currentActivity;
		sParams = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(SupportCountActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		supportCountActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(SupportFinishActivity currentActivity, String s1, String in, int flag) {
		this.supportFinishActivity = currentActivity;
		act = currentActivity;
		sParams = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(SupportViewActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		this.act = currentActivity;
		this.supportViewActivity = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(SupportViewActivity currentActivity, HashMap<String, Object> s1, String in, int flag, int msg) {
		this.act = currentActivity;
		this.supportViewActivity = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
		this.msg = msg;
	}

	/**
	 * act comes from getActivity(); workbench replies use this field, and the side-menu reply is
	 * handled only while it is null.
	 */
	public SyncTask(FragmentHomeActivity currentActivity, String s1, String in, int flag) {
		fragmentHomeActivity = currentActivity;
		act = currentActivity.getActivity();
		sParams = s1;
		in1 = in;
		this.flag = flag;
	}

	public SyncTask(FragmentHomeActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		fragmentHomeActivity = currentActivity;
		act = currentActivity.getActivity();
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	// 查看交流互动
	public SyncTask(FragmentInteractionActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		fragmentInteractionActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	// 查看个人信息
	public SyncTask(FragmentPersonalCenterActivity currentActivity, String s1, String in, int flag) {
		fragmentPersonalCenterActivity = currentActivity;
		act = currentActivity.getActivity();
		sParams = s1;
		in1 = in;
		this.flag = flag;
	}

	// 方案库
	public SyncTask(FragmentSchemeOnlineActivity currentActivity, String s1, String in, int flag) {
		fragmentSchemeOnlineActivity = currentActivity;
		act = currentActivity;
		sParams = s1;
		in1 = in;
		this.flag = flag;
	}

	// 方案库
	public SyncTask(FragmentSchemeOnlineActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		fragmentSchemeOnlineActivity = currentActivity;
		act = currentActivity;
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	// 分享库
	public SyncTask(FragmentShareOnlineActivity currentActivity, HashMap<String, Object> s1, String in, int flag) {
		this.fragmentShareOnlineActivity = currentActivity;
		act = currentActivity.getActivity();
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	// 选择客户
	public SyncTask(MainListFragment currentActivity, String s1, String in, int flag) {
		this.mainListFragment = currentActivity;
		act = currentActivity.getActivity();
		sParams = s1;
		in1 = in;
		this.flag = flag;
	}

	// 选择客户
	public SyncTask(MainListFragment currentActivity, HashMap<String, Object> s1, String in, int flag) {
		this.mainListFragment = currentActivity;
		act = currentActivity.getActivity();
		params = s1;
		in1 = in;
		this.flag = flag;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before the request; a nonzero msg is resolved with act.getString,
		// otherwise the fixed default text is shown.
		mDialog = UIUtils.createLoadingDialog(act, msg != 0 ? act.getString(msg) : "加载中，请稍后..........");
		// Touches outside the dialog do not close it, so it stays up until onPostExecute dismisses
		// it.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	@Override
	protected Void doInBackground(String... arg0) {

		// Preferences are looked up here on the background thread; the editor is used only later
		// in onPostExecute.
		share = act.getSharedPreferences(global_variable, Activity.MODE_PRIVATE).edit();

		preferences = act.getSharedPreferences(global_variable, Activity.MODE_PRIVATE);
		// these flags send a prebuilt string body instead of the params map
		if (flag == 4 || flag == 20 || flag == 34 || flag == 38 || flag == 66 || flag == 68 || flag == 70 || flag == 83 || flag == 84 || flag == 91 || flag == 103 || flag == 114 || flag == 124) {
			// The reply goes into userdata rather than into the return value, so onPostExecute
			// reads the field.
			userdata = agent.loadHttpData(act, in1, sParams);
		} else {
			userdata = agent.loadHttpData(act, in1, UIUtils.HashMap2JSON(params).toString());
		}
		// Void result; all output is in userdata.
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The dialog is closed before any parsing, so it is gone on every path, including a
		// JSONException or an unhandled flag.
		mDialog.dismiss();
		try {
			// A reply carrying errorMsg is treated as a failure whatever else it holds; its
			// integer value is what gets passed on.
			if (userdata.has("errorMsg")) {
				// These screens show their own error view through operateView(false, code) instead
				// of navigating away.
				if (flag == 3) {
					fragmentHomeActivity.operateView(false, userdata.optInt("errorMsg"));
				} else if (flag == 14) {
					fragmentShareOnlineActivity.operateView(false, userdata.optInt("errorMsg"));
				} else if (flag == 59 || flag == 60) {
					myCustomerManageActivity.operateView(false, userdata.optInt("errorMsg"));
				} else if (flag == 49) {
					latestNewsActivity.operateView(false, userdata.optInt("errorMsg"));
				} else {
					// Flag 39 never navigates on an error reply, so the question list stays in
					// place.
					if (flag != 39) {
						// Navigation happens only while UIUtils.isRequestHttp is false; it is set
						// to true right after, so later error replies skip navigation while the
						// flag stays true.
						if (!UIUtils.isRequestHttp) {
							UIUtils.goToActivity(act, userdata.optInt("errorMsg"));
						}
					}
					UIUtils.isRequestHttp = true;
					// Ends the pull-to-refresh animation so the list does not keep spinning after
					// a failed request.
					if (baseListFragment != null) {
						baseListFragment.list.onRefreshComplete();
					}
				}
			} else {
				// This check comes before every flag test, so a task with a detailsFragment never
				// reaches the handlers below.
				if (detailsFragment != null) {// 配置详情的表格数据：3 页面（取第一条），6 模块（字段数组）
					if (userdata.optInt("Code") == 1) {
						// For flag 3 the List value is passed as text via optString; for any other
						// flag optJSONArray passes the parsed array, or null when List is missing
						// or not an array.
						if (flag == 3) {
							detailsFragment.setTable(userdata.optString("List"));
						} else {
							detailsFragment.setTable(userdata.optJSONArray("List"));
						}
					}
				} else if (flag == 1) {// 登录数据处理
					// Code 1 is success; codes 2 to 6 each show one toast, and any other code
					// shows nothing and leaves the login screen open.
					if (userdata.optInt("Code") == 1) {
						// Fills the in-memory session in UIUtils first; the persisted copy follows
						// below with mostly the same values.
						UIUtils.setName(userdata.optString("Name"));
						UIUtils.setId(userdata.optInt("UID"));
						UIUtils.setUserName((String) params.get("UserName"));
						UIUtils.setUserPassword((String) params.get("PassWord"));
						UIUtils.setPoints(userdata.optInt("Integral"));
						UIUtils.setSI(userdata.optInt("SI"));

						String string = userdata.optString("Department");
						Log.e("-----------------", string);
						UIUtils.setUserDeptName(userdata.optString("Department"));
						UIUtils.setBranch(userdata.optString("Branch"));
						UIUtils.setGroup(userdata.optString("ptype"));
						UIUtils.setGroupIds(userdata.optString("ptypeId"));

						UIUtils.setCityName(userdata.optString("City"));
						UIUtils.setCountyName(userdata.optString("District"));
						UIUtils.setMobile(userdata.optString("Mobile"));
						UIUtils.setEmail(userdata.optString("Email"));
						UIUtils.setUserJobNum(userdata.optString("JobNum"));
						UIUtils.setUserImage(userdata.optString("ImageUrl"));
						// utype 1 and NeedAuth 1 become true, anything else false; IsSuper is read
						// as a boolean and stored as 1 or 0.
						UIUtils.setIsAdmin(userdata.optInt("utype") == 1 ? true : false);
						UIUtils.setNeedAuth(userdata.optInt("NeedAuth") == 1 ? true : false);
						UIUtils.setIsSuper(userdata.optBoolean("IsSuper") ? 1 : 0);
						UIUtils.setPType(userdata.optString("PUserType"));

						// The text of salepersons is parsed into a JSONArray; if it is present but
						// not array text, the JSONException skips to the catch, so the preferences
						// below are not committed and the login screen stays open.
						if (userdata.has("salepersons")) {
							UIUtils.getDocArray("salepersons", new JSONArray(userdata.getString("salepersons")), "PID", "Name");
						} else {
							// When the key is absent, getDocArray is called with null so its
							// salepersons entry is still set.
							UIUtils.getDocArray("salepersons", null, "PID", "Name");
						}
						if (userdata.has("ProductType")) {
							// ProductTypeArray is replaced only when the reply has ProductType, so
							// an earlier value otherwise stays.
							UIUtils.ProductTypeArray = userdata.optJSONArray("ProductType");
						}

						// Persisted session; the password is held only in UIUtils, and any
						// PassWord entry in the preferences is removed rather than written.
						share.putInt("UID", userdata.optInt("UID"));
						share.putString("UserName", (String) params.get("UserName"));
						share.putString("Name", userdata.optString("Name"));
						share.remove("PassWord");
						share.putInt("Points", userdata.optInt("Integral"));
						share.putString("UserJobNum", userdata.optString("JobNum"));
						share.putString("UserDeptName", userdata.optString("Department"));
						share.putString("Branch", userdata.optString("Branch"));
						share.putString("Group", userdata.optString("ptype"));
						share.putString("GroupIds", userdata.optString("ptypeId"));
						share.putString("CityName", userdata.optString("City"));
						share.putString("CountyName", userdata.optString("District"));
						share.putString("Mobile", userdata.optString("Mobile"));
						share.putString("Email", userdata.optString("Email"));
						share.putString("ImageUrl", userdata.optString("ImageUrl"));
						share.putInt("SI", userdata.optInt("SI"));
						share.putBoolean("IsAdmin", userdata.optInt("utype") == 1 ? true : false);
						share.putBoolean("NeedAuth", userdata.optInt("NeedAuth") == 1 ? true : false);
						share.putInt("IsSuper", userdata.optBoolean("IsSuper") ? 1 : 0);
						share.putString("PUserType", userdata.optString("PUserType"));
						// commit() writes synchronously on the UI thread; the Industry and Market
						// parsing runs after it, so a JSON error there leaves these preferences
						// saved but the login screen open.
						share.commit();
						if (userdata.has("Industry")) {
							UIUtils.getDocStringArray("Industry", new JSONArray(userdata.getString("Industry")), "code", "name");
						} else {
							UIUtils.getDocStringArray("Industry", null, "code", "name");
						}
						if (userdata.has("Market")) {
							UIUtils.getDocArray("Market", new JSONArray(userdata.getString("Market")), "maid", "maname");
						} else {
							UIUtils.getDocArray("Market", null, "maid", "maname");
						}
						// The login screen is closed only after every step above has finished
						// without a JSONException.
						act.finish();
					} else if (userdata.optInt("Code") == 2) {
						UIUtils.toast(act, R.string.error_login_name);
					} else if (userdata.optInt("Code") == 3) {
						UIUtils.toast(act, R.string.error_login_password);
					} else if (userdata.optInt("Code") == 4) {
						UIUtils.toast(act, R.string.error_confirmcode_overtime);
					} else if (userdata.optInt("Code") == 5) {
						UIUtils.toast(act, R.string.error_confirmcode_wrong);
					} else if (userdata.optInt("Code") == 6) {
						UIUtils.toast(act, R.string.error_confirmcode_null);
					}
				} else if (flag == 2 || flag == 5 && baseListFragment != null) {// 下拉刷新（5 为模块列表）
					// Code 0 is reported as a server error; any other code other than 1 shows
					// nothing, though the refresh below still ends.
					if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else if (userdata.optInt("Code") == 1) {
						// getString throws a JSONException when List is missing, which ends the
						// handler in the catch.
						String Parameter = userdata.getString("List");

						PageBean pageBean = new PageBean();
						pageBean.setListCount(userdata.optInt("Count"));
						// Page size comes from params limit, or PageSize when limit is absent, and
						// may be an Integer or a numeric String; a missing or non-numeric value
						// makes parseInt throw NumberFormatException, which the JSONException
						// catch does not handle.
						int pageCount = UIUtils.PageCount(Integer.parseInt(String.valueOf(params.get(params.containsKey("limit") ? "limit" : "PageSize")).trim()), userdata.optInt("Count"));

						Log.d("Code", "+-=-=-=-=-=-=-=-=" + pageCount);
						pageBean.setPageCount(pageCount);
						// Previous page is current minus one but never below 1, and next is
						// current plus one but never above the page count; with current 2 of 5
						// pages that gives 1 and 3, and with current 5 of 5 it gives 4 and 5.
						if (pageBean.getCurrentPageNO() > 1) {
							pageBean.setPrePageNO(pageBean.getCurrentPageNO() - 1);
						} else {
							pageBean.setPrePageNO(1);

						}
						if (pageBean.getCurrentPageNO() < pageBean.getPageCount()) {
							pageBean.setNextPageNO(pageBean.getCurrentPageNO() + 1);
						} else {
							pageBean.setNextPageNO(pageBean.getPageCount());

						}

						// Count, page bean, rows and then the title are handed over in this order
						// before the refresh ends.
						baseListFragment.setDataCount(userdata.optInt("Count"));

						baseListFragment.updatePageBean(pageBean);
						baseListFragment.updateList(Parameter);
						baseListFragment.addListTitle();

						baseListFragment.list.onRefreshComplete();
						// optInt yields 0 when Count is absent, so a reply without Count also
						// marks the list empty.
						if (userdata.optInt("Count") == 0) {
							baseListFragment.list.setNoData();
						}
					}
					// Runs for every code, so the refresh animation ends even when Code is not 1.
					baseListFragment.list.onRefreshComplete();
				} else if (flag == 3) {// 工作台基本信息
					// The normal view is restored before the data arrives, undoing any earlier
					// operateView(false, code).
					fragmentHomeActivity.operateView(true, 0);
					if (userdata.optInt("Code") == 1) {
						fragmentHomeActivity.initHomeResourceInfo(userdata);
						// An update dialog is offered only when the workbench reply also contains
						// url.
						if (userdata.has("url")) {
							fragmentHomeActivity.openAppUpdateDialog(fragmentHomeActivity, userdata);
						}
					}
				} else if (flag == 4) {
					// This flag is in the string-body list, so its request posted sParams.
					if (userdata.optInt("Code") == 1) {
						fragmentSchemeOnlineActivity.initHomeResourceInfo(userdata);
					}
				} else if (flag == 5) {// 产品方案库
					// Reached for flag 5 only when baseListFragment is null; on Code 1 the scheme
					// list is filled, otherwise a toast tells server error (Code 0) from any other
					// failure.
					if (userdata.optInt("Code") == 1) {
						schemeOnlineMoreActivity.initSchemeOnlineSource(userdata);
						schemeOnlineMoreActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else {
						UIUtils.toast(act, R.string.error_scheme_get_fail);
					}
					// Runs whatever the code; since optInt returns 0 for a missing Count, a failed
					// reply also shows the empty-list state.
					if (userdata.optInt("Count") == 0) {
						schemeOnlineMoreActivity.list.setNoData();
					}
					schemeOnlineMoreActivity.list.onRefreshComplete();
				} else if (flag == 6) {// 知识分享库
					// Code is read with getString, so a numeric 0 or 1 matches as well as a
					// string; here Code 0 is reported as an expired login rather than a server
					// error.
					if (userdata.has("Code") && userdata.getString("Code").equals("0")) {
						UIUtils.toast(act, R.string.login_over);
					} else if (userdata.has("Code") && userdata.getString("Code").equals("1")) {
						String Parameter = userdata.getString("List");

						PageBean pageBean = new PageBean();
						pageBean.setListCount(userdata.optInt("Count"));
						// Unlike the handler above, only PageSize is consulted here; there is no
						// limit fallback.
						int pageCount = UIUtils.PageCount(Integer.parseInt(String.valueOf(params.get("PageSize")).trim()), userdata.optInt("Count"));

						Log.d("Code", "+-=-=-=-=-=-=-=-=" + pageCount);
						pageBean.setPageCount(pageCount);
						if (pageBean.getCurrentPageNO() > 1) {
							pageBean.setPrePageNO(pageBean.getCurrentPageNO() - 1);
						} else {
							pageBean.setPrePageNO(1);

						}
						if (pageBean.getCurrentPageNO() < pageBean.getPageCount()) {
							pageBean.setNextPageNO(pageBean.getCurrentPageNO() + 1);
						} else {
							pageBean.setNextPageNO(pageBean.getPageCount());

						}

						baseListLowFragment.setDataCount(userdata.optInt("Count"));

						baseListLowFragment.updatePageBean(pageBean);
						baseListLowFragment.updateList(Parameter);
						baseListLowFragment.addListTitle();

						baseListLowFragment.list.onRefreshComplete();
						if (userdata.optInt("Count") == 0) {
							baseListLowFragment.list.setNoData();
						}
					}
					// Runs for every code so the low fragment's refresh always ends.
					baseListLowFragment.list.onRefreshComplete();
				} else if (flag == 7) {
				} else if (flag == 9) {// 文本加载
					// On success UIUtils.isRefresh is set so the previous screen can reload, then
					// onBackPressed leaves this screen.
					if (userdata.optInt("Code") == 1) {
						UIUtils.isRefresh = true;
						UIUtils.toast(act, R.string.save_success);
						act.onBackPressed();
					} else {
						UIUtils.toast(act, R.string.save_fail);
					}
				} else if (flag == 10) {
					// Success hands the new SID to uploadFile as a second step; no success toast
					// is shown here.
					if (userdata.optInt("Code") == 1) {
						presaleSupportSubmitActivity.uploadFile(userdata.optString("SID"));
					} else {
						UIUtils.toast(act, R.string.save_fail);
					}
				} else if (flag == 11) {// 注册
					// Success covers both a new registration and an edit of an existing user,
					// which params UID tells apart.
					if (userdata.optInt("Code") == 1) {
						// Clears the registration screen's static group choice once the server has
						// accepted it.
						UserRegisterActivity.selectGroup = "";
						// params UID must be an Integer when present; a value above 0 marks an
						// edit and gets the edit-success toast.
						if (params.containsKey("UID") && (Integer) params.get("UID") > 0) {
							UIUtils.toast(act, R.string.register_edit_success);
						}
						UIUtils.setName(userdata.optString("Name"));
						UIUtils.setId(userdata.optInt("UID"));
						UIUtils.setUserName((String) params.get("UserName"));
						UIUtils.setUserPassword((String) params.get("PassWord"));
						UIUtils.setPoints(userdata.optInt("Integral"));
						// JobNum and ptype are taken from the request params, not the reply, while
						// the other session values come from the reply.
						UIUtils.setUserJobNum((String) params.get("JobNum"));

						UIUtils.setBranch(userdata.optString("Branch"));
						UIUtils.setGroup((String) params.get("ptype"));
						UIUtils.setGroupIds(userdata.optString("ptypeId"));
						UIUtils.setCityName(userdata.optString("City"));
						UIUtils.setCountyName(userdata.optString("District"));
						UIUtils.setMobile(userdata.optString("Mobile"));
						UIUtils.setEmail(userdata.optString("Email"));
						UIUtils.setUserImage(userdata.optString("ImageUrl"));
						UIUtils.setSI(userdata.optInt("SI"));
						userdata.optString("Department");
						UIUtils.setUserDeptName(userdata.optString("Department"));
						UIUtils.setPType(userdata.optString("PUserType"));
						UIUtils.setNeedAuth(userdata.optInt("NeedAuth") == 1 ? true : false);
						share.putString("PUserType", userdata.optString("PUserType"));
						if (userdata.has("ProductType")) {
							UIUtils.ProductTypeArray = userdata.optJSONArray("ProductType");
						}

						share.putInt("UID", userdata.optInt("UID"));
						share.putInt("SI", userdata.optInt("SI"));
						share.remove("PassWord");
						share.putString("Name", userdata.optString("Name"));
						share.putString("UserName", (String) params.get("UserName"));
						share.putString("UserJobNum", (String) params.get("JobNum"));
						// Branch and GroupIds are persisted from the request params here, while
						// UIUtils above took them from the reply.
						share.putString("Branch", (String) params.get("Branch"));
						share.putInt("Points", userdata.optInt("Integral"));
						share.putString("Group", (String) params.get("ptype"));
						share.putString("GroupIds", (String) params.get("ptypeId"));
						share.putString("UserDeptName", userdata.optString("Department"));
						share.putString("CityName", userdata.optString("City"));
						share.putString("CountyName", userdata.optString("District"));
						share.putString("Mobile", userdata.optString("Mobile"));
						share.putString("Email", userdata.optString("Email"));
						share.putString("ImageUrl", userdata.optString("ImageUrl"));
						share.putBoolean("NeedAuth", userdata.optInt("NeedAuth") == 1 ? true : false);
						share.putInt("IsSuper", userdata.optBoolean("IsSuper") ? 1 : 0);
						share.putString("PUserType", userdata.optString("PUserType"));
						share.commit();
						// A UID of 0 in params marks a new account; when UID is absent IsCustomer
						// stays false and the account is treated as existing.
						boolean IsCustomer = false;
						if (params.containsKey("UID") && (Integer) params.get("UID") == 0) {
							IsCustomer = true;
						}
						// With PhontoUrlFlag present the new UID, as a string, and IsCustomer go
						// to uploadFile, and this handler neither opens another screen nor
						// finishes.
						if (params.containsKey("PhontoUrlFlag")) {
							userRegisterActivity.uploadFile("" + userdata.optInt("UID"), IsCustomer);
						} else {
							if (IsCustomer) {
								// A new account is sent to the password-question screen with
								// Resource 1 before this screen finishes.
								Intent i_getvalue = new Intent();
								i_getvalue.setClass(act, PasswordResetQuestionActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("Resource", 1);
								i_getvalue.putExtras(bundle);
								act.startActivity(i_getvalue);
							}
							act.finish();
						}
					} else if (userdata.optInt("Code") == 2) {
						UIUtils.toast(act, R.string.register_fail_loginname);
					} else if (userdata.optInt("Code") == 3) {
						UIUtils.toast(act, R.string.register_fail_name);
					} else {
						// Any failure code other than 2 and 3 gets a toast chosen by edit versus
						// new registration, using the same UID test as above.
						if (params.containsKey("UID") && (Integer) params.get("UID") > 0) {
							UIUtils.toast(act, R.string.user_edit_fail);
						} else {
							UIUtils.toast(act, R.string.register_fail);
						}
					}
				} else if (flag == 12) {// 批量删除和共享
					// FromType 2 is a share and 3 a delete, each followed by a reload of the list;
					// with no FromType the reply itself is the table data.
					if (userdata.optInt("Code") == 1) {
						// The batch-operation popup is toggled on every success, before the
						// per-operation handling.
						myFilesOnlineActivity.operatePopWindowShowwing();
						if (params.containsKey("FromType")) {
							if ((Integer) params.get("FromType") == 2) {
								UIUtils.toast(act, R.string.operate_success);
								myFilesOnlineActivity.initShareInfoListSource();
							}
							if ((Integer) params.get("FromType") == 3) {
								UIUtils.toast(act, R.string.delete_success);
								myFilesOnlineActivity.initShareInfoListSource();
							}
						} else {
							myFilesOnlineActivity.initTable(userdata);
						}
					} else if (userdata.optInt("Code") == -1) {
						// (-1):未登录，需要重新登录
						UIUtils.toast(act, R.string.error_no_login);
					} else if (userdata.optInt("Code") == 2) {
						// 2:当前用户权限已经超出可分享权限，分享失败
						if (params.containsKey("FromType")) {
							if ((Integer) params.get("FromType") == 2) {
								UIUtils.toast(act, R.string.error_shared_fail);
							}
						}
					} else {
						// 分享或删除失败
						if (params.containsKey("FromType")) {
							if ((Integer) params.get("FromType") == 2) {
								UIUtils.toast(act, R.string.share_fail);
							}
							if ((Integer) params.get("FromType") == 3) {
								UIUtils.toast(act, R.string.delete_fail);
							}
						}

					}

					// The empty-state and refresh steps run for every code, including failures.
					if (userdata.optInt("Count") == 0) {
						myFilesOnlineActivity.myfiles_list.setNoData();
					}

					myFilesOnlineActivity.myfiles_list.onRefreshComplete();
				} else if (flag == 13) {// 我的分享文件
					// Code -1 means not logged in; any other failure is a generic fetch error for
					// the share list.
					if (userdata.optInt("Code") == 1) {
						myShareFilesOnlineActivity.initTable(userdata);
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.error_share_get_fail);
					}

					if (userdata.optInt("Count") == 0) {
						myShareFilesOnlineActivity.myshare_list.setNoData();
					}

					myShareFilesOnlineActivity.myshare_list.onRefreshComplete();
				} else if (flag == 14) {// 分享库
					// The normal view is restored first, undoing an earlier error view from the
					// errorMsg path.
					fragmentShareOnlineActivity.operateView(true, 0);
					if (userdata.optInt("Code") == 1) {
						fragmentShareOnlineActivity.initTable(userdata);
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.error_zone_get_fail);
					}

					if (userdata.optInt("Count") == 0) {
						fragmentShareOnlineActivity.share_zone_list.setNoData();
					}

					fragmentShareOnlineActivity.share_zone_list.onRefreshComplete();
				} else if (flag == 16) {// 客户列表
					// Code 1 fills the customer list and count; Code 0 is a server error and
					// anything else a generic fetch failure.
					if (userdata.optInt("Code") == 1) {
						customerManageListActivity.initCustomerListSource(userdata);
						customerManageListActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else {
						UIUtils.toast(act, R.string.notice_get_fail);
					}
					if (userdata.optInt("Count") == 0) {
						customerManageListActivity.list.setNoData();
					}

					customerManageListActivity.list.onRefreshComplete();
				} else if (flag == 17) {// 客户列表下分类选择城市
					// The county spinner gets the District array, or null when the key is absent;
					// optJSONArray also gives null when District is not an array.
					if (userdata.has("District")) {
						customerManageListActivity.setXianSpinnerAdaper(userdata.optJSONArray("District"));
					} else {
						customerManageListActivity.setXianSpinnerAdaper(null);

					}
				} else if (flag == 18) {// 评论
					// On success the comment popup closes and the scheme page reloads; Code 2
					// means the user already commented, so the popup closes without a reload.
					if (userdata.optInt("Code") == 1) {
						schemeLookActivity.setPopupWindowShow();

						schemeLookActivity.reloadWindow();
						UIUtils.toast(act, R.string.comment_success);
					} else if (userdata.optInt("Code") == 2) {
						schemeLookActivity.setPopupWindowShow();

						UIUtils.toast(act, R.string.comment_again);
					} else {
						UIUtils.toast(act, R.string.comment_fail);
					}
				} else if (flag == 19) {// 收藏
					// Code 2 means the scheme is already in the user's collection and gets its own
					// message.
					if (userdata.optInt("Code") == 1) {
						// 文件收藏成功，收藏失败为0，防止重复收藏 2:当前用户已经国回收藏
						UIUtils.toast(act, R.string.collection_success);
					} else if (userdata.optInt("Code") == 2) {
						UIUtils.toast(act, R.string.error_scheme_collection_istrue);
					} else {
						UIUtils.toast(act, R.string.collection_fail);
					}
				} else if (flag == 20) {// 版本更新
					// The update dialog opens only when Code is 1; other codes are ignored
					// silently.
					if (userdata.optInt("Code") == 1) {
						fragmentPersonalCenterActivity.openAppUpdateDialog(fragmentPersonalCenterActivity, userdata);
					}
				} else if (flag == 22) {// 产品分页
					// Product paging: Code 1 fills the list, Code 0 is a server error, anything
					// else a generic failure; the refresh ends before the empty check here.
					if (userdata.optInt("Code") == 1) {
						productOnlineMoreActivity.initSource(userdata);
						productOnlineMoreActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else {
						UIUtils.toast(act, R.string.notice_get_fail);
					}
					productOnlineMoreActivity.list.onRefreshComplete();
					if (userdata.optInt("Count") == 0) {
						productOnlineMoreActivity.list.setNoData();
					}
				} else if (flag == 23) {

				} else if (flag == 24) {// 方案库

					// Collected-scheme list; Code -1 is a login prompt, any other failure a
					// generic fetch error, then the empty and refresh steps run whatever the code.
					if (userdata.optInt("Code") == 1) {
						myCollectionSchemeActivity.initTable(userdata);
						myCollectionSchemeActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.product_get_fail);
					}
					if (userdata.optInt("Count") == 0) {
						myCollectionSchemeActivity.scheme_online_my_list.setNoData();
					}

					myCollectionSchemeActivity.scheme_online_my_list.onRefreshComplete();
				} else if (flag == 25) {// 方案库

					// Downloaded-scheme list, handled like the collection list above but without a
					// data count.
					if (userdata.optInt("Code") == 1) {
						myDownloadSchemeActivity.initTable(userdata);
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.error_download_get_fail);
					}

					if (userdata.optInt("Count") == 0) {
						myDownloadSchemeActivity.scheme_online_mydownload_list.setNoData();
					}

					myDownloadSchemeActivity.scheme_online_mydownload_list.onRefreshComplete();
				} else if (flag == 26) {// 方案库分页
					// Scheme management paging, with the same code handling as the product paging
					// branch.
					if (userdata.optInt("Code") == 1) {
						schemeManageActivity.initSchemeOnlineSource(userdata);
						schemeManageActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else {
						UIUtils.toast(act, R.string.error_scheme_get_fail);
					}
					if (userdata.optInt("Count") == 0) {
						schemeManageActivity.list.setNoData();
					}
					schemeManageActivity.list.onRefreshComplete();
				} else if (flag == 28) {
					// 全部问题
					if (userdata.optInt("Code") == 1) {
						fragmentInteractionActivity.initTable(userdata);
						fragmentInteractionActivity.setDataCount(userdata.optInt("Count"));
						fragmentInteractionActivity.all_question_list.onRefreshComplete();
						if (userdata.optInt("Count") == 0) {
							fragmentInteractionActivity.all_question_list.setNoData();
						}
					} else {
						UIUtils.toast(act, R.string.product_get_fail);
					}

				} else if (flag == 29) {
					// Fills the waiting-for-me list without a data count; the branch for flag 43
					// below updates the same screen with the count.
					if (userdata.optInt("Code") == 1) {
						waitMeToAnswerActivity.initAllAnswersListSource(userdata);
						waitMeToAnswerActivity.list.onRefreshComplete();
						if (userdata.optInt("Count") == 0) {
							waitMeToAnswerActivity.list.setNoData();
						}
					} else {
						UIUtils.toast(act, R.string.product_get_fail);
					}
				} else if (flag == 30) {// 产品问答
					// Product comment: success closes the popup and reloads; Code 2 (already
					// commented) closes it without a reload.
					if (userdata.optInt("Code") == 1) {
						productLookActivity.setPopupWindowShow();
						productLookActivity.reloadWindow();
						UIUtils.toast(act, R.string.comment_success);
					} else if (userdata.optInt("Code") == 2) {
						UIUtils.toast(act, R.string.comment_again);
						productLookActivity.setPopupWindowShow();
					} else {
						UIUtils.toast(act, R.string.comment_fail);
					}
				} else if (flag == 35) {
					// 下载
					if (userdata.optInt("Code") == 1) {
						// 下载成功
						UIUtils.toast(act, R.string.download_success);
						baseActivity.openFile();
					} else {
						UIUtils.toast(act, R.string.download_fail);
					}
				} else if (flag == 36) {// 图表
					// A chart is opened only when Code is 1 and Count is above 0; the whole reply
					// travels as the JsonString extra for the chart screen to parse.
					if (userdata.optInt("Code") == 1) {
						if (userdata.optInt("Count") > 0) {
							Intent i_getvalue = new Intent();
							i_getvalue.setClass(act, SupportCountChartActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("JsonString", userdata.toString());
							i_getvalue.putExtras(bundle);
							act.startActivity(i_getvalue);
						} else {
							UIUtils.toast(act, R.string.support_count_null);
						}
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					}
				} else if (flag == 37) {// 支持统计选择区县
					// Same District-to-spinner rule as the customer list county filter, for the
					// support statistics screen.
					if (userdata.has("District")) {
						supportCountActivity.setXianSpinnerAdaper(userdata.optJSONArray("District"));
					} else {
						supportCountActivity.setXianSpinnerAdaper(null);
					}
				} else if (flag == 38) {// 支持统计选择产品
					// This flag is in the string-body list; a failed reply clears the product
					// spinner by passing null.
					if (userdata.optInt("Code") == 1) {
						supportCountActivity.setProductSpinnerSource(userdata.optJSONArray("List"));
					} else {
						supportCountActivity.setProductSpinnerSource(null);

					}
				} else if (flag == 39) {
					// 问答首页列表
					if (userdata.optInt("Code") == 1) {
						getAllAnswersActivity.initAllAnswersListSource(userdata);
						getAllAnswersActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.notice_get_fail);
					}
					if (userdata.optInt("Count") == 0) {
						getAllAnswersActivity.list.setNoData();
					}
					getAllAnswersActivity.list.onRefreshComplete();
				} else if (flag == 40) {
					// 我要回答
					if (userdata.optInt("Code") == 1) {
						getAllAnswersActivity.setPopupWindowShow();

						getAllAnswersActivity.requestAllAnswersSource();
						UIUtils.toast(act, R.string.answer_success);
						UIUtils.isRefresh = true;
					} else if (userdata.optInt("Code") == 2) {

						// 2就是，当前用户已经回答过这个问题
						UIUtils.toast(act, R.string.answered);
					} else {
						UIUtils.toast(act, R.string.answer_fail);
					}
				} else if (flag == 41) {
					// 我的提问
					if (userdata.optInt("Code") == 1) {
						myQuestionToAnswerActivity.initAllAnswersListSource(userdata);
						myQuestionToAnswerActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else {
						UIUtils.toast(act, R.string.notice_get_fail);
					}
					if (userdata.optInt("Count") == 0) {
						myQuestionToAnswerActivity.list.setNoData();
					}
					myQuestionToAnswerActivity.list.onRefreshComplete();
				} else if (flag == 42) {
					// 我的解答
					if (userdata.optInt("Code") == 1) {
						myAnswerOfQuestionActivity.initAllAnswersListSource(userdata);
						myAnswerOfQuestionActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.notice_get_fail);
					}
					if (userdata.optInt("Count") == 0) {
						myAnswerOfQuestionActivity.list.setNoData();
					}
					myAnswerOfQuestionActivity.list.onRefreshComplete();
				} else if (flag == 43) {
					// 待我解答
					if (userdata.optInt("Code") == 1) {
						waitMeToAnswerActivity.initAllAnswersListSource(userdata);
						waitMeToAnswerActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else {
						UIUtils.toast(act, R.string.notice_get_fail);
					}
					if (userdata.optInt("Count") == 0) {
						waitMeToAnswerActivity.list.setNoData();
					}
					waitMeToAnswerActivity.list.onRefreshComplete();
				} else if (flag == 44) {// 下载
					// Same download flow as above, but the file is opened through the
					// scheme-library fragment.
					if (userdata.optInt("Code") == 1) {
						// 下载成功
						UIUtils.toast(act, R.string.download_success);
						fragmentSchemeOnlineActivity.openFile();
					} else {
						UIUtils.toast(act, R.string.download_fail);
					}
				} else if (flag == 45) {
					// 我的评论
					if (userdata.optInt("Code") == 1) {
						myCommentActivity.initAllAnswersListSource(userdata);
						myCommentActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.notice_get_fail);
					}
					if (userdata.optInt("Count") == 0) {
						myCommentActivity.list.setNoData();
					}
					myCommentActivity.list.onRefreshComplete();
				} else if (flag == 46) {// 我的支持管理选择区县
					// County spinners for the support screens, fed from District or cleared with
					// null.
					if (userdata.has("District")) {
						mySupportManageActivity.setXianSpinnerAdaper(userdata.optJSONArray("District"));
					} else {
						mySupportManageActivity.setXianSpinnerAdaper(null);
					}
				} else if (flag == 47) {// 支持审核管理选择区县
					if (userdata.has("District")) {
						supportAuditManageActivity.setXianSpinnerAdaper(userdata.optJSONArray("District"));
					} else {
						supportAuditManageActivity.setXianSpinnerAdaper(null);
					}
				} else if (flag == 48) {
					// 通知
					if (userdata.optInt("Code") == 1) {
						noticeActivity.initNoticeSource(userdata);
						noticeActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else {
						UIUtils.toast(act, R.string.notice_get_fail);
					}
					if (userdata.optInt("Count") == 0) {
						noticeActivity.unReadList.setNoData();
					}
					noticeActivity.unReadList.onRefreshComplete();
				} else if (flag == 49) {
					// 最新资讯
					latestNewsActivity.operateView(true, 0);
					if (userdata.optInt("Code") == 1) {
						latestNewsActivity.initTable(userdata);
						latestNewsActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else {
						UIUtils.toast(act, R.string.notice_get_fail);
					}
					if (userdata.optInt("Count") == 0) {
						latestNewsActivity.latestNewsList.setNoData();
					}
					latestNewsActivity.latestNewsList.onRefreshComplete();
				} else if (flag == 50) {// 评论
					// File comment, handled like the scheme and product comment replies.
					if (userdata.optInt("Code") == 1) {
						fileLookActivity.setPopupWindowShow();
						fileLookActivity.reloadWindow();
						UIUtils.toast(act, R.string.comment_success);
					} else if (userdata.optInt("Code") == 2) {
						UIUtils.toast(act, R.string.comment_again);
						fileLookActivity.setPopupWindowShow();
					} else {
						UIUtils.toast(act, R.string.comment_fail);
					}
				} else if (flag == 51) {// 收藏
					// Same collection reply codes as the scheme collection, with a file-specific
					// message for Code 2.
					if (userdata.optInt("Code") == 1) {
						// 文件收藏成功，收藏失败为0，防止重复收藏 2:当前用户已经国回收藏
						UIUtils.toast(act, R.string.collection_success);
					} else if (userdata.optInt("Code") == 2) {
						UIUtils.toast(act, R.string.error_file_collection_istrue);
					} else {
						UIUtils.toast(act, R.string.collection_fail);
					}
				} else if (flag == 52) {// 下载
					if (userdata.optInt("Code") == 1) {
						// 下载成功
						UIUtils.toast(act, R.string.download_success);
						baseActivity.openFile();
					} else {
						UIUtils.toast(act, R.string.download_fail);
					}
				} else if (flag == 53) {// 注册密码问题
					// Success finishes the question setup screen opened after registration.
					if (userdata.optInt("Code") == 1) {
						UIUtils.toast(act, R.string.register_success);
						act.finish();
					} else {
						UIUtils.toast(act, R.string.register_question_fail);
					}
				} else if (flag == 54) {// 通过用户名找到用户密码问题
					// Code 1 passes the found user to the screen; codes 2 and 3 show an inline
					// error; any other code shows nothing.
					if (userdata.optInt("Code") == 1) {
						passwordResetQuestionActivity.setUserSource(userdata);
					} else if (userdata.optInt("Code") == 2) {
						passwordResetQuestionActivity.setUserErrorInfo(R.string.error_no_user);
					} else if (userdata.optInt("Code") == 3) {
						passwordResetQuestionActivity.setUserErrorInfo(R.string.error_no_pw_find_question);
					}
				} else if (flag == 55) {// 检查用户问题是否正确
					// Code 1 means the answer matched and the screen moves on to setting the
					// password.
					if (userdata.optInt("Code") == 1) {
						passwordResetQuestionActivity.setUserPasswordInfo();
					} else if (userdata.optInt("Code") == 2) {
						passwordResetQuestionActivity.setUserErrorInfo(R.string.error_no_user);
					} else if (userdata.optInt("Code") == 3) {
						passwordResetQuestionActivity.setUserErrorInfo(R.string.error_no_pw_find_question);
					}
				} else if (flag == 56) {// 密码重置
					// Code 2 is the only failure that gets a message; other codes show nothing and
					// keep the screen open.
					if (userdata.optInt("Code") == 1) {
						UIUtils.toast(act, R.string.password_reset_success);
						act.finish();
					} else if (userdata.optInt("Code") == 2) {
						UIUtils.toast(act, R.string.password_reset_fail);
					}
				} else if (flag == 57) {// 未完成任务
					// The unfinished, finished and returned task lists all fill through the same
					// initTable and differ only in which list view is marked empty and refreshed.
					if (userdata.optInt("Code") == 1) {
						myTaskActivity.initTable(userdata);
						myTaskActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.server_error);
					}
					if (userdata.optInt("Count") == 0) {
						myTaskActivity.unfinish_task_list.setNoData();
					}
					myTaskActivity.unfinish_task_list.onRefreshComplete();
				} else if (flag == 58) {// 已完成任务
					if (userdata.optInt("Code") == 1) {
						myTaskActivity.initTable(userdata);
						myTaskActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.server_error);
					}
					if (userdata.optInt("Count") == 0) {
						myTaskActivity.finished_task_list.setNoData();
					}
					myTaskActivity.finished_task_list.onRefreshComplete();
				} else if (flag == 59) {// 未跟进客户
					// Both customer tabs restore the normal view first, then differ only in the
					// list view they update.
					myCustomerManageActivity.operateView(true, 0);
					if (userdata.optInt("Code") == 1) {
						myCustomerManageActivity.initTable(userdata);
						myCustomerManageActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.server_error);
					}
					if (userdata.optInt("Count") == 0) {
						myCustomerManageActivity.park_list.setNoData();
					}
					myCustomerManageActivity.park_list.onRefreshComplete();
				} else if (flag == 60) {// 已跟进客户

					myCustomerManageActivity.operateView(true, 0);
					if (userdata.optInt("Code") == 1) {
						myCustomerManageActivity.initTable(userdata);
						myCustomerManageActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.server_error);
					}
					if (userdata.optInt("Count") == 0) {
						myCustomerManageActivity.customer_list.setNoData();
					}
					myCustomerManageActivity.customer_list.onRefreshComplete();
				} else if (flag == 61) {// 小区列表分页处理
					// Building and customer lists on the same screen share initTable and
					// setDataCount and differ only in the list view.
					if (userdata.optInt("Code") == 1) {
						customerBuildingsActivity.initTable(userdata);
						customerBuildingsActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.server_error);
					}
					if (userdata.optInt("Count") == 0) {
						customerBuildingsActivity.building_list.setNoData();
					}
					customerBuildingsActivity.building_list.onRefreshComplete();
				} else if (flag == 62) {// 我的客户列表分页处理
					if (userdata.optInt("Code") == 1) {
						customerBuildingsActivity.initTable(userdata);
						customerBuildingsActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.server_error);
					}
					if (userdata.optInt("Count") == 0) {
						customerBuildingsActivity.customer_list.setNoData();
					}
					customerBuildingsActivity.customer_list.onRefreshComplete();
				} else if (flag == 63) {// 我的客户管理分类选择城市
					// County spinners for the customer screens, fed from District or cleared with
					// null.
					if (userdata.has("District")) {
						myCustomerManageActivity.setXianSpinnerAdaper(userdata.optJSONArray("District"));
					} else {
						myCustomerManageActivity.setXianSpinnerAdaper(null);
					}
				} else if (flag == 64) {// 客户管理分类选择城市
					if (userdata.has("District")) {
						customerBuildingsActivity.setXianSpinnerAdaper(userdata.optJSONArray("District"));
					} else {
						customerBuildingsActivity.setXianSpinnerAdaper(null);
					}
				} else if (flag == 65) {// 客户维护列表
					// Customer maintenance list: Code 0 is a server error, -1 a login prompt,
					// anything else a generic failure.
					if (userdata.optInt("Code") == 1) {
						customerEmendManageActivity.initDateSource(userdata);
						customerEmendManageActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.notice_get_fail);
					}
					if (userdata.optInt("Count") == 0) {
						customerEmendManageActivity.list.setNoData();
					}
					customerEmendManageActivity.list.onRefreshComplete();
				} else if (flag == 66) {
					// 删除
					if (userdata.optInt("Code") == 1) {
						UIUtils.toast(act, R.string.delete_success);
						customerEmendManageActivity.requestDateSource();
					} else {
						UIUtils.toast(act, R.string.delete_fail);
					}
				} else if (flag == 67) {

					// 客户维护编辑
					if (userdata.optInt("Code") == 1) {
						UIUtils.toast(act, R.string.customer_emend_success);
						customerOperateTabActivity.finish();
					} else {
						UIUtils.toast(act, R.string.customer_emend_fail);
					}
				} else if (flag == 68) {// 选择人员
					// This flag is in the string-body list; only a Code 1 reply updates the person
					// list.
					if (userdata.optInt("Code") == 1) {
						personSelectActivity.initCustomerListSource(userdata);

					}
				} else if (flag == 69) {// 通知全文列表
					// Read-notice list on the same screen as the unread list handled for flag 48.
					if (userdata.optInt("Code") == 1) {
						noticeActivity.initNoticeSource(userdata);
						noticeActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else {
						UIUtils.toast(act, R.string.notice_get_fail);
					}
					if (userdata.optInt("Count") == 0) {
						noticeActivity.readList.setNoData();
					}
					noticeActivity.readList.onRefreshComplete();
				} else if (flag == 70) {// 选择产品仅支持使用
					// The whole reply is passed on without a Code check, so the submit screen
					// decides what an empty or failed reply means.
					presaleSupportSubmitActivity.setProductSpinnerSource(userdata);
				} else if (flag == 71) {
				} else if (flag == 72) {// 售前文本加载
					// Like the plain save-then-upload branch, but it also sets isRefresh before
					// the upload starts.
					if (userdata.optInt("Code") == 1) {
						UIUtils.isRefresh = true;
						presaleSupportSubmitActivity.uploadFile(userdata.optString("SID"));
					} else {
						UIUtils.toast(act, R.string.save_fail);
					}
				} else if (flag == 73) {// 跟踪记录文本加载
					// The visit record id from the reply, cvid, starts the attachment upload.
					if (userdata.optInt("Code") == 1) {
						UIUtils.isRefresh = true;
						visitActivity.uploadFile(userdata.optString("cvid"));
					} else {
						UIUtils.toast(act, R.string.save_fail);
					}
				} else if (flag == 74) {// 人员查询
					// The person query, customer select, visit select and business select lists
					// share one pattern: fill on Code 1, toast on 0 or other, then mark empty and
					// end the refresh.
					if (userdata.optInt("Code") == 1) {
						personQueryActivity.initTable(userdata);
						personQueryActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else {
						UIUtils.toast(act, R.string.notice_get_fail);
					}
					if (userdata.optInt("Count") == 0) {
						personQueryActivity.list.setNoData();
					}
					personQueryActivity.list.onRefreshComplete();
				} else if (flag == 75) {// 选择客户
					if (userdata.optInt("Code") == 1) {
						customerSelectActivity.initTable(userdata);
						customerSelectActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else {
						UIUtils.toast(act, R.string.notice_get_fail);
					}
					if (userdata.optInt("Count") == 0) {
						customerSelectActivity.list.setNoData();
					}
					customerSelectActivity.list.onRefreshComplete();
				} else if (flag == 76) {// 选择拜访
					if (userdata.optInt("Code") == 1) {
						customerVisitListActivity.initCustomerListSource(userdata);
						customerVisitListActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else {
						UIUtils.toast(act, R.string.notice_get_fail);
					}
					if (userdata.optInt("Count") == 0) {
						customerVisitListActivity.list.setNoData();
					}
					customerVisitListActivity.list.onRefreshComplete();
				} else if (flag == 77) {// 选择业务机会
					if (userdata.optInt("Code") == 1) {
						customerBussinessListActivity.initCustomerListSource(userdata);
						customerBussinessListActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else {
						UIUtils.toast(act, R.string.notice_get_fail);
					}
					if (userdata.optInt("Count") == 0) {
						customerBussinessListActivity.list.setNoData();
					}
					customerBussinessListActivity.list.onRefreshComplete();
				} else if (flag == 78) {// 客户列表
					// The generic Activity constructor leaves customerOperateTabActivity null, so
					// when act is a CustomerRelationListActivity the reply is routed to it by a
					// cast instead.
					if (userdata.optInt("Code") == 1 && act instanceof CustomerRelationListActivity) {
						// 联系人目录用通用的构造，结果交给它
						CustomerRelationListActivity relationList = (CustomerRelationListActivity) act;
						relationList.initCustomerListSource(userdata);
						relationList.setDataCount(userdata.optInt("Count"));
						relationList.list.onRefreshComplete();
					} else if (userdata.optInt("Code") == 1) {
						// isRefresh is cleared before the tab screen's list is filled.
						UIUtils.isRefresh = false;
						customerOperateTabActivity.initCustomerListSource(userdata);
						customerOperateTabActivity.setDataCount(userdata.optInt("Count"));
						customerOperateTabActivity.list.onRefreshComplete();
						if (userdata.optInt("Count") == 0) {
							customerOperateTabActivity.list.setNoData();
						}
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else {
						UIUtils.toast(act, R.string.notice_get_fail);
					}
				} else if (flag == 79) {// 全文搜索
					// The full-text search result fills the table and count; its refresh and empty
					// state are not handled here.
					if (userdata.optInt("Code") == 1) {
						fullTextSearchActivity.initTable(userdata);
						fullTextSearchActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else {
						UIUtils.toast(act, R.string.notice_get_fail);
					}

				} else if (flag == 80) {// 资源点赞 状态（1:成功，0:失败，2:当前用户已点赞）

					if (userdata.optInt("Code") == 1) {
						// The praise count is raised on the first non-null screen in this order:
						// file, scheme, product, product scheme; only the product screen also sets
						// UIUtils.isRequest.
						if (fileLookActivity != null) {
							fileLookActivity.PraiseCount++;
						} else if (schemeLookActivity != null) {
							schemeLookActivity.PraiseCount++;
						} else if (productLookActivity != null) {
							UIUtils.isRequest = true;
							productLookActivity.PraiseCount++;
						} else if (productSchemeLookActivity != null) {
							productSchemeLookActivity.PraiseCount++;
						}
						UIUtils.toast(act, "您已成功点赞");
					} else if (userdata.optInt("Code") == 2) {
						// Code 2 means the user already praised this item; any other non-success
						// code is a failure.
						UIUtils.toast(act, R.string.praise_again);
					} else {
						UIUtils.toast(act, "点赞失败");
					}
				} else if (flag == 81) {// 产品方案库
					// Product scheme library, with the same code handling as the other scheme
					// paging branches.
					if (userdata.optInt("Code") == 1) {
						productSchemeActivity.initSchemeOnlineSource(userdata);
						productSchemeActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else {
						UIUtils.toast(act, R.string.error_scheme_get_fail);
					}
					if (userdata.optInt("Count") == 0) {
						productSchemeActivity.list.setNoData();
					}
					productSchemeActivity.list.onRefreshComplete();
				} else if (flag == 82) {// 评论
					// Product scheme comment, handled like the other comment replies.
					if (userdata.optInt("Code") == 1) {
						productSchemeLookActivity.setPopupWindowShow();

						productSchemeLookActivity.reloadWindow();
						UIUtils.toast(act, R.string.comment_success);
					} else if (userdata.optInt("Code") == 2) {
						UIUtils.toast(act, R.string.comment_again);
						productSchemeLookActivity.setPopupWindowShow();
					} else {
						UIUtils.toast(act, R.string.comment_fail);
					}
				} else if (flag == 83) {// 行业类别
					// Both this flag and the market flag are in the string-body list; the array,
					// or null when the key is missing, goes to the tab screen when it is set and
					// otherwise to customerOperateActivity.
					if (userdata.has("Industry")) {
						if (customerOperateTabActivity != null) {
							customerOperateTabActivity.setCustomerTypeSpinnerAdaper(userdata.optJSONArray("Industry"));
						} else {
							customerOperateActivity.setCustomerTypeSpinnerAdaper(userdata.optJSONArray("Industry"));
						}
					} else {
						if (customerOperateTabActivity != null) {
							customerOperateTabActivity.setCustomerTypeSpinnerAdaper(null);
						} else {
							customerOperateActivity.setCustomerTypeSpinnerAdaper(null);
						}
					}
				} else if (flag == 84) {// 市场类别
					if (userdata.has("Market")) {
						if (customerOperateTabActivity != null) {
							customerOperateTabActivity.setMarketSpinnerAdaper(userdata.optJSONArray("Market"));
						} else {
							customerOperateActivity.setMarketSpinnerAdaper(userdata.optJSONArray("Market"));
						}
					} else {
						if (customerOperateTabActivity != null) {
							customerOperateTabActivity.setMarketSpinnerAdaper(null);
						} else {
							customerOperateActivity.setMarketSpinnerAdaper(null);
						}
					}
				} else if (flag == 85) {// 未审批
					// Three support-audit tabs share initTable and setDataCount and differ only in
					// the list view marked empty and refreshed.
					if (userdata.optInt("Code") == 1) {
						supportAuditManageActivity.initTable(userdata);
						supportAuditManageActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.server_error);
					}
					if (userdata.optInt("Count") == 0) {
						supportAuditManageActivity.unAudit_task_list.setNoData();
					}
					supportAuditManageActivity.unAudit_task_list.onRefreshComplete();
				} else if (flag == 86) {// 未完成
					if (userdata.optInt("Code") == 1) {
						supportAuditManageActivity.initTable(userdata);
						supportAuditManageActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.server_error);
					}
					if (userdata.optInt("Count") == 0) {
						supportAuditManageActivity.unFinish_task_list.setNoData();
					}
					supportAuditManageActivity.unFinish_task_list.onRefreshComplete();
				} else if (flag == 87) {// 我的支持管理
					// Own-support list, with the usual fill, toast, empty and refresh steps.
					if (userdata.optInt("Code") == 1) {
						mySupportManageActivity.initTable(userdata);
						mySupportManageActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.server_error);
					}
					if (userdata.optInt("Count") == 0) {
						mySupportManageActivity.support_list.setNoData();
					}
					mySupportManageActivity.support_list.onRefreshComplete();
				} else if (flag == 89) {
					// A successful submission closes the popup and then the whole support view
					// screen.
					if (userdata.optInt("Code") == 1) {
						supportViewActivity.setPopupWindowShow();

						supportViewActivity.finish();
						UIUtils.toast(act, R.string.comment_success);
					} else {
						UIUtils.toast(act, R.string.comment_fail);
					}
				} else if (flag == 90) {// 已完成
					if (userdata.optInt("Code") == 1) {
						supportAuditManageActivity.initTable(userdata);
						supportAuditManageActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.server_error);
					}
					if (userdata.optInt("Count") == 0) {
						supportAuditManageActivity.finished_task_list.setNoData();
					}
					supportAuditManageActivity.finished_task_list.onRefreshComplete();
				} else if (flag == 91) {// 短信发送
					// This flag is in the string-body list; on success the login screen's timer
					// starts, Code 0 reports a bad phone entry and Code 2 a send failure.
					if (userdata.optInt("Code") == 1) {
						UIUtils.toast(act, R.string.sms_send_success);

						loginActivity.startTimer();
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.error_phone_name);
					} else if (userdata.optInt("Code") == 2) {
						UIUtils.toast(act, R.string.sms_send_fail);
					}
				} else if (flag == 92) {// 待处理任务详情
					// Task detail for the support view; any non-success code gives the same fetch
					// error.
					if (userdata.optInt("Code") == 1) {
						supportViewActivity.initTaskSource(userdata);
					} else {
						UIUtils.toast(act, R.string.get_support_error);
					}
				} else if (flag == 93) {// 待我处理分页
					// Pending list paging for the activity form of the screen; its fragment form
					// is handled for flag 120.
					if (userdata.optInt("Code") == 1) {
						informationOnTimeActivity.setOrgPersonArray(userdata);
						informationOnTimeActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.server_error);
					}
					if (userdata.optInt("Count") == 0) {
						informationOnTimeActivity.list.setNoData();
					}
					informationOnTimeActivity.list.onRefreshComplete();
				} else if (flag == 94) {// 待我处理删除后刷新列表
					if (userdata.optInt("Code") == 1) {
						// The static IsDelete flag is set before any onResume call, so the reload
						// it triggers can see that a delete happened.
						InformationOnTimeActivity.IsDelete = true;
						UIUtils.toast(act, R.string.delete_success);
						// onResume is called directly to reload the host screen, first
						// homeActivity and otherwise leftMenuActivity.
						if (homeActivity != null) {
							homeActivity.onResume();
						} else if (leftMenuActivity != null) {
							leftMenuActivity.onResume();
						}
					}

				} else if (flag == 95) {
					// 文本加载
					if (userdata.optInt("Code") == 1) {
						// After a save the dispatch input screen refreshes its own values rather
						// than closing.
						UIUtils.isRefresh = true;
						UIUtils.toast(act, R.string.save_success);
						distributionInputActivity.operateViewValue();
					} else {
						UIUtils.toast(act, R.string.save_fail);
					}
				} else if (flag == 96) {// 待我评价
					// The dispatch task tabs, and the own-dispatch tabs below, also blank their
					// support text when Count is 0.
					if (userdata.optInt("Code") == 1) {
						distributionTaskActivity.initTable(userdata);
						distributionTaskActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.server_error);
					}
					if (userdata.optInt("Count") == 0) {
						distributionTaskActivity.unfinish_distribution_list.setNoData();
						distributionTaskActivity.unfinish_distribution_support.setText("");
					}
					distributionTaskActivity.unfinish_distribution_list.onRefreshComplete();
				} else if (flag == 97) {// 已评论
					if (userdata.optInt("Code") == 1) {
						distributionTaskActivity.initTable(userdata);
						distributionTaskActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.server_error);
					}
					if (userdata.optInt("Count") == 0) {
						distributionTaskActivity.finished_distribution_list.setNoData();
						distributionTaskActivity.finish_distribution_support.setText("");
					}
					distributionTaskActivity.finished_distribution_list.onRefreshComplete();
				} else if (flag == 98) {// 进行中
					if (userdata.optInt("Code") == 1) {
						myDistributionActivity.initTable(userdata);
						myDistributionActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.server_error);
					}
					if (userdata.optInt("Count") == 0) {
						myDistributionActivity.unfinish_distribution_list.setNoData();
						myDistributionActivity.unfinish_distribution_support.setText("");
					}
					myDistributionActivity.unfinish_distribution_list.onRefreshComplete();
				} else if (flag == 99) {// 已评论
					if (userdata.optInt("Code") == 1) {
						myDistributionActivity.initTable(userdata);
						myDistributionActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.server_error);
					}
					if (userdata.optInt("Count") == 0) {
						myDistributionActivity.finished_distribution_list.setNoData();
						myDistributionActivity.finish_distribution_support.setText("");
					}
					myDistributionActivity.finished_distribution_list.onRefreshComplete();
				} else if (flag == 100) {// 动态信息删除后刷新列表
					// As with the pending delete, IsDelete is set first and onResume reloads the
					// screen directly.
					if (userdata.optInt("Code") == 1) {
						InformationOnTimeActivity.IsDelete = true;
						UIUtils.toast(act, R.string.delete_success);
						informationOnTimeActivity.onResume();
					}

				} else if (flag == 101) {// 图表
					// Dispatch chart, opened like the support chart only when Code is 1 and Count
					// is above 0.
					if (userdata.optInt("Code") == 1) {
						if (userdata.optInt("Count") > 0) {
							Intent i_getvalue = new Intent();
							i_getvalue.setClass(act, DistributionCountChartActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("JsonString", userdata.toString());
							i_getvalue.putExtras(bundle);
							act.startActivity(i_getvalue);
						} else {
							UIUtils.toast(act, R.string.support_count_null);
						}
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					}
				} else if (flag == 102) {// 派单图表
					// County spinner for dispatch statistics, fed from District or cleared with
					// null.
					if (userdata.has("District")) {
						distributionCountActivity.setXianSpinnerAdaper(userdata.optJSONArray("District"));
					} else {
						distributionCountActivity.setXianSpinnerAdaper(null);
					}
				} else if (flag == 103) {
					// This flag is in the string-body list; Code 1 fills the dispatch operation
					// table.
					if (userdata.optInt("Code") == 1) {
						myDistributionOperateActivity.initTable(userdata);
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.server_error);
					}
				} else if (flag == 104) {// 我的派单管理
					// Own dispatch list, with the usual fill, toast, empty and refresh steps.
					if (userdata.optInt("Code") == 1) {
						myDistributionManageActivity.initTable(userdata);
						myDistributionManageActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.server_error);
					}
					if (userdata.optInt("Count") == 0) {
						myDistributionManageActivity.support_list.setNoData();
					}
					myDistributionManageActivity.support_list.onRefreshComplete();
				} else if (flag == 105) {// 工作台图标
					// Workbench counts are applied only on Code 1.
					if (userdata.optInt("Code") == 1) {
						fragmentHomeActivity.setCount(userdata);
					}
				} else if (flag == 106) {// 派单文本加载
					// Save only sets isRefresh and shows a toast; the screen stays open.
					if (userdata.optInt("Code") == 1) {
						UIUtils.isRefresh = true;
						UIUtils.toast(act, R.string.save_success);
					} else {
						UIUtils.toast(act, R.string.save_fail);
					}
				} else if (flag == 107) {// 发起派单
					// After a successful dispatch isRefresh is set and the screen closes.
					if (userdata.optInt("Code") == 1) {
						UIUtils.isRefresh = true;
						UIUtils.toast(act, R.string.distribution_success);
						act.finish();
					} else {
						UIUtils.toast(act, R.string.save_fail);
					}
				} else if (flag == 108) {// 注销
					// Logout clears login data through the base activity on success; the failure
					// toast also uses it as Context.
					if (userdata.optInt("Code") == 1) {
						baseActivity.clearLoginInfo();
					} else {
						UIUtils.toast(baseActivity, "注销失败");
					}
				} else if (flag == 109) {
					if (userdata.optInt("Code") == 1) {
					}
				} else if (flag == 110) {// 文本加载
					// A save from the support view closes the popup, refreshes the view in place
					// and sets isRefresh.
					if (userdata.optInt("Code") == 1) {
						supportViewActivity.setPopupWindowShow();
						supportViewActivity.operateView();
						UIUtils.toast(act, R.string.save_success);
						UIUtils.isRefresh = true;
					} else {
						UIUtils.toast(act, R.string.save_fail);
					}
				} else if (flag == 111) {// 任务详情
					// Task detail for the task operation screen, with the same failure message as
					// the support view detail.
					if (userdata.optInt("Code") == 1) {
						taskOperateActivity.initTaskSource(userdata);
					} else {
						UIUtils.toast(act, R.string.get_support_error);
					}
				} else if (flag == 112) {// 我的浏览记录
					// Browse history list: Code 0 is a server error, -1 a login prompt, anything
					// else a generic failure.
					if (userdata.optInt("Code") == 1) {
						myBrowseRecordActivity.initListSource(userdata);
						myBrowseRecordActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == 0) {
						UIUtils.toast(act, R.string.server_error);
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.notice_get_fail);
					}
					if (userdata.optInt("Count") == 0) {
						myBrowseRecordActivity.list.setNoData();
					}
					myBrowseRecordActivity.list.onRefreshComplete();
				} else if (flag == 113) {
					// Code 2 means the old password did not match; other failures get a generic
					// message.
					if (userdata.optInt("Code") == 1) {
						UIUtils.toast(act, R.string.update_password_success);
						updatePasswordActivity.finish();
					} else if (userdata.optInt("Code") == 2) {
						UIUtils.toast(act, R.string.error_password_old);
					} else {
						UIUtils.toast(act, R.string.update_password_fail);
					}
				} else if (flag == 114) {// 选择产品仅支持使用
					// Same product spinner rule as the earlier support-statistics product flag,
					// also in the string-body list.
					if (userdata.optInt("Code") == 1) {
						supportCountActivity.setProductSpinnerSource(userdata.optJSONArray("List"));
					} else {
						supportCountActivity.setProductSpinnerSource(null);

					}
				} else if (flag == 115) {// 方案库
					// These data handlers pass the whole reply to initDatas without a Code check.
					schemeOnlineMoreActivity.initDatas(userdata);
				} else if (flag == 116) {// 发起支持
					presaleSupportSubmitActivity.initDatas(userdata);
				} else if (flag == 117) {// 待我审批
					supportAuditManageActivity.initDatas(userdata);
				} else if (flag == 118) {// 支持总表
					supportCountActivity.initDatas(userdata);
				} else if (flag == 119) {// 我发起支持
					mySupportManageActivity.initDatas(userdata);
				} else if (flag == 120) {// 待我处理分页
					// Pending list paging for the fragment form of the screen.
					if (userdata.optInt("Code") == 1) {
						fragmentInformationOnTimeActivity.setOrgPersonArray(userdata);
						fragmentInformationOnTimeActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.server_error);
					}
					if (userdata.optInt("Count") == 0) {
						fragmentInformationOnTimeActivity.list.setNoData();
					}
					fragmentInformationOnTimeActivity.list.onRefreshComplete();
				} else if (flag == 121) {// 待我处理删除后刷新列表
					if (userdata.optInt("Code") == 1) {
						// The fragment reloads itself first, then the host screen reloads the same
						// way as for the activity form.
						fragmentInformationOnTimeActivity.onResume();
						UIUtils.toast(act, R.string.delete_success);
						if (homeActivity != null) {
							homeActivity.onResume();
						} else if (leftMenuActivity != null) {
							leftMenuActivity.onResume();
						}

					}

				} else if (flag == 122) {// 完成支持管理
					if (userdata.optInt("Code") == 1) {
						// Only a Code 1 reply reaches the finish screen's table; other codes show
						// nothing.
						supportFinishActivity.initTable(userdata);
					}
				} else if (flag == 123) {
					// On success the popup closes and the task screen is switched to layout 6.
					if (userdata.optInt("Code") == 1) {
						taskOperateActivity.setPopupWindowShow();
						taskOperateActivity.operateLayoutView(6);

					}
				} else if (flag == 124) {// 文本加载
					// This flag is in the string-body list; a successful save closes the finish
					// screen.
					if (userdata.optInt("Code") == 1) {
						UIUtils.toast(act, R.string.save_success);
						supportFinishActivity.finish();
					} else {
						UIUtils.toast(act, R.string.save_fail);
					}
				} else if (flag == 125) {// 已认知
					// Acknowledging closes the popup and the support view screen, like the
					// submission branch.
					if (userdata.optInt("Code") == 1) {
						supportViewActivity.setPopupWindowShow();

						supportViewActivity.finish();
						UIUtils.toast(act, R.string.save_success);
					} else {
						UIUtils.toast(act, R.string.save_fail);
					}
				} else if (flag == 126) {// 删除问答列表
					// After a successful delete the question list reloads through a direct
					// onResume call.
					if (userdata.optInt("Code") == 1) {
						UIUtils.toast(act, R.string.delete_success);
						getAllAnswersActivity.onResume();
					} else {
						UIUtils.toast(act, R.string.delete_fail);
					}
				} else if (flag == 127) {// 方案库
					// Scheme management data, passed whole to initDatas like the other data
					// handlers.
					schemeManageActivity.initDatas(userdata);
				} else if (flag == 128) {// 我的任务已退回
					// Returned task list, the third tab filled through the same initTable as the
					// other task lists.
					if (userdata.optInt("Code") == 1) {
						myTaskActivity.initTable(userdata);
						myTaskActivity.setDataCount(userdata.optInt("Count"));
					} else if (userdata.optInt("Code") == -1) {
						UIUtils.toast(act, R.string.error_no_login);
					} else {
						UIUtils.toast(act, R.string.server_error);
					}
					if (userdata.optInt("Count") == 0) {
						myTaskActivity.returned_task_list.setNoData();
					}
					myTaskActivity.returned_task_list.onRefreshComplete();
				} else if (flag == 129) {
					// 接受支持
					if (userdata.optInt("Code") == 1) {
						UIUtils.toast(act, R.string.success_accept_support);
					} else {
						UIUtils.toast(act, R.string.error_accept_support);
					}
					// The task screen reloads through onResume whatever the code, so it shows the
					// server's state after either outcome.
					taskOperateActivity.onResume();
				} else if (flag == 130) {// 侧边栏基本信息
					if (userdata.optInt("Code") == 1) {
						// The side menu is updated only when no workbench fragment owns this task
						// and a left menu is set.
						if (fragmentHomeActivity == null) {
							if (leftMenuActivity != null) {
								leftMenuActivity.operateHomeResourceInfo(userdata.optJSONArray("List"));
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			// Only JSON parsing errors from getString or new JSONArray end up here; the handler
			// stops mid-branch, and the dialog is already closed.
			e.printStackTrace();
		}
	}

}
