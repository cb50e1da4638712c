// Stand-in for Tencent Bugly's CrashReport (the served AAR needs arm-only native code): keeps the app id, reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private static String sAppId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        sAppId = appId;
    }

    /** The app id given to initCrashReport, or null before it ran. */
    public static String getAppId() {
        return sAppId;
    }
}
