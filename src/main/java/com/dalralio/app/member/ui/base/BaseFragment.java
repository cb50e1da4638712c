/*
 * Base fragment that caches its content view and loads data once on demand. onAttach stores the
 * host as a Callback when it implements that interface. onCreateView injects dependencies and, on
 * first creation, calls initView, which must call setContentView to fill mContentView. initLoad
 * runs at most once per instance, triggered either by setUserVisibleHint or by onCreateView when
 * the fragment was already marked visible. Later onCreateView calls return the same cached view
 * after detaching it from its old parent.
 */
package com.dalralio.app.member.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalralio.app.member.App;
import com.dalralio.app.member.di.component.AppComponent;
import com.dalralio.app.member.http.ApiInvoker;
import com.dalralio.app.member.manager.DialogManager;
import com.dalralio.utils.LogUtils;

import javax.inject.Inject;

import rx.functions.Action1;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements Action1<View>{

    protected View mContentView;

    protected BaseDialog mProgressDialog;

    protected Callback mCallback;

    protected static final int RESULT_OK = Activity.RESULT_OK;

    @Inject
    protected  ApiInvoker mApiInvoker;
    @Inject
    protected App mApp;
    @Inject
    protected Handler mHandler;
    @Inject
    protected DialogManager mDialogManager;

    protected String TAG;

    /**
     * 懒加载标记
     */
    protected boolean mHasLoadedOnce = false;
    protected boolean mIsVisible     = false;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // TAG is set to the runtime subclass name, so each subclass logs under its own name.
        TAG = getClass().getSimpleName();
        if(activity instanceof Callback) {
            // mCallback stays null when the host does not implement Callback, so subclasses have
            // to check it before use.
            mCallback = (Callback) activity;
        } else {
            LogUtils.w("activity未实现回调");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        // mHasLoadedOnce keeps the load to the first time the fragment becomes visible. Hiding and
        // showing it again does not reload.
        if (isVisibleToUser && !mHasLoadedOnce) {
            initLoad();
            mHasLoadedOnce = true;
        }
    }

    protected void setContentView(@LayoutRes int layoutResID) {

        // The view is only inflated and stored here. It is returned from onCreateView and attached
        // by the fragment manager.
        mContentView = LayoutInflater.from(mApp).inflate(layoutResID,null);
    }

    protected void initLoad() {

    }

    protected AppComponent getApplicationComponent() {
        return App.getApp().getComponent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs on every onCreateView, so the injected fields are replaced each time the view
        // is requested.
        getApplicationComponent().inject(this);

        if (mContentView == null) {
            // If initView does not call setContentView, mContentView stays null and this method
            // returns null.
            initView(savedInstanceState);
            if (mIsVisible && !mHasLoadedOnce) {
                initLoad();
                mHasLoadedOnce = true;
            }
        } else {
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null) {
                // A view can have only one parent. Reusing the cached view without detaching it
                // would throw when it is added to the new container.
                parent.removeView(mContentView);
            }
        }
        return mContentView;
    }

    public void call(View v) {

    }

    public interface Callback {
        void showPage(int page);
    }



    protected abstract void initView(Bundle savedInstanceState);


    protected <VT extends View> VT getViewById(@IdRes int id) {
        // Needs setContentView to have run first, otherwise mContentView is null.
        return (VT) mContentView.findViewById(id);
    }


    protected void show() {
        // Each call creates a new dialog and overwrites the reference, so dismiss closes only the
        // most recent one.
        mProgressDialog = mDialogManager.showProgressDialog(getActivity());
    }

    protected void dismiss() {
        if (null != mProgressDialog && mProgressDialog.isVisible()) {
            mProgressDialog.dismiss();
        }
    }
}
