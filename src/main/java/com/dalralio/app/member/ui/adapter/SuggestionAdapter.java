package com.dalralio.app.member.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.ArrayAdapter;

/**
 * Address-suggestion list. Each row shows its item's toString() in the row layout, whose root must
 * be a TextView (item_listview_search). The list starts empty and is filled with clear/add.
 */
public class SuggestionAdapter<T> extends ArrayAdapter<T> {

    public SuggestionAdapter(Context context, @LayoutRes int layoutRes) {
        super(context, layoutRes);
    }
}
