package com.dalralio.app.member.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * Single-column wheel of strings. While it turns, each passing entry is reported to
 * OnSelectListener.selecting; once it stops, the entry it rests on goes to endSelect. Setting the
 * data or the default reports nothing.
 */
public class WheelView extends NumberPicker {

    private ArrayList<String> mData = new ArrayList<>();
    private OnSelectListener mOnSelectListener;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The entries are picked by turning the wheel, never typed in.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (mOnSelectListener == null) {
                return;
            }
            mOnSelectListener.selecting(newVal, getText(newVal));
            // A tap on the entry above or below moves the wheel without a scroll state change,
            // so the move also ends here.
            if (mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                mOnSelectListener.endSelect(newVal, getText(newVal));
            }
        });
        setOnScrollListener((view, scrollState) -> {
            mScrollState = scrollState;
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mOnSelectListener != null) {
                mOnSelectListener.endSelect(getValue(), getText(getValue()));
            }
        });
    }

    /**
     * Replaces the entries and moves to the first one. An empty list shows an empty wheel.
     */
    public void setData(ArrayList<String> data) {
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
        // The old labels must go before the range shrinks, or NumberPicker rejects them.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(mData.size() - 1, 0));
        setDisplayedValues(mData.isEmpty() ? null : mData.toArray(new String[0]));
        setWrapSelectorWheel(false);
        setValue(0);
    }

    /**
     * Moves to the entry at index, kept inside the data's range.
     */
    public void setDefault(int index) {
        setValue(Math.max(0, Math.min(index, mData.size() - 1)));
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    private String getText(int index) {
        return index >= 0 && index < mData.size() ? mData.get(index) : "";
    }
}
