/*
 * Base for AbsListView adapters driven by a data list and one item layout. getView obtains a
 * recycled or new ViewHolder, hands it to the subclass's convert with the item, then passes the
 * row through the process hook. A second constructor adds a height ratio and a holder view id,
 * which select the sizing form of ViewHolder.get.
 */
package com.dalralio.app.member.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalralio.utils.UIUtil;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {


    /**
     * Public and used directly by getCount and getItem; after changing it, call
     * notifyDataSetChanged.
     */
    public List<T> mDatas;
    protected LayoutInflater mInflater;

    private int layoutId;

    protected int mScreenHeight;
    protected int mScreenWidth;

    public CommonAdapter(Context context, List<T> mDatas, int layoutId) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.layoutId = layoutId;
        int[] screenSize = UIUtil.getScreenSize(context);
        // Index 1 is read as height and index 0 as width.
        mScreenHeight = screenSize[1];
        mScreenWidth = screenSize[0];
    }

    /**
     * Defaults of 0 and -1 leave the three-argument constructor on the plain ViewHolder path; the
     * five-argument constructor overwrites them after delegating.
     */
    protected double mItemRatio = 0;
    protected int mHolderId = -1;

    /**
     * @param context
     * @param mDatas
     * @param itemLayoutId  List Item的布局文件id
     * @param itemHeightRatio 可自动设置GridView等的未知控件的高度。
     * @param holderId   当GridView等可自动扩张的控件需要设置为正方形时，由此属性决定以哪个控件为缩放为来判断正方形的边长
     */
    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId,
                         double itemHeightRatio, int holderId) {
        this(context, mDatas, itemLayoutId);
        this.mItemRatio = itemHeightRatio;
        this.mHolderId = holderId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids shift when items are inserted or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Both values must be set. For example, a ratio of 0.5 with holderId -1 still takes the
        // plain path.
        if (mHolderId != -1 && mItemRatio != 0)
            holder = ViewHolder.get(parent.getContext(), convertView, parent,
                    layoutId, position, mHolderId, mScreenHeight, mItemRatio);
        else
            holder = ViewHolder.get(parent.getContext(), convertView, parent,
                    layoutId, position);
        convert(holder, position, getItem(position));
        return process(holder.getConvertView());
    }

    /**
     * Called on every getView, including recycled rows, so implementations must set every view
     * state they touch.
     */
    public abstract void convert(ViewHolder holder, int position, T item);

    /**
     * Hook for subclasses to adjust or wrap the finished row; by default it returns the row as it
     * is.
     */
    protected View process(View convertView){
        return convertView;
    }


}
