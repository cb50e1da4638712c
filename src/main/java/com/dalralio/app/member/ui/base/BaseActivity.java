/*
 * Base activity that every screen extends. onCreate hides the title bar, keeps the activity as
 * mContext, applies the activity theme and fills the @Inject fields from the application
 * component. It then calls the subclass's initView and registers the activity with PageHelper, and
 * onDestroy removes it again. setContentView binds ButterKnife views, so subclasses that call it
 * from initView get their bound fields. show and dismiss share one progress dialog that is created
 * on first use.
 */
package com.dalralio.app.member.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.dalralio.app.member.App;
import com.dalralio.app.member.R;
import com.dalralio.app.member.di.component.AppComponent;
import com.dalralio.app.member.http.ApiInvoker;
import com.dalralio.app.member.manager.DialogManager;
import com.dalralio.app.member.provider.AppModel;
import com.dalralio.app.member.provider.PageHelper;

import javax.inject.Inject;

import butterknife.ButterKnife;

import rx.functions.Action1;

public abstract class BaseActivity extends AppCompatActivity implements Action1<View> {
    @Inject
    protected Handler mHandler;
    @Inject
    public DialogManager mDialogManager;
    @Inject
    public ApiInvoker mApiInvoker;
    public Context mContext;
    @Inject
    protected App mApp;

    @Inject
    public AppModel mAppModel;


    protected Dialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature has to be requested before any content is added, so this comes before
        // super.onCreate and before initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_Activity);
        // Injection runs before initView, so subclasses can use mApiInvoker, mDialogManager and
        // the other fields while building their views.
        getApplicationComponent().inject(this);

        initView(savedInstanceState);
        PageHelper.getInstance().push(this);

    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding happens after inflation because ButterKnife looks up views that have to exist
        // already.
        ButterKnife.bind(this);
    }

    /**
     * Action1 callback that does nothing by default; subclasses override it to react to view
     * events.
     */
    public void call(View v) {

    }


    protected abstract void initView(Bundle savedInstanceState);

    protected <VT extends View> VT getViewById(@IdRes int id) {
        // The cast is unchecked. If the view's type does not match, the ClassCastException appears
        // where the caller assigns the result.
        return (VT) findViewById(id);
    }

    public void navigate(Class activity) {
        Intent intent = new Intent(mContext, activity);
        startActivity(intent);
    }

    public void navigate(Intent intent) {
        startActivity(intent);
    }

    protected AppComponent getApplicationComponent() {
        return App.getApp().getComponent();
    }

    @Override
    protected void onDestroy() {
        PageHelper.getInstance().pop(this);
        super.onDestroy();
    }

    public void show() {
        // The dialog is built once per activity and reused, so its text is always the one passed
        // on the first call.
        if (null == mProgressDialog) {
            mProgressDialog = mDialogManager.showProgressDialog(this, "卖力加载中");
        }
        mProgressDialog.show();
    }

    public void dismiss() {
        // Does nothing if show was never called or the dialog is already hidden.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
