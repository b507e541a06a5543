// Stand-in for the Baidu Location SDK (BDLocationListener), written for this project from its callers; not the vendor's code.
package com.baidu.location;

/** 定位结果的接收者，用 LocationClient.registerLocationListener 注册 */
public interface BDLocationListener {
    /** 在主线程收到一次定位结果（不为 null） */
    void onReceiveLocation(BDLocation location);
}
