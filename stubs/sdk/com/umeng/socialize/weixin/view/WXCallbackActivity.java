// Stand-in for the Umeng social-share SDK (WeChat callback activity), written for this project from its callers; not the vendor's code.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/** 微信客户端分享后回到应用的入口：替代品没有要处理的回调，打开即关闭 */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
