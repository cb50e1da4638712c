package com.dalralio.app.member.ui.dialog;

import android.content.Context;

import com.dalralio.utils.UIUtil;

/**
 * Screen size and dp conversion for the sliding sheets, whose offsets are fractions of the screen.
 */
public class ScreenUtil {

    /**
     * Height of the display area in pixels (from the resources' metrics, so system bars may be
     * left out).
     */
    public static int getScreenHeight(Context context) {
        return UIUtil.getScreenSize(context)[1];
    }

    public static int getScreenWidth(Context context) {
        return UIUtil.getScreenSize(context)[0];
    }

    /**
     * Rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
