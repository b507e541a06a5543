/*
 * Displays one product scheme's web page in a WebView and offers praise, attachment download,
 * comment, collection and share actions on it. onCreate reads the URL, a source flag and the
 * scheme's JSON from the intent extras, then loads the page behind a loading dialog. Each action
 * first needs a nonzero UIUtils.getId() and then sends a SyncTask request built from fields of
 * jsonObject. Commenting is done in two steps: a popup supplies the Comment field, and its save
 * button comes back through onClick to schemeComment.
 */
package com.valrolix.platform.activity.product;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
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

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSchemeLookActivity extends BaseActivity implements OnClickListener {

	private WebView webView;
	/**
	 * Starts empty so that without a "requestUrl" extra the WebView is given an empty URL rather
	 * than null.
	 */
	private String requestUrl = "";
	/**
	 * Stays null when the extra is absent or is not valid JSON; the action handlers read PPID,
	 * Title, SUrl, SID and thanks from it.
	 */
	private JSONObject jsonObject;
	private Dialog mDialog;
	/**
	 * Stays 0 unless the intent supplies it; a value of 1 makes the collection button show the
	 * already-collected message instead of sending a request.
	 */
	private int source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scheme_look_layout);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("requestUrl")) {
				requestUrl = bundle.getString("requestUrl");
			}
			if (bundle.containsKey("source")) {
				source = bundle.getInt("source");
			}
			if (bundle.containsKey("jsonObject")) {
				try {
					jsonObject = new JSONObject(bundle.getString("jsonObject"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
		if (jsonObject != null) {
			getActivityHelper().setActionBarTitle(getString(R.string.look_online), 0, true);
		}
		if (jsonObject != null) {
			getActivityHelper().setActionBarTitle("", 0, true);
		}
		getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");
		findViewById(R.id.praise).setOnClickListener(this);
		findViewById(R.id.download).setOnClickListener(this);
		findViewById(R.id.comment).setOnClickListener(this);
		findViewById(R.id.collection).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		mDialog = UIUtils.createLoadingDialog(this, "加载中，请稍后..........");
		webView = (WebView) findViewById(R.id.content_tv);
		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setRenderPriority(RenderPriority.HIGH);
		// Network images are held back until the page reaches 100% progress, where the chrome
		// client below lifts the block, so text renders first.
		webSettings.setBlockNetworkImage(true);
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				setProgress(progress * 1000);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(ProductSchemeLookActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
			}
		});
		// Any progress below 100 re-shows the loading dialog if it is hidden and keeps outside
		// taps from cancelling it; reaching 100 dismisses it and allows images to load.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					webSettings.setBlockNetworkImage(false);
				} else if (!mDialog.isShowing()) {
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.show();
				}
			}
		});
		webView.loadUrl(requestUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.praise: // 点赞
			if (UIUtils.getId() != 0) {
				// Praise can be sent only once: a "thanks" value of 1 in the scheme JSON or a
				// positive PraiseCount shows the already-praised message instead.
				if (jsonObject.optInt("thanks")==1 || PraiseCount>0) {
					UIUtils.toast(this, R.string.error_scheme_praised);
				} else {
					schemePraise();
				}
			} else {
				UIUtils.toast(this, R.string.error_no_login);
			}
			break;
		case R.id.download: // 下载和查看附件
			if (UIUtils.getId() != 0) {
				lookAnnex();
			} else {
				UIUtils.toast(this, R.string.error_no_login);
			}
			break;
		case R.id.comment: // 评论
			if (UIUtils.getId() != 0) {
				showFileOperateBottomPop();
			} else {
				UIUtils.toast(this, R.string.error_no_login);
			}
			break;
		case R.id.collection: // 收藏
			if (UIUtils.getId() != 0) {
				if (source == 1) {
					UIUtils.toast(this, R.string.error_colection_have);
				} else {
					schemeCollection();
				}
			} else {
				UIUtils.toast(this, R.string.error_no_login);
			}
			break;
		case R.id.share: // 分享
			if (UIUtils.getId() != 0) {
				addCustomPlatforms(this, requestUrl);
			} else {
				UIUtils.toast(this, R.string.error_no_login);
			}
			break;
		// This is the save button of the comment popup, which showFileOperateBottomPop routes to
		// this listener.
		case R.id.ivTitleBtnRigh_Text:
			schemeComment();
			break;
		default:
			break;
		}
	}

	private EditText Comment = null;
	private PopupWindow mPopupWindow;
	private View mPopView;

	// 布局展示
	private void showFileOperateBottomPop() {
		mPopView = LayoutInflater.from(this).inflate(R.layout.fragment_comment_pop, null);
		mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffffff")));
		Comment = (EditText) mPopView.findViewById(R.id.Comment);
		mPopView.findViewById(R.id.ivTitleBtnRigh).setVisibility(View.GONE);
		mPopView.findViewById(R.id.ivTitleBtnRigh_Text).setVisibility(View.VISIBLE);
		mPopView.findViewById(R.id.ivTitleBtnRigh_Text).setOnClickListener(this);
		((TextView) mPopView.findViewById(R.id.ivTitleName)).setText(R.string.my_comment);
		((TextView) mPopView.findViewById(R.id.ivTitleBtnRigh_Text)).setText(R.string.save);
		((ImageView) mPopView.findViewById(R.id.ivTitleBtnLeft)).setBackgroundResource(R.drawable.ic_title_home);
		((ImageView) mPopView.findViewById(R.id.ivTitleBtnLeft)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
		mPopupWindow.setAnimationStyle(R.style.app_pop);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setHeight(UIUtils.SCREEN_HEIGHT);
		mPopupWindow.showAsDropDown(findViewById(R.id.devide_line));
		mPopupWindow.update();
	}

	/**
	 * mPopupWindow is set only after the comment popup has been opened once, so call this only
	 * after that.
	 */
	public void setPopupWindowShow() {
		if (this.mPopupWindow.isShowing()) {
			this.mPopupWindow.dismiss();
		}
	}

	// 收藏
	private void schemeCollection() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("PPID", jsonObject.optInt("PPID"));
		formParams.put("FromType", 1);
		new SyncTask(ProductSchemeLookActivity.this, formParams, "081", 19).execute();
	}

	// 点赞
	private void schemePraise() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("PTitle", jsonObject.optString("Title"));
		formParams.put("PFromID", jsonObject.optInt("PPID"));
		formParams.put("PType", 2);
		new SyncTask(ProductSchemeLookActivity.this, formParams, "079", 80).execute();
	}

	// 评论
	private void schemeComment() {
		if (Comment.getText().toString().trim().length() == 0) {
			UIUtils.toast(this, R.string.error_comment_content);
		}
		else {
			HashMap<String, Object> formParams = new HashMap<String, Object>();
			formParams.put("PPID", jsonObject.optInt("PPID"));
			formParams.put("Content", Comment.getText().toString());
			formParams.put("FromType", 2);
			new SyncTask(ProductSchemeLookActivity.this, formParams, "081", 82).execute();
		}
	}

	/**
	 * Reloads whatever page the WebView is currently showing.
	 */
	public void reloadWindow() {
		this.webView.reload();
	}

	/**
	 * The local file name is the part of SUrl after its last '/', so "docs/a/plan.pdf" gives
	 * "plan.pdf", and a SUrl with no '/' is used whole. An existing file at that path is opened
	 * directly; otherwise the download starts with the scheme's SID.
	 */
	private void lookAnnex() {
		String annexFileName = jsonObject.optString("SUrl").substring(jsonObject.optString("SUrl").lastIndexOf("/") + 1);
		String downLoadUrl = UIUtils.BASE_URL + jsonObject.optString("SUrl");
		String annexFilePath = Environment.getExternalStorageDirectory().getPath() + UIUtils.DOWNLOAD_PATH_NAME + annexFileName;
		Log.e("downLoadUrl", downLoadUrl);
		Log.e("annexFile.getAbsolutePath()", annexFilePath);
		File annexFile = new File(annexFilePath);
		if (annexFile.exists()) {
			FileUtils.openFile(annexFile.getAbsolutePath(), this);
		} else {
			downLoadScheme(jsonObject.optInt("SID"), annexFileName, downLoadUrl);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loading dialog is dismissed before the activity goes away so its window does not
		// outlive the activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		webView.destroy();
	}

}
