// Stand-in for Tencent Bugly's CrashReport (the served AAR needs arm-only native code): reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
