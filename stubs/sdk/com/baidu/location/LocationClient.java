// Stand-in for the Baidu Location SDK (LocationClient), written for this project from its callers; not the vendor's code.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位客户端：每次 start() 之后在主线程上把 Android LocationManager 最近一次的 GPS 位置
 * （没有时用网络位置）报告给已注册的监听器一次；两者都没有时不报告。stop() 取消尚未送出的报告。
 */
public class LocationClient {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    /**
     * Reports at most once per call. The real LocationClient can keep reporting at a set interval,
     * and this stub has no option for that.
     */
    public void start() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private void report() {
        if (!mStarted)
            return;
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (l == null)
            l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // With no last known fix, nothing is reported. The real SDK still calls the listener, with
        // a location whose type marks the failure.
        if (l == null)
            return;
        // Latitude and longitude are copied from Android unconverted. The real SDK reports them in
        // its configured coordinate type.
        BDLocation location = new BDLocation(l.getLatitude(), l.getLongitude());
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners))
            listener.onReceiveLocation(location);
    }
}
