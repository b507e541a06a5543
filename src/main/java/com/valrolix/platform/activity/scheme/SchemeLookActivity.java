/*
 * Shows a scheme page in a WebView and lets a logged-in user praise, collect, comment on, share or
 * download that scheme. onCreate reads the URL, a source flag and the scheme JSON from the Intent
 * extras, then loads the page while a loading dialog follows its progress. Each bottom button goes
 * through onClick, which checks login with UIUtils.getId() and then builds a form map from the
 * scheme JSON and runs a SyncTask with a request code. Commenting takes two steps: the comment
 * button opens a popup, and the popup's save button comes back into onClick to send the text.
 */
package com.valrolix.platform.activity.scheme;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valrolix.platform.R;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.FileUtils;
import com.valrolix.platform.util.UIUtils;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线查看方案。Intent 参数：requestUrl、source、jsonObject
 * （方案数据，含 Title、Description、SID、SUrl、thanks 字段，thanks 为 1 表示已点赞）
 */
public class SchemeLookActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set only when the "jsonObject" extra parses. It stays null if the extra is missing or
	 * malformed, and later methods read it without a null check.
	 */
	private JSONObject jsonObject;
	private WebView webView;
	/**
	 * Loaded into the WebView exactly as received, and also used as the share link.
	 */
	private String requestUrl = "";
	private Dialog mDialog;
	/**
	 * Bound each time the comment popup is inflated, so schemeComment can only read it after
	 * showFileOperateBottomPop has run.
	 */
	private EditText Comment = null;
	private String SchemeName = "";
	private View mPopView;
	private PopupWindow mPopupWindow;
	/**
	 * A value of 1 makes the collect button show an "already collected" toast instead of sending a
	 * request.
	 */
	private int source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scheme_look_layout);
		Bundle data = getIntent().getExtras();
		if (data != null) {
			if (data.containsKey("requestUrl")) {
				requestUrl = data.getString("requestUrl");
			}
			if (data.containsKey("source")) {
				source = data.getInt("source");
			}
			if (data.containsKey("jsonObject")) {
				try {
					jsonObject = new JSONObject(data.getString("jsonObject"));
					SchemeName = jsonObject.optString("Title");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		getActivityHelper().setActionBarIconButton(
				R.drawable.ic_title_home,
				com.valrolix.platform.R.string.description_home, 0,
				"");
		if (jsonObject != null) {
			getActivityHelper().setActionBarTitle(getString(R.string.look_online),0,
					true);
		}
		if (jsonObject != null) {
			getActivityHelper().setActionBarTitle("",0,
					true);
		}
		getActivityHelper().setActionNullBarIconButton(
				0,
				com.valrolix.platform.R.string.description_home, 0,
				"");
		findViewById(R.id.praise).setOnClickListener(this);
		findViewById(R.id.download).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.comment).setOnClickListener(this);
		findViewById(R.id.collection).setOnClickListener(this);
		// Created before the WebView clients are attached, because the progress callback shows and
		// dismisses this dialog.
		mDialog = UIUtils.createLoadingDialog(SchemeLookActivity.this,
				"加载中，请稍后..........");
		webView = (WebView) findViewById(R.id.content_tv);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true); // 设置支持缩放
		webView.getSettings().setSupportZoom(true); // 设置支持支持变焦
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		// 获取网页进度
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				(SchemeLookActivity.this).setProgress(newProgress * 1000);
			}
		});
		// 网页加载出错时提示
		webView.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(SchemeLookActivity.this,
						"Oh no! " + description, Toast.LENGTH_SHORT).show();
			}
		});
		// Setting a second chrome client replaces the first one, so only this callback receives
		// progress from here on.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100% the dialog closes and network images are allowed. Below 100% the dialog
				// is shown if hidden, and a tap outside it cannot close it.
				if (newProgress == 100) {
					if (mDialog != null && mDialog.isShowing())
						mDialog.dismiss();
					webView.getSettings().setBlockNetworkImage(false);
				} else {
					if (!mDialog.isShowing()) {
						mDialog.setCanceledOnTouchOutside(false);
						mDialog.show();
					}
				}
			}
		});
		// The clients are attached before this call so the first progress events reach them.
		webView.loadUrl(requestUrl);
		String desc = jsonObject.optString("Description");
		if (desc.length() > 30) {
			desc = desc.substring(0, 29);
		}
		// The scheme title serves as both the share title and the share text.
		setShareContent(SchemeName,SchemeName,requestUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The save button inside the comment popup, registered to this listener in
		// showFileOperateBottomPop.
		case R.id.ivTitleBtnRigh_Text:
			schemeComment();
			break;
		case R.id.download:// 查看附件
			// A getId() of 0 means no user is logged in. Every case below except save shows the
			// login error in that case.
			if (UIUtils.getId() != 0) {
				lookAnnex();
			} else {
				UIUtils.toast(this, R.string.error_no_login);
			}
			break;
		case R.id.praise:// 方案的点赞
			if (UIUtils.getId() != 0) {
				// A "thanks" value of 1 in the scheme JSON marks the scheme as already praised by
				// this user.
				if (jsonObject.optInt("thanks") == 1
						|| PraiseCount > 0) {
					UIUtils.toast(this, R.string.error_scheme_praised);
				} else {
					schemePraise();
				}

			} else {
				UIUtils.toast(this, R.string.error_no_login);
			}
			break;
		case R.id.collection:// 方案的收藏
			if (UIUtils.getId() != 0) {
				if(source != 1){
					schemeCollection();
				}else{
					UIUtils.toast(this, R.string.error_colection_have);
				}
			} else {
				UIUtils.toast(this, R.string.error_no_login);
			}
			break;
		case R.id.comment:// 方案的评论
			if (UIUtils.getId() != 0) {
				showFileOperateBottomPop();
			} else {
				UIUtils.toast(this, R.string.error_no_login);
			}
			break;
		case R.id.share:// 分享
			if (UIUtils.getId() != 0) {
				addCustomPlatforms(this, requestUrl);
			} else {
				UIUtils.toast(this, R.string.error_no_login);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示底部评论窗口
	 */
	private void showFileOperateBottomPop() {
		// A fresh view and popup are built on every open, which rebinds Comment to the new
		// EditText.
		mPopView = LayoutInflater.from(this).inflate(
				R.layout.fragment_comment_pop, null);
		mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#ffffffff")));

		Comment = (EditText) mPopView.findViewById(R.id.Comment);
		mPopView.findViewById(R.id.ivTitleBtnRigh).setVisibility(View.GONE);
		mPopView.findViewById(R.id.ivTitleBtnRigh_Text).setVisibility(View.VISIBLE);
		mPopView.findViewById(R.id.ivTitleBtnRigh_Text).setOnClickListener(this);
		((TextView)mPopView.findViewById(R.id.ivTitleName)).setText(R.string.my_comment);
		((TextView)mPopView.findViewById(R.id.ivTitleBtnRigh_Text)).setText(R.string.save);
		((ImageView)mPopView.findViewById(R.id.ivTitleBtnLeft)).setBackgroundResource(R.drawable.ic_title_home);
		((ImageView)mPopView.findViewById(R.id.ivTitleBtnLeft)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
		// 设置此参数获得焦点，否则无法点击
		mPopupWindow.setAnimationStyle(R.style.app_pop);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// This replaces the WRAP_CONTENT height given to the constructor, so the popup fills the
		// screen height below its anchor.
		mPopupWindow.setHeight(UIUtils.SCREEN_HEIGHT);
		mPopupWindow.showAsDropDown(findViewById(R.id.devide_line));
		mPopupWindow.update();

	}

	/**
	 * 执行窗口的关闭
	 */
	public void setPopupWindowShow() {
		// Needs showFileOperateBottomPop to have run first, because mPopupWindow is only assigned
		// there.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 方案收藏
	 */
	private void schemeCollection() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		// FromType 3 with request code "042" and task id 19 collects the scheme. Comments use the
		// same code with FromType 5 and id 18.
		formParams.put("SID", jsonObject.optInt("SID"));
		formParams.put("FromType", 3);// 资源类型
		SyncTask resourceCollect = new SyncTask(this, formParams, "042", 19,
				R.string.saving);
		resourceCollect.execute();
	}

	/**
	 * 方案点赞
	 */
	private void schemePraise() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("PTitle", jsonObject.optString("Title"));
		formParams.put("PFromID", jsonObject.optInt("SID"));
		formParams.put("PType", 3);
		// Praise uses request code "079" and task id 80, and identifies the scheme by its title
		// and SID.
		SyncTask practiceTask = new SyncTask(this, formParams, "079", 80,
				R.string.saving);
		practiceTask.execute();
	}

	/**
	 * 发布评论
	 */
	private void schemeComment() {
		// Text made only of spaces is rejected, but accepted text is sent untrimmed.
		if (Comment.getText().toString().trim().length() == 0) {
			UIUtils.toast(this, R.string.error_comment_content);
		} else {
			HashMap<String, Object> formParams = new HashMap<String, Object>();
			formParams.put("SID", jsonObject.optInt("SID"));
			formParams.put("Content", Comment.getText().toString());
			formParams.put("FromType", 5);// 资源类型 5表示 方案评论
			SyncTask resourceComment = new SyncTask(this, formParams, "042",
					18, R.string.saving);
			resourceComment.execute();
		}

	}

	/**
	 * Re-fetches the current page, for example after a task has changed the scheme's state.
	 */
	public void reloadWindow() {
		webView.reload();
	}

	private void lookAnnex() {
		String downFileUrl = jsonObject.optString("SUrl");
		// Takes the part after the last slash as the file name, e.g. "/files/a.pdf" gives "a.pdf".
		// If there is no slash, lastIndexOf returns -1, so the whole SUrl is used.
		String fileName = downFileUrl.substring(jsonObject.optString("SUrl")
				.lastIndexOf("/") + 1);
		String requestUrl = UIUtils.BASE_URL
				+ jsonObject.optString("SUrl");
		File downFile = new File(Environment.getExternalStorageDirectory()
				.getPath()
				+ UIUtils.DOWNLOAD_PATH_NAME
				+ fileName);

		// A file that is already in the download folder opens locally. Otherwise it is fetched
		// from BASE_URL plus SUrl and saved under the same name.
		if (downFile.exists()) {
			FileUtils.openFile(downFile.getAbsolutePath(), this);
		} else {
			downLoadScheme(jsonObject.optInt("SID"), fileName, requestUrl);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent facebookDialog) {
		super.onActivityResult(requestCode, resultCode, facebookDialog);
		// Hands the result to the social SSO handler registered for this request code, if there is
		// one, so login-based sharing can finish.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, facebookDialog);
		}

	}

	@Override
	protected void onDestroy() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// The WebView is hidden and detached from its parent before destroy, then the field is
		// cleared so no later call touches it.
		if (null != webView && webView.getParent() != null) {  
	        webView.setVisibility(View.GONE);  
	        ((ViewGroup) webView.getParent()).removeView(webView);  
	        webView.destroy();  
	        webView = null;  
	    }  
		super.onDestroy();
	}
}
