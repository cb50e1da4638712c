/*
 * Assigns PayActivity's title, toolbar, pay image, six buttons from btn_30 to btn_500 and the
 * amount field from the views in source, then clears them all on unbind. Every lookup is required,
 * so a layout that lacks any of these ten ids fails when binding. The buttons are cast to the
 * com.rey.material Button class, so the views in the layout must be of that type.
 */
package com.dalralio.app.member.ui.activity;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.rey.material.widget.Button;
import com.dalralio.app.member.R;

public class PayActivity_ViewBinding<T extends PayActivity> implements Unbinder {
  /**
   * Null once unbind has run; unbind checks it so that a second call is refused.
   */
  protected T target;

  public PayActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mIvPay = finder.findRequiredViewAsType(source, R.id.iv_pay, "field 'mIvPay'", ImageView.class);
    target.mBtn30 = finder.findRequiredViewAsType(source, R.id.btn_30, "field 'mBtn30'", Button.class);
    target.mBtn50 = finder.findRequiredViewAsType(source, R.id.btn_50, "field 'mBtn50'", Button.class);
    target.mBtn100 = finder.findRequiredViewAsType(source, R.id.btn_100, "field 'mBtn100'", Button.class);
    target.mBtn200 = finder.findRequiredViewAsType(source, R.id.btn_200, "field 'mBtn200'", Button.class);
    target.mBtn300 = finder.findRequiredViewAsType(source, R.id.btn_300, "field 'mBtn300'", Button.class);
    target.mBtn500 = finder.findRequiredViewAsType(source, R.id.btn_500, "field 'mBtn500'", Button.class);
    target.mEtAmount = finder.findRequiredViewAsType(source, R.id.et_amount, "field 'mEtAmount'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws rather than clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mToolbar = null;
    target.mIvPay = null;
    target.mBtn30 = null;
    target.mBtn50 = null;
    target.mBtn100 = null;
    target.mBtn200 = null;
    target.mBtn300 = null;
    target.mBtn500 = null;
    target.mEtAmount = null;

    // Clearing the target last marks this binding as spent for the check above.
    this.target = null;
  }
}
