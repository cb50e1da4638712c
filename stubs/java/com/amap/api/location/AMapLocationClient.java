// Stand-in for the AMap location SDK's AMapLocationClient (a fix needs the device and AMap's servers): reports this machine's configured position.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * The position comes from the system property stub.location, else the environment variable
 * STUB_LOCATION, in the form {@code lat,lng[,city[,province[,address]]]}. Without a setting the
 * client reports failure 13, as a device with no GPS, Wi-Fi or cell fix does. Each startLocation
 * gives one report, posted to the main looper; stopLocation and onDestroy drop a report not yet
 * delivered. As on a device, fixes come at most once a second: the first at once, a later one a
 * second after the last.
 */
public class AMapLocationClient {

    private static final int ERROR_NO_FIX = 13;
    private static final long FIX_INTERVAL_MS = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private long mLastReport = -FIX_INTERVAL_MS;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            mLastReport = SystemClock.uptimeMillis();
            if (mListener != null) {
                mListener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mHandler.removeCallbacks(mReport);
        mHandler.postDelayed(mReport, Math.max(0, mLastReport + FIX_INTERVAL_MS - SystemClock.uptimeMillis()));
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mReport);
    }

    /** Releases the client: no report is delivered any more. */
    public void onDestroy() {
        mHandler.removeCallbacks(mReport);
        mListener = null;
    }

    private static AMapLocation locate() {
        String setting = System.getProperty("stub.location");
        if (setting == null) {
            setting = System.getenv("STUB_LOCATION");
        }
        if (setting == null || setting.trim().isEmpty()) {
            return failure("定位失败，未获得GPS、WIFI和基站信息");
        }
        String[] parts = setting.split(",", 5);
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            return new AMapLocation(latitude, longitude, part(parts, 2), part(parts, 3), part(parts, 4),
                    0, "success");
        } catch (RuntimeException e) {
            return failure("定位失败，无法读取位置设置: " + setting);
        }
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index].trim() : "";
    }

    private static AMapLocation failure(String info) {
        return new AMapLocation(0, 0, "", "", "", ERROR_NO_FIX, info);
    }
}
