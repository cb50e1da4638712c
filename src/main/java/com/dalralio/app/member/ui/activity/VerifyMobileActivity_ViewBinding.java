/*
 * Connects a VerifyMobileActivity's toolbar, title and mobile input fields to views under a
 * source, and nulls them on unbind. Each lookup throws, naming the quoted field, if the view is
 * missing or has the wrong class.
 */
package com.dalralio.app.member.ui.activity;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalralio.app.member.R;

public class VerifyMobileActivity_ViewBinding<T extends VerifyMobileActivity> implements Unbinder {
  protected T target;

  public VerifyMobileActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mMobileEt = finder.findRequiredViewAsType(source, R.id.et_mobile, "field 'mMobileEt'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind runs once per binding. Any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mTvTitle = null;
    target.mMobileEt = null;

    this.target = null;
  }
}
