package com.dalralio.app.member.ui.itemtouch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalralio.app.member.R;
import com.dalralio.app.member.db.DBManager;
import com.dalralio.app.member.db.User;
import com.dalralio.app.member.ui.activity.MessageDetailActivity;

import java.util.ArrayList;
import java.util.List;

// 消息列表
public class MainRecyclerAdapter extends RecyclerView.Adapter<MainRecyclerAdapter.ItemViewHolder> {

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Every message loaded so far, page after page.
     */
    private final List<User> mDatas = new ArrayList<>();

    private ItemTouchHelperExtension mItemTouchHelperExtension;
    private VisibilityListener mVisibilityListener;

    /**
     * Told whether the list is empty after every change, so the screen can show its empty state.
     */
    public interface VisibilityListener {
        void onVisibility(boolean empty);
    }

    public MainRecyclerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The helper that swipes these rows away.
     */
    public void setItemTouchHelperExtension(ItemTouchHelperExtension itemTouchHelperExtension) {
        mItemTouchHelperExtension = itemTouchHelperExtension;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        mVisibilityListener = listener;
    }

    /**
     * Appends a page of messages.
     */
    public void updateData(List<User> users) {
        mDatas.addAll(users);
        notifyDataSetChanged();
        notifyVisibility();
    }

    public int size() {
        return mDatas.size();
    }

    /**
     * Empties the list only; the stored messages are left as they are.
     */
    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
        notifyVisibility();
    }

    /**
     * Removes the message at position from the list and from the database.
     */
    public void delete(int position) {
        User user = mDatas.remove(position);
        DBManager.getInstance(mContext).deleteUser(user);
        notifyItemRemoved(position);
        notifyVisibility();
    }

    private void notifyVisibility() {
        if (mVisibilityListener != null) {
            mVisibilityListener.onVisibility(mDatas.isEmpty());
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_message, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Unread messages have a bold title. A tap marks the message read and opens its details. The
     * read mark is kept in the loaded row only; DBManager has no update for it.
     */
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final User user = mDatas.get(position);
        holder.mTitleTv.setText(user.getTitle());
        holder.mTitleTv.setTypeface(null, user.getRead() ? Typeface.NORMAL : Typeface.BOLD);
        holder.mContentTv.setText(user.getContent());
        holder.mTimeTv.setText(user.getTime());
        holder.itemView.setOnClickListener(v -> {
            if (!user.getRead()) {
                user.setRead(true);
                notifyItemChanged(holder.getAdapterPosition());
            }
            Intent intent = new Intent(mContext, MessageDetailActivity.class);
            intent.putExtra("title", user.getTitle());
            intent.putExtra("content", user.getContent());
            intent.putExtra("sendtime", user.getTime());
            mContext.startActivity(intent);
        });
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTitleTv;
        TextView mContentTv;
        TextView mTimeTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mTitleTv = (TextView) itemView.findViewById(R.id.tv_title);
            mContentTv = (TextView) itemView.findViewById(R.id.tv_content);
            mTimeTv = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
