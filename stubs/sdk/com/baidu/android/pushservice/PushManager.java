// Stand-in for the Baidu Push SDK (PushManager), written for this project from its callers; not the vendor's code.
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * 推送服务的替代品：不连接任何推送服务器，只把开启/停止的状态记在应用自己的
 * SharedPreferences "baidu_push"（键 "working"、"login_type"、"api_key"）里。
 */
public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        context.getSharedPreferences("baidu_push", Context.MODE_PRIVATE).edit()
                .putBoolean("working", true).putInt("login_type", loginType).putString("api_key", apiKey).commit();
    }

    public static void stopWork(Context context) {
        context.getSharedPreferences("baidu_push", Context.MODE_PRIVATE).edit()
                .putBoolean("working", false).commit();
    }
}
