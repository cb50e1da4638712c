package com.dalralio.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. Calls without a tag use TAG. A null message is logged as
 * "null" instead of making Log throw.
 */
public class LogUtils {

    public static final String TAG = "dalralio";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
