// Stand-in helper for Android-PickerView (com.bigkoo.pickerview 3.x, not servable here): the bottom or centred dialog both pickers show in.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

final class PickerDialogs {

    private PickerDialogs() {
    }

    static Dialog create(Context context, View content, boolean centred) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        content.setBackgroundColor(Color.WHITE);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(centred ? WindowManager.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(centred ? Gravity.CENTER : Gravity.BOTTOM);
        }
        return dialog;
    }

    static Button button(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    /** Sets the range min..max on a picker, showing each value with two digits if asked and the label after it. */
    static void configure(NumberPicker picker, int min, int max, boolean twoDigits, String label) {
        int value = picker.getValue();
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        String[] shown = new String[max - min + 1];
        for (int i = min; i <= max; i++) {
            shown[i - min] = (twoDigits && i < 10 ? "0" + i : String.valueOf(i)) + (label == null ? "" : label);
        }
        picker.setDisplayedValues(shown);
        picker.setValue(Math.max(min, Math.min(max, value)));
    }

    static LinearLayout.LayoutParams weighted() {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
    }
}
