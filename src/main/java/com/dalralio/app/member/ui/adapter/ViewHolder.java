package com.dalralio.app.member.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.rey.material.widget.Switch;

/**
 * Row holder behind CommonAdapter. It is kept as the row's tag, so a recycled convert view brings
 * its holder back, and each child view is looked up only once per row. The setters return the
 * holder so calls can be chained.
 */
public class ViewHolder {

    /**
     * Child views already looked up, by id.
     */
    private final SparseArray<View> mViews;
    private final Context mContext;
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mContext = context;
        mViews = new SparseArray<>();
        mPosition = position;
        // Inflated against the parent without attaching, so the root's layout_* attributes apply.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * Returns the holder of convertView, or a new one with a freshly inflated row when there is no
     * view to reuse.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent,
                                 int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    /**
     * Like the 5-argument form, but a new row also gets the view holderId sized to
     * screenHeight * ratio pixels high (CommonAdapter's item height ratio). Reused rows keep the
     * size they were given when created.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent,
                                 int layoutId, int position, int holderId, int screenHeight,
                                 double ratio) {
        if (convertView == null) {
            ViewHolder holder = new ViewHolder(context, parent, layoutId, position);
            View sized = holder.getView(holderId);
            if (sized != null) {
                ViewGroup.LayoutParams params = sized.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                params.height = (int) (screenHeight * ratio);
                sized.setLayoutParams(params);
            }
            return holder;
        }
        return get(context, convertView, parent, layoutId, position);
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * The cast is unchecked: a wrong T throws ClassCastException where the caller assigns the
     * result. Null when the row has no view with this id.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * @param color a color value, not a resource id (see setTextColorRes)
     */
    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        view.setTextColor(ContextCompat.getColor(mContext, colorRes));
        return this;
    }

    /**
     * Puts the drawable on the left of the text. Its bounds must already be set.
     */
    public ViewHolder setTextDrawer(int viewId, Drawable drawable) {
        TextView view = getView(viewId);
        view.setCompoundDrawables(drawable, null, null, null);
        return this;
    }

    /**
     * A resource id of 0 removes the background.
     */
    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * false hides the view with GONE, so it takes no space.
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setChecked(int viewId, boolean checked) {
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * The view must be a rey Switch. A null listener removes the current one, so a later
     * setChecked does not report a change.
     */
    public ViewHolder setOnCheckedChangeListener(int viewId, Switch.OnCheckedChangeListener listener) {
        Switch view = getView(viewId);
        view.setOnCheckedChangeListener(listener);
        return this;
    }
}
