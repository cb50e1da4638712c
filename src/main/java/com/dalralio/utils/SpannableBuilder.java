/*
 * Collects text in one SpannableStringBuilder and gives each appended piece its own pixel size and
 * colour, both read from resources. Use create, then chained append calls, then build. build
 * returns the live builder, so later appends also change text already handed out.
 */
package com.dalralio.utils;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds text from pieces that each carry their own size and colour.
 */
public class SpannableBuilder {

    private final Context mContext;
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    private SpannableBuilder(Context context) {
        mContext = context;
    }

    public static SpannableBuilder create(Context context) {
        return new SpannableBuilder(context);
    }

    public SpannableBuilder append(CharSequence text, @DimenRes int sizeRes, @ColorRes int colorRes) {
        // A null or empty piece adds no text and no spans.
        if (text == null || text.length() == 0) {
            return this;
        }
        int start = mBuilder.length();
        mBuilder.append(text);
        int end = mBuilder.length();
        int size = mContext.getResources().getDimensionPixelSize(sizeRes);
        // EXCLUSIVE_EXCLUSIVE keeps the span on this piece only, so text appended after it does
        // not take its size or colour.
        mBuilder.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        return mBuilder;
    }
}
