// Stand-in for the Umeng social-share SDK (SocializeConfig), written for this project from its callers; not the vendor's code.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/** 分享配置（单例）。替代品不向外部应用发起 SSO 授权，所以没有任何请求码对应的授权处理器 */
public class SocializeConfig {
    private static final SocializeConfig sConfig = new SocializeConfig();

    public static SocializeConfig getSocializeConfig() {
        return sConfig;
    }

    /** 请求码 requestCode 对应的 SSO 授权处理器；替代品里总是 null */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
