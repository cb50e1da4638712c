package com.dalralio.app.member.ui.itemtouch;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Swipe helper for the message list: an ItemTouchHelper driven by an
 * ItemTouchHelperExtension.Callback. Attach it with attachToRecyclerView.
 */
public class ItemTouchHelperExtension extends ItemTouchHelper {

    public ItemTouchHelperExtension(Callback callback) {
        super(callback);
    }

    /**
     * Base for the callbacks this helper takes.
     */
    public abstract static class Callback extends ItemTouchHelper.Callback {
    }
}
