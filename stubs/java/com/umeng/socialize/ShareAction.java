// Stand-in for UMeng share's ShareAction (no share board or platform client here): open() picks the first
// displayed platform as if the user tapped it, and share() reports success for the chosen platform; both answer
// on the main thread, as the real board and clients do.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    private static ShareAction sLastShared;

    private final Activity mActivity;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private ShareBoardlistener mBoardListener;
    private SHARE_MEDIA mPlatform;
    private UMWeb mWeb;
    private String mText;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms == null ? new SHARE_MEDIA[0] : platforms.clone();
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Shows the board: the first displayed platform is chosen. With a board listener its onclick gets the
     * choice; without one the content is shared to it.
     */
    public void open() {
        if (mDisplayList.length == 0) {
            return;
        }
        final SHARE_MEDIA chosen = mDisplayList[0];
        UMShareAPI.get(mActivity).handler().post(new Runnable() {
            @Override
            public void run() {
                if (mBoardListener != null) {
                    mBoardListener.onclick(new SnsPlatform(chosen), chosen);
                } else {
                    setPlatform(chosen).share();
                }
            }
        });
    }

    /** Shares to the chosen platform: onStart at once, then onResult (or onError without a platform). */
    public void share() {
        sLastShared = this;
        final UMShareListener listener = mListener;
        final SHARE_MEDIA platform = mPlatform;
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        UMShareAPI.get(mActivity).handler().post(new Runnable() {
            @Override
            public void run() {
                if (platform == null) {
                    listener.onError(null, new IllegalStateException("no platform chosen"));
                } else {
                    listener.onResult(platform);
                }
            }
        });
    }

    /** The last ShareAction whose share() ran, for a run to read what was shared. */
    public static ShareAction getLastShared() {
        return sLastShared;
    }

    public SHARE_MEDIA getPlatform() {
        return mPlatform;
    }

    public UMWeb getWeb() {
        return mWeb;
    }

    public String getText() {
        return mText;
    }
}
