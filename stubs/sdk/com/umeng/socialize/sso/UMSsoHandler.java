// Stand-in for the Umeng social-share SDK (UMSsoHandler), written for this project from its callers; not the vendor's code.
package com.umeng.socialize.sso;

import android.content.Intent;

/** SSO 授权处理器：接收授权 Activity 返回的结果 */
public abstract class UMSsoHandler {
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
