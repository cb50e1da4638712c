// Stand-in for UMeng share's UMShareAPI (no QQ/WeChat/Weibo client here): a sign-in through getPlatformInfo is
// answered by a made-up profile for the platform, delivered on the main thread as the real client's answer would be.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private Handler mHandler;
    private UMShareConfig mConfig = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public void setShareConfig(UMShareConfig config) {
        mConfig = config;
    }

    /**
     * Calls listener.onStart at once, then onComplete(platform, ACTION_GET_PROFILE, profile) on the main looper,
     * where the profile holds uid, openid, name, gender and iconurl, e.g. "stub-qq-openid" for QQ.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        final Map<String, String> profile = profileOf(platform);
        handler().post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, profile);
            }
        });
    }

    private static Map<String, String> profileOf(SHARE_MEDIA platform) {
        String p = platform.name().toLowerCase(Locale.US);
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", "stub-" + p + "-uid");
        profile.put("openid", "stub-" + p + "-openid");
        profile.put("name", "stub-" + p + "-user");
        profile.put("gender", "男");
        profile.put("iconurl", "http://stub.invalid/" + p + "/icon.png");
        return profile;
    }

    /** The platform clients answer through here in the real SDK; no client runs here, so there is nothing to read. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Drops answers not yet delivered, so no callback reaches a destroyed activity. */
    public void release() {
        handler().removeCallbacksAndMessages(null);
    }

    /** The main-thread handler the answers are posted to; renewed if the main looper was replaced. */
    synchronized Handler handler() {
        Looper main = Looper.getMainLooper();
        if (mHandler == null || mHandler.getLooper() != main) {
            mHandler = new Handler(main);
        }
        return mHandler;
    }
}
