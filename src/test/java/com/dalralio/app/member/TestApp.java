package com.dalralio.app.member;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Robolectric runs it (Robolectric picks "Test" + the application class by name).
 * A device hands every installed package its signing certificate; Robolectric's host has none,
 * so one is given here before App.onCreate reads it.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature("30820122300d06092a864886f70d0101")};
        super.onCreate();
    }
}
