/*
 * Shows floor names as a vertical list of rows, each a single TextView, and reports taps to an
 * optional OnItemClickListener. The adapter reads the caller's list directly, and each row's
 * highlight follows its data's flag at bind time. A change to the list or its flags therefore
 * shows only after the caller notifies the adapter.
 */
package com.dalralio.app.member.ui.itemtouch;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalralio.app.member.model.response.ReverseSearchFloorData;

import java.util.List;

// 竖向的楼层列表
public class VerticalRecyclerAdapter extends
        RecyclerView.Adapter<VerticalRecyclerAdapter.ViewHolder> {

    /**
     * The selected row gets a green background with white text. Other rows get a transparent
     * background with grey text.
     */
    private static final int COLOR_SELECTED_BG = 0xFF61AF59;
    private static final int COLOR_SELECTED_TEXT = 0xFFFFFFFF;
    private static final int COLOR_TEXT = 0xFF666666;

    private final Context mContext;
    private final List<ReverseSearchFloorData> mDatas;
    /**
     * Optional. While it is null, taps are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The caller's list is kept, not copied: the caller changes it and then notifies the adapter.
     */
    public VerticalRecyclerAdapter(Context context, List<ReverseSearchFloorData> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mFloorTv;

        public ViewHolder(TextView itemView) {
            super(itemView);
            mFloorTv = itemView;
        }
    }

    /**
     * Each row is a single centred TextView with the floor name.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        float density = mContext.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(mContext);
        // The 36dp row height is converted to pixels by truncation. For example, density 2.75
        // gives 36 × 2.75 = 99px.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (36 * density)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return new ViewHolder(textView);
    }

    /**
     * The row whose flag is set is highlighted as the floor on show.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        ReverseSearchFloorData data = mDatas.get(position);
        viewHolder.mFloorTv.setText(data.getFloorName());
        // Both branches set the background and the text colour because holders are recycled.
        // Without that, a holder that last showed the selected floor would keep its green
        // background.
        if (data.isFlag()) {
            viewHolder.mFloorTv.setBackgroundColor(COLOR_SELECTED_BG);
            viewHolder.mFloorTv.setTextColor(COLOR_SELECTED_TEXT);
        } else {
            viewHolder.mFloorTv.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.mFloorTv.setTextColor(COLOR_TEXT);
        }
        viewHolder.itemView.setOnClickListener(v -> {
            // The position is read from the holder at tap time, not captured from the bind, so it
            // stays right after rows are inserted or removed. NO_POSITION, for a row whose data is
            // changing, is dropped.
            int adapterPosition = viewHolder.getAdapterPosition();
            if (mOnItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(v, adapterPosition);
            }
        });
    }
}
