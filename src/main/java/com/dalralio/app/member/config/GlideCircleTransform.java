/*
 * Circle-crops bitmaps for Glide by handing each one to TransformationUtils.circleCrop at the
 * requested output size. Equality, hash code and the disk-cache key all come from the one fixed
 * ID, so every instance counts as the same transformation and Glide can share cached results
 * between them.
 */
package com.dalralio.app.member.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops images to a circle (avatars). The Context argument is kept for the callers; Glide 4
 * does not need it.
 */
public class GlideCircleTransform extends BitmapTransformation {

    private static final String ID = "com.dalralio.app.member.config.GlideCircleTransform";
    /**
     * These UTF-8 bytes of ID are the disk-cache key; changing ID makes images cached earlier
     * under this transformation no longer match.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    public GlideCircleTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        // Instances hold no state, so any two are equal, which agrees with hashCode being the
        // constant ID hash.
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
