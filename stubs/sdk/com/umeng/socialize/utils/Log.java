// Stand-in for the Umeng social-share SDK (utils.Log), written for this project from its callers; not the vendor's code.
package com.umeng.socialize.utils;

/** 分享组件的日志，转给 android.util.Log */
public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
