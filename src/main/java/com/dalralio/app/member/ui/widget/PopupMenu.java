package com.dalralio.app.member.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small popup with one row per item, top to bottom. Tapping a row reports it to the
 * OnItemClickListener as MENUITEM.ITEMn (ITEM1 for the first row) with its text, then dismisses
 * the popup. Tapping outside dismisses it without a report.
 */
public class PopupMenu extends PopupWindow {

    /**
     * One value per row. Both menus have two rows, and the Kotlin callers' `when (item)` over
     * ITEM1 and ITEM2 only compiles while that covers every value.
     */
    public enum MENUITEM {
        ITEM1, ITEM2
    }

    public interface OnItemClickListener {
        void onClick(MENUITEM item, String name);
    }

    private OnItemClickListener mListener;

    /**
     * Only as many items as there are MENUITEM values get a row.
     */
    public PopupMenu(Activity activity, String[] items) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;

        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(4 * density);
        list.setBackground(background);

        int count = Math.min(items.length, MENUITEM.values().length);
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                View divider = new View(activity);
                divider.setBackgroundColor(0xFFE5E5E5);
                list.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            final MENUITEM item = MENUITEM.values()[i];
            final String name = items[i];
            TextView row = new TextView(activity);
            row.setText(name);
            row.setTextColor(0xFF333333);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setGravity(Gravity.CENTER);
            row.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
            row.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClick(item, name);
                }
                dismiss();
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background, so a tap outside or BACK dismisses.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setElevation(4 * density);
    }

    /**
     * Replaces the previous listener.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
