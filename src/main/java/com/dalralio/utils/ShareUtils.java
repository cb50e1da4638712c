/*
 * Builds a web-link share for one platform, runs it through the Umeng ShareAction and turns each
 * outcome into a toast. The thumbnail comes from the image URL, or from the icon resource when
 * there is none. The anonymous listener keeps the activity so it can show those toasts.
 */
package com.dalralio.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtils {

    /**
     * Shares a web link to one platform and toasts the outcome. Without an image URL the
     * thumbnail is the icon resource.
     */
    public static void shareWeb(final Activity activity, String url, String title, String desc, String imageUrl,
                                int iconRes, SHARE_MEDIA platform) {
        // TextUtils.isEmpty treats null and "" alike, so both choose the icon resource.
        UMImage thumb = TextUtils.isEmpty(imageUrl) ? new UMImage(activity, iconRes) : new UMImage(activity, imageUrl);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(desc);
        web.setThumb(thumb);
        new ShareAction(activity)
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    // onStart does nothing, so the user sees a toast only when the share ends in
                    // success, error or cancel.
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        TipUtils.toast(activity, "分享成功").show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        TipUtils.toast(activity, "分享失败").show();
                        // The throwable may be null; in that case only the failure toast shows and
                        // nothing is logged.
                        if (t != null) {
                            LogUtils.e("share error: " + t.getMessage());
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        TipUtils.toast(activity, "分享已取消").show();
                    }
                })
                .share();
    }
}
