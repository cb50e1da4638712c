package com.dalralio.utils;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

public class TipUtils {

    /**
     * One shared Toast, so a new message replaces the visible one instead of queueing behind it.
     */
    private static Toast sToast;

    private static Snackbar sSnackbar;

    public static Toast toast(Context context, String text, int duration) {
        // The shared Toast holds the application context, never the caller's screen.
        if (sToast == null) {
            sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            sToast.setText(text);
            sToast.setDuration(duration);
        }
        return sToast;
    }

    public static Toast toast(Context context, int resId) {
        return toast(context, context.getResources().getString(resId), Toast.LENGTH_SHORT);
    }

    public static Toast toast(Context context, String text) {
        return toast(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast toastLong(Context context, String text) {
        return toast(context, text, Toast.LENGTH_LONG);
    }

    /**
     * May return null if no toast was ever made.
     */
    public static Toast cancel() {
        if (sToast != null) sToast.cancel();
        return sToast;
    }

    /**
     * make a snackbar with a specific color of text
     * @param duration   snackbar duration
     * @param actionText button text
     * @param textColor  button text color
     */
    public static Snackbar make(View rootView, CharSequence text, int duration, CharSequence actionText, @ColorInt int textColor, @Nullable View.OnClickListener listener) {
        // Only the most recent Snackbar is kept, so dismiss() affects that one alone.
        sSnackbar = Snackbar.make(rootView, text, duration);
        sSnackbar
                .setActionTextColor(textColor)
                .setAction(actionText, listener);

        return sSnackbar;
    }

    public static Snackbar make(View rootView, CharSequence text) {
        // Null action text and listener leave the action button hidden.
        return make(rootView, text, Snackbar.LENGTH_SHORT, null, 0, null);
    }

    /**
     * dismiss snackbar
     */
    public static Snackbar dismiss() {
        if (sSnackbar != null && sSnackbar.isShown()) {
            sSnackbar.dismiss();
        }
        return sSnackbar;
    }

}
