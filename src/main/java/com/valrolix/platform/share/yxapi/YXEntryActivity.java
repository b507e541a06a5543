package com.valrolix.platform.share.yxapi;

import com.umeng.socialize.yixin.controller.activity.YXCallbackActivity;

/**
 * 易信客户端回调activity示例
 */
public class YXEntryActivity extends YXCallbackActivity {

}
