package com.dalralio.app.member.ui.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Dialog基类. Like BaseFragment, a subclass builds its content in initView by calling
 * setContentView, and the view is kept for the life of the dialog instance.
 */
public abstract class BaseDialog extends DialogFragment {

    /**
     * Kept across view recreation, so initView runs only once per dialog instance.
     */
    protected View mContentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout brings its own header, so the window gets no title bar.
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            initView(savedInstanceState);
        } else {
            // The cached view may still be attached to its old parent, and adding it again while
            // it has one throws IllegalStateException.
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null) {
                parent.removeView(mContentView);
            }
        }
        return mContentView;
    }

    /**
     * Inflates the layout with the activity's theme and binds the subclass's @BindView fields, so
     * they are usable on the next line of initView.
     */
    protected void setContentView(@LayoutRes int layoutResID) {
        mContentView = LayoutInflater.from(getActivity()).inflate(layoutResID, null);
        ButterKnife.bind(this, mContentView);
    }

    protected abstract void initView(Bundle savedInstanceState);

    /**
     * Valid only after setContentView has run in initView. The cast is unchecked.
     */
    @SuppressWarnings("unchecked")
    protected <VT extends View> VT getViewById(@IdRes int id) {
        return (VT) mContentView.findViewById(id);
    }
}
