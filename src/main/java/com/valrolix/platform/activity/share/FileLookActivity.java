/*
 * Shows a shared document online in a WebView and lets a logged-in user download, praise, collect,
 * comment on or share it. onCreate reads the page URL, a JSON record of the file and a source code
 * from the intent extras, wires the bottom buttons to onClick and starts loading the page. A
 * loading dialog stays up while the page loads and network images are held back until it finishes.
 * Each button checks the login id, then uses the JSON record to build a parameter map and hands it
 * to a SyncTask. Comments are typed into a full-screen popup whose save button routes back through
 * onClick.
 */
package com.valrolix.platform.activity.share;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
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

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FileLookActivity extends BaseActivity implements View.OnClickListener {

	private PopupWindow mPopupWindow;
	private WebView webView;
	/**
	 * Loaded into the WebView and also passed as the share target; it stays empty if the extras
	 * lack "requestUrl".
	 */
	private String requestUrl = "";
	private View mPopView;
	private JSONObject jsonObject;
	private Dialog mDialog;
	private String FTitle = "";
	/**
	 * A source of 1 makes the collect button report the file as already collected instead of
	 * sending a request.
	 */
	private int source;
	/**
	 * Set only when the comment popup is built, so schemeComment relies on that popup having been
	 * shown first.
	 */
	private EditText Comment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_look_layout);
		UIUtils.isRefreshPage = true;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("requestUrl")) {
				requestUrl = bundle.getString("requestUrl");
			}
			if (bundle.containsKey("jsonObject")) {
				try {
					jsonObject = new JSONObject(bundle.getString("jsonObject"));
					FTitle = jsonObject.optString("FTitle");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (bundle.containsKey("source")) {
				source = bundle.getInt("source");
			}
		}
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
				R.string.description_home, 0, "");
		if (jsonObject != null) {
			getActivityHelper().setActionBarTitle(
					getString(R.string.look_online), 0, true);
		}
		if (jsonObject != null) {
			getActivityHelper().setActionBarTitle("", 0, true);
		}
		getActivityHelper().setActionNullBarIconButton(0,
				R.string.description_home, 0, "");
		findViewById(R.id.download).setOnClickListener(this);
		findViewById(R.id.comment).setOnClickListener(this);
		findViewById(R.id.collection).setOnClickListener(this);
		findViewById(R.id.praise).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		mDialog = UIUtils.createLoadingDialog(this, "加载中，请稍后..........");
		webView = (WebView) findViewById(R.id.content_tv);
		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Images stay blocked until the progress callback sees 100, so text appears before images
		// are fetched.
		webSettings.setBlockNetworkImage(true);
		// Activities and WebViews measure progress with different scales.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Show the progress in the title.
				FileLookActivity.this.setProgress(progress * 1000);
			}
		});

		// A WebView should use setWebViewClient(WebViewClient) to enable the
		// following:
		// * Following links when the user presses a link.
		// * Receiving HTTP authentication requests and TLS errors.
		// * Handling key events before they are sent to the WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Handle the error
				Toast.makeText(FileLookActivity.this,
						"Oh no! " + description, Toast.LENGTH_SHORT).show();
			}
		});

		// Drives the loading dialog from page progress: shown for any value below 100, dismissed
		// at 100.
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					// 网页加载完成
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					// Lifts the image block set in onCreate now that the page has finished
					// loading.
					webSettings.setBlockNetworkImage(false);
				} else {
					// 加载中
					if (!mDialog.isShowing()) {
						// Stops a tap outside the dialog from dismissing it while loading
						// continues.
						mDialog.setCanceledOnTouchOutside(false);
						mDialog.show();
					}

				}

			}
		});
		// Loads the page first, then registers the title (passed twice) and URL as the share
		// content.
		webView.loadUrl(requestUrl);
		setShareContent(FTitle, FTitle, requestUrl);

	}

	/**
	 * 在线预览操作菜单
	 */
	private void showFileOperateBottomPop() {
		// Inflates a fresh view and popup on each call, so text typed in an earlier popup is not
		// kept.
		mPopView = LayoutInflater.from(FileLookActivity.this).inflate(
				R.layout.fragment_comment_pop, null);
		// 宽、高
		mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow
				.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffffff")));
		Comment = ((EditText) mPopView.findViewById(R.id.Comment));
		mPopView.findViewById(R.id.ivTitleBtnRigh).setVisibility(View.GONE);
		mPopView.findViewById(R.id.ivTitleBtnRigh_Text).setVisibility(
				View.VISIBLE);
		mPopView.findViewById(R.id.ivTitleBtnRigh_Text).setOnClickListener(
				this);
		((TextView) mPopView.findViewById(R.id.ivTitleName))
				.setText(R.string.my_comment);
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
		mPopupWindow.setAnimationStyle(R.style.app_pop);
		// The popup is focusable so its EditText can take keyboard input.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Replaces the WRAP_CONTENT height with the full screen height, so the popup fills the
		// screen below devide_line.
		mPopupWindow.setHeight(UIUtils.SCREEN_HEIGHT);
		mPopupWindow.showAsDropDown(findViewById(R.id.devide_line));
		mPopupWindow.update();
	}

	/**
	 * Assumes mPopupWindow already exists, which happens only once the comment popup has been
	 * opened.
	 */
	public void setPopupWindowShow() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Each of the three send methods reads "FID" (plus "Title" here) from jsonObject, so they
	 * depend on the extras having carried a parsable "jsonObject".
	 */
	private void schemePraise() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("PTitle", jsonObject.optString("Title"));
		map.put("PFromID", jsonObject.optInt("FID"));
		map.put("PType", 4);

		SyncTask mSyncTask = new SyncTask(FileLookActivity.this, map, "079", 80,
				R.string.saving);
		mSyncTask.execute();
	}

	private void schemeCollection() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("FID", jsonObject.optInt("FID"));
		map.put("FromType", 3);

		SyncTask mSyncTask = new SyncTask(FileLookActivity.this, map, "007", 51,
				R.string.saving);
		mSyncTask.execute();
	}

	private void schemeComment() {
		// Rejects blank or whitespace-only text with a toast. Text that passes is sent as typed,
		// without trimming.
		if (Comment.getText().toString().trim().length() == 0) {
			UIUtils.toast(FileLookActivity.this, R.string.error_comment_content);
			return;
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("FID", jsonObject.optInt("FID"));
			map.put("Content", Comment.getText().toString());
			map.put("FromType", 5);
			SyncTask mSyncTask = new SyncTask(FileLookActivity.this, map, "007", 50,
					R.string.saving);

			mSyncTask.execute();
		}
	}

	public void reloadWindow() {
		webView.reload();
	}

	private void lookAnnex() {
		String FURL = jsonObject.optString("FUrl").replace('\\', '\\');
		// Keeps the part after the last slash. For "files/a/report.pdf" that is "report.pdf"; with
		// no slash, lastIndexOf gives -1 and the whole string is used.
		String annexFileName = FURL.substring(FURL.lastIndexOf("/") + 1); // 获取文件名称
		String downLoadUrl = UIUtils.BASE_URL + FURL;
		String annexFilePath = Environment.getExternalStorageDirectory()
				.getPath() + UIUtils.DOWNLOAD_PATH_NAME + annexFileName;
		Log.e("downLoadUrl", downLoadUrl);
		Log.e("annexFile.getAbsolutePath()", annexFilePath);
		File annexFile = new File(annexFilePath);
		// Opens a copy already in the download folder; otherwise it requests the file by its FID,
		// name and full URL.
		if (annexFile.exists()) {
			FileUtils.openFile(annexFile.getAbsolutePath(),
					FileLookActivity.this);
		} else {
			downLoadFile(jsonObject.optInt("FID"), annexFileName, downLoadUrl);
		}
	}

	@Override
	protected void onDestroy() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// The WebView is hidden and detached from its parent before destroy() and then nulled, so
		// later calls see no live view.
		if (webView != null && webView.getParent() != null) {
			webView.setVisibility(View.GONE);
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download: // 下载附件
			// A login id of 0 means no user, and every action except the popup's save button is
			// gated this way.
			if (UIUtils.getId() != 0) {
				lookAnnex();
			} else {
				UIUtils.toast(FileLookActivity.this, R.string.error_no_login);
			}
			break;
		case R.id.praise: // 点赞
			if (UIUtils.getId() != 0) {
				// Praising is refused if the record says it was already thanked ("thanks" equal to
				// 1) or PraiseCount is positive.
				if (jsonObject.optInt("thanks") == 1 || PraiseCount > 0) {
					UIUtils.toast(FileLookActivity.this,
							R.string.error_share_praised);
				} else {
					schemePraise();
				}
			} else {
				UIUtils.toast(FileLookActivity.this, R.string.error_no_login);
			}
			break;
		case R.id.collection:// 收藏
			if (UIUtils.getId() != 0) {
				// The source check comes first: with source 1 the "already collected" message wins
				// even for the user's own upload. Otherwise the uploader gets a different message.
				if ((jsonObject.optInt("uploadUID") == UIUtils.getId())
						|| (source == 1)) {
					if (source == 1) {
						UIUtils.toast(FileLookActivity.this,
								R.string.error_colection_have);
					} else {
						UIUtils.toast(FileLookActivity.this,
								R.string.error_colection_share);
					}
				} else {
					schemeCollection();
				}
			} else {
				UIUtils.toast(FileLookActivity.this, R.string.error_no_login);
			}
			break;
		case R.id.comment:
			if (UIUtils.getId() != 0) {
				// Only opens the popup; nothing is sent until its save button is pressed.
				showFileOperateBottomPop();
			} else {
				UIUtils.toast(FileLookActivity.this, R.string.error_no_login);
			}
			break;
		case R.id.share:
			if (UIUtils.getId() != 0) {
				addCustomPlatforms(this, requestUrl);
			} else {
				UIUtils.toast(FileLookActivity.this, R.string.error_no_login);
			}
			break;
		// The save button inside the comment popup; it has no login check of its own because the
		// popup opens only after one.
		case R.id.ivTitleBtnRigh_Text:
			schemeComment();
			break;
		default:
			break;
		}
	}
}
