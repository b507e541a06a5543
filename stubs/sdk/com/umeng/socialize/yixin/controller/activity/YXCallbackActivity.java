// Stand-in for the Umeng social-share SDK (Yixin callback activity), written for this project from its callers; not the vendor's code.
package com.umeng.socialize.yixin.controller.activity;

import android.app.Activity;
import android.os.Bundle;

/** 易信客户端分享后回到应用的入口：替代品没有要处理的回调，打开即关闭 */
public class YXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
