/*
 * Shows one product's web page in a WebView, with a loading dialog tied to page progress, and lets
 * a signed-in user praise the product, comment on it or ask for presale support. onCreate reads
 * the target URL and a JSON description of the item from the launching intent's extras. It keeps
 * the project id, type and title from that JSON in fields, which the praise, comment, scheme-list
 * and support actions later send on to requests or to other screens. Praise and comment go out as
 * form maps through SyncTask. The comment text comes from an EditText that exists only after the
 * comment popup has been built.
 */
package com.valrolix.platform.activity.product;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.valrolix.platform.activity.support.PresaleSupportSubmitActivity;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductLookActivity extends BaseActivity {
    private WebView webView;
    private Dialog mDialog;
    /**
     * 需要加载的URL
     */
    private String requestUrl = "";
    /**
     * The activity itself, kept so the anonymous scheme-list listener can start activities without
     * qualifying this.
     */
    private BaseActivity context;

    private View mPopView;
    private PopupWindow mPopupWindow;

    /**
     * Read from the item's "SID" key in onCreate. It is sent as PFromID when praising, as PID when
     * commenting, and passed to the scheme list and support screens.
     */
    private int PID; //项目ID
    private String PName;//项目名
    /**
     * The item the caller passed as a JSON string. Besides supplying PID, CTID and PName once, it
     * is read again on each praise tap for its "thanks" flag.
     */
    private JSONObject jsonObject;
private Intent intent;
    /**
     * Read from the item's "PTID" key and forwarded as CTID to the presale support screen.
     */
    private int CTID; // 项目类型
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_look_layout);
        context = this;
        // Both extras are optional: without "requestUrl" the page URL stays the empty string, and
        // without "jsonObject" the id fields keep their default of 0 and PName stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("requestUrl")) {
                requestUrl = bundle.getString("requestUrl");
            }
            if (bundle.containsKey("jsonObject")) {
                try {
                    // optInt yields 0 and optString yields an empty string for missing keys, so a
                    // partial item still fills every field. Only a malformed string throws here,
                    // and that exception is logged.
                    jsonObject = new JSONObject(bundle.getString("jsonObject"));

                    CTID = jsonObject.optInt("PTID");
                    PID = jsonObject.optInt("SID");
                    PName = jsonObject.optString("Title");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
                R.string.description_home, 0, "");
        getActivityHelper().setActionBarTitle(jsonObject.optString("Title"), 0,
                true);

        findViewById(R.id.praise).setOnClickListener(praiseListener);
        findViewById(R.id.comment).setOnClickListener(ivTitleBtnRighListener);
        findViewById(R.id.product_shceme).setOnClickListener(product_shcemeListener);

        // Created before the WebView clients are installed, because the progress callback below
        // shows and dismisses this dialog.
        mDialog = UIUtils.createLoadingDialog(this, "加载中，请稍后..........");
        webView = (WebView) findViewById(R.id.content_tv);
        /** 获取app的webview对应的设置项 */
        WebSettings webSettings = webView.getSettings();
        /** 设置websetting可以使用js脚本 */
        webSettings.setJavaScriptEnabled(true);
        // Enables pinch zoom and the built-in zoom controls, and starts the page at the close zoom
        // density.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        /** 先阻止加载网络图片，页面加载完成后再放开 */
        webSettings.setBlockNetworkImage(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                ProductLookActivity.this.setProgress(progress * 1000);
            }
        });

        // Network failures are only reported as a short toast with the WebView's description; the
        // page stays as it is.
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 请求失败
             */
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Toast.makeText(ProductLookActivity.this,
                        "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }

        });

        // This client drives the loading dialog. Each progress value below 100 shows the dialog if
        // it is not already up, so repeated updates do not stack dialogs. Reaching 100 dismisses
        // it and lifts the image block set above, so the page's network images load only after the
        // text is ready.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                    // 网络图片重新正确加载
                    webView.getSettings().setBlockNetworkImage(false);
                } else {
                    if (!mDialog.isShowing()) {
                        // Touches outside the dialog do not cancel it while the page is still
                        // loading.
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.show();
                    }
                }
            }
        });
        // 加载数据
        webView.loadUrl(requestUrl);

        /** 设置分享的内容 */
        setShareContent(PName, PName, requestUrl);
        // UIUtils.getId() returning 0 is treated as "not signed in". The user gets an error toast
        // and is sent to login instead of the support form.
        findViewById(R.id.i_want_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtils.getId() != 0) {
                    goToPresaleSupport();
                } else {
                    UIUtils.toast(ProductLookActivity.this, R.string.error_no_login);
                    toLoginActivity();
                }

            }
        });
    }

    /**
     * Hands the project type and id to PresaleSupportSubmitActivity as int extras under "CTID" and
     * "PID".
     */
    private void goToPresaleSupport() {
        intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("CTID", CTID);
        bundle.putInt("PID", PID);
        intent.putExtras(bundle);
        intent.setClass(ProductLookActivity.this, PresaleSupportSubmitActivity.class);
        startActivity(intent);
    }
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away, so it is not left attached to a
        // finished window.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        // The WebView is detached from its parent before destroy() is called. The field is cleared
        // only on that path.
        if (webView != null) {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Praise requires sign-in. It is also refused with an "already praised" toast when the item's
     * "thanks" flag is 1 or when the inherited PraiseCount is above zero.
     */
    private View.OnClickListener praiseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (UIUtils.getId() != 0) {
                if (jsonObject.optInt("thanks") != 1 && PraiseCount <= 0) {
                    schemePraise();
                } else {
                    UIUtils.toast(ProductLookActivity.this,
                            R.string.error_product_praised);
                }
            } else {
                UIUtils.toast(ProductLookActivity.this, R.string.error_no_login);
                toLoginActivity();
            }

        }

    };

    /**
     * Sends the product title, its id as PFromID and PType 1 as form fields. The request code
     * "079" and number 80 go to SyncTask unchanged, along with the saving message.
     */
    private void schemePraise() {
        HashMap<String, Object> formParams = new HashMap<String, Object>();
        formParams.put("PTitle", PName);
        formParams.put("PFromID", PID);
        formParams.put("PType", 1);

        new SyncTask(ProductLookActivity.this, formParams, "079", 80,
                R.string.saving).execute();
    }

    /**
     * Opens ProductSchemeActivity with the same PID and PName. That screen reads these two extras
     * to load and title its list.
     */
    private View.OnClickListener product_shcemeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent noticeLook = new Intent(context,
                    ProductSchemeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("PID", PID);
            bundle.putString("PName", PName);
            noticeLook.putExtras(bundle);
            context.startActivity(noticeLook);
        }
    };

    /**
     * Builds a fresh comment popup on each call from fragment_comment_pop. Its header swaps the
     * right image button for a text "save" button wired to saveBtnRighListener, and the left
     * button only closes the popup.
     */
    private void showFileOperateBottomPop() {
        mPopView = LayoutInflater.from(this).inflate(
                R.layout.fragment_comment_pop, null);
        mPopupWindow = new PopupWindow(mPopView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set because PopupWindow needs one to react to outside touches
        // and the back key on older Android versions.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(
                Color.parseColor("#ffffffff")));
        // Each new popup rebinds this field to a new EditText, so schemeComment always reads the
        // popup the user currently sees.
        Comment = (EditText) mPopView.findViewById(R.id.Comment);

        mPopView.findViewById(R.id.ivTitleBtnRigh).setVisibility(View.GONE);
        mPopView.findViewById(R.id.ivTitleBtnRigh_Text).setVisibility(
                View.VISIBLE);
        mPopView.findViewById(R.id.ivTitleBtnRigh_Text).setOnClickListener(
                saveBtnRighListener);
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
                        if (mPopupWindow != null && mPopupWindow.isShowing())
                            mPopupWindow.dismiss();
                    }
                });
        mPopupWindow.setAnimationStyle(R.style.app_pop);
        // Focusable lets the EditText receive keyboard input. The height is then widened from
        // WRAP_CONTENT to UIUtils.SCREEN_HEIGHT, so the popup fills the space below the anchor.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setHeight(UIUtils.SCREEN_HEIGHT);

        // Anchored directly below the devide_line view in this activity's layout.
        mPopupWindow.showAsDropDown(findViewById(R.id.devide_line));
        mPopupWindow.update();
    }

    /**
     * Stays null until showFileOperateBottomPop has run. Only that popup's save button leads to
     * schemeComment, which reads this field.
     */
    private EditText Comment = null;
    /**
     * Bound to the comment button. Opening the comment popup requires sign-in, using the same
     * getId() check as praise and support.
     */
    private View.OnClickListener ivTitleBtnRighListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (UIUtils.getId() != 0) {
                showFileOperateBottomPop();
            } else {
                UIUtils.toast(ProductLookActivity.this, R.string.error_no_login);
                toLoginActivity();
            }

        }
    };

    private View.OnClickListener saveBtnRighListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            schemeComment();
        }
    };

    /**
     * Closes the comment popup if it is showing. mPopupWindow must already exist, so the comment
     * popup has to have been opened at least once before this call.
     */
    public void setPopupWindowShow() {
        if (mPopupWindow.isShowing())
            mPopupWindow.dismiss();
    }

    /**
     * Reloads whatever page the WebView currently holds. This can differ from requestUrl if the
     * user followed a link.
     */
    public void reloadWindow() {
        webView.reload();
    }

    private void schemeComment() {
        // The check trims the text, so whitespace-only input gets the empty-comment toast. Text
        // that passes is sent untrimmed as "Content", together with PID, under request code "033".
        if (Comment.getText().toString().trim().length() == 0) {
            UIUtils.toast(ProductLookActivity.this,
                    R.string.error_comment_content);
        } else {
            HashMap<String, Object> formParams = new HashMap<String, Object>();
            formParams.put("PID", PID);
            formParams.put("Content", Comment.getText().toString());

            new SyncTask(ProductLookActivity.this, formParams, "033", 30,
                    R.string.saving).execute();
        }
    }
}
