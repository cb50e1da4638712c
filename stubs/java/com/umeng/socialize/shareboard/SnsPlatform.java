// Stand-in for UMeng share's SnsPlatform (not served here): the share-board entry handed to ShareBoardlistener.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Locale;

public class SnsPlatform {
    public String mKeyword;
    public String mShowWord;
    public SHARE_MEDIA mPlatform;

    public SnsPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        mKeyword = platform.name().toLowerCase(Locale.US);
        mShowWord = platform.name();
    }
}
