// Stand-in for UMeng share's UMImage (not served here): a share thumbnail given by address or by drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String mUrl;
    private final int mResId;

    public UMImage(Context context, String url) {
        mUrl = url;
        mResId = 0;
    }

    public UMImage(Context context, int resId) {
        mUrl = null;
        mResId = resId;
    }

    public String asUrlImage() {
        return mUrl;
    }

    public int getResId() {
        return mResId;
    }
}
