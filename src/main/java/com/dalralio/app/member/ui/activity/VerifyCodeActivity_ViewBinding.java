/*
 * Connects a VerifyCodeActivity's mobile text, code input, submit and resend views, toolbar and
 * title fields to views under a source, and clears them in unbind. A missing id throws an error
 * naming the quoted field.
 */
package com.dalralio.app.member.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalralio.app.member.R;

public class VerifyCodeActivity_ViewBinding<T extends VerifyCodeActivity> implements Unbinder {
  protected T target;

  public VerifyCodeActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mMobileTv = finder.findRequiredViewAsType(source, R.id.tv_mobile, "field 'mMobileTv'", TextView.class);
    // The code input is bound to the view with id et_mobile.
    target.mCodeEt = finder.findRequiredViewAsType(source, R.id.et_mobile, "field 'mCodeEt'", EditText.class);
    // The submit and resend views are plain View lookups, so only their presence is checked, not
    // their class.
    target.mOkView = finder.findRequiredView(source, R.id.btn_submit, "field 'mOkView'");
    target.mReCodeView = finder.findRequiredView(source, R.id.btn_code, "field 'mReCodeView'");
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMobileTv = null;
    target.mCodeEt = null;
    target.mOkView = null;
    target.mReCodeView = null;
    target.mToolbar = null;
    target.mTvTitle = null;

    this.target = null;
  }
}
