package com.dalralio.app.member.ui.itemtouch;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Rows can be swiped away to the left or the right, which deletes them through the list's
 * MainRecyclerAdapter. Rows cannot be dragged.
 */
public class ItemTouchHelperCallback extends ItemTouchHelperExtension.Callback {

    /**
     * The list whose rows are swiped. It is taken from getMovementFlags, which runs before any
     * swipe starts.
     */
    private RecyclerView mRecyclerView;

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        mRecyclerView = recyclerView;
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (mRecyclerView == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter instanceof MainRecyclerAdapter) {
            ((MainRecyclerAdapter) adapter).delete(position);
        }
    }
}
