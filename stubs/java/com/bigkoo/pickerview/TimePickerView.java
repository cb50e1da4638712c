// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview 3.x, not servable here): a dialog of NumberPickers for the enabled date/time fields that reports the picked Date on confirm.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/** Fields follow setType's order: year, month, day, hours, minutes, seconds. The start value is now. */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOURS = 3, MINUTES = 4, SECONDS = 5;
    private static final int[] CALENDAR_FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final String[] labels;
    private final boolean centerLabel;
    private final Calendar calendar = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[6];
    private Dialog dialog;

    private TimePickerView(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        type = builder.type;
        labels = builder.labels;
        centerLabel = builder.centerLabel;
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public void show() {
        if (dialog == null) {
            dialog = PickerDialogs.create(context, createContent(), false);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private View createContent() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        Button cancel = PickerDialogs.button(context, "取消");
        Button confirm = PickerDialogs.button(context, "确定");
        bar.addView(cancel);
        bar.addView(new View(context), PickerDialogs.weighted());
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < 6; i++) {
            if (!type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickers[i] = picker;
            wheels.addView(picker, PickerDialogs.weighted());
            if (centerLabel && labels[i] != null && labels[i].length() > 0) {
                TextView label = new TextView(context);
                label.setText(labels[i]);
                wheels.addView(label);
            }
        }
        root.addView(wheels);
        setRanges();
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null) {
                int value = calendar.get(CALENDAR_FIELDS[i]) + (i == MONTH ? 1 : 0);
                pickers[i].setValue(value);
            }
        }
        if (pickers[YEAR] != null) {
            pickers[YEAR].setOnValueChangedListener((p, oldVal, newVal) -> setRanges());
        }
        if (pickers[MONTH] != null) {
            pickers[MONTH].setOnValueChangedListener((p, oldVal, newVal) -> setRanges());
        }

        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTimeSelect(pickedDate(), v);
            }
            dismiss();
        });
        return root;
    }

    private void setRanges() {
        Calendar month = (Calendar) calendar.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        if (pickers[YEAR] != null) {
            configure(YEAR, 1900, 2100, false);
            month.set(Calendar.YEAR, pickers[YEAR].getValue());
        }
        if (pickers[MONTH] != null) {
            configure(MONTH, 1, 12, false);
            month.set(Calendar.MONTH, pickers[MONTH].getValue() - 1);
        }
        if (pickers[DAY] != null) {
            configure(DAY, 1, month.getActualMaximum(Calendar.DAY_OF_MONTH), false);
        }
        if (pickers[HOURS] != null) {
            configure(HOURS, 0, 23, true);
        }
        if (pickers[MINUTES] != null) {
            configure(MINUTES, 0, 59, true);
        }
        if (pickers[SECONDS] != null) {
            configure(SECONDS, 0, 59, true);
        }
    }

    private void configure(int field, int min, int max, boolean twoDigits) {
        PickerDialogs.configure(pickers[field], min, max, twoDigits, centerLabel ? null : labels[field]);
    }

    /** The start time with each shown field replaced by its picker's value. */
    private Date pickedDate() {
        Calendar picked = (Calendar) calendar.clone();
        picked.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null && i != DAY) {
                picked.set(CALENDAR_FIELDS[i], pickers[i].getValue() - (i == MONTH ? 1 : 0));
            }
        }
        int day = pickers[DAY] != null ? pickers[DAY].getValue() : calendar.get(Calendar.DAY_OF_MONTH);
        picked.set(Calendar.DAY_OF_MONTH, Math.min(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return picked.getTime();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private boolean centerLabel = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
