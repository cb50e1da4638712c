/*
 * Connects WalletDetailItemActivity's title, toolbar and bill detail fields to their layout views
 * and releases them. The constructor finds each view by resource id through the Finder, failing if
 * one is missing or not of the expected class, and writes it into the activity. unbind nulls all
 * ten fields and clears the target, so calling it twice throws IllegalStateException.
 */
package com.dalralio.app.member.ui.activity;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalralio.app.member.R;

public class WalletDetailItemActivity_ViewBinding<T extends WalletDetailItemActivity> implements Unbinder {
  protected T target;

  public WalletDetailItemActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // From here on the fields are checked against com.rey.material.widget.TextView, not
    // android.widget.TextView, so the layout views must be of that material widget class.
    target.mTvBillType = finder.findRequiredViewAsType(source, R.id.tv_bill_type, "field 'mTvBillType'", com.rey.material.widget.TextView.class);
    target.mTvBillMoney = finder.findRequiredViewAsType(source, R.id.tv_bill_money, "field 'mTvBillMoney'", com.rey.material.widget.TextView.class);
    target.mTvPayStatus = finder.findRequiredViewAsType(source, R.id.tv_pay_status, "field 'mTvPayStatus'", com.rey.material.widget.TextView.class);
    target.mTvBillNumber = finder.findRequiredViewAsType(source, R.id.tv_bill_number, "field 'mTvBillNumber'", com.rey.material.widget.TextView.class);
    target.mTvBillAccount = finder.findRequiredViewAsType(source, R.id.tv_bill_account, "field 'mTvBillAccount'", com.rey.material.widget.TextView.class);
    target.mTvBillAccounts = finder.findRequiredViewAsType(source, R.id.tv_bill_accounts, "field 'mTvBillAccounts'", com.rey.material.widget.TextView.class);
    target.mTvCreateTimes = finder.findRequiredViewAsType(source, R.id.tv_create_times, "field 'mTvCreateTimes'", com.rey.material.widget.TextView.class);
    target.mTvBillAccountss = finder.findRequiredViewAsType(source, R.id.tv_bill_accountss, "field 'mTvBillAccountss'", com.rey.material.widget.TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mToolbar = null;
    target.mTvBillType = null;
    target.mTvBillMoney = null;
    target.mTvPayStatus = null;
    target.mTvBillNumber = null;
    target.mTvBillAccount = null;
    target.mTvBillAccounts = null;
    target.mTvCreateTimes = null;
    target.mTvBillAccountss = null;

    // Releases this object's hold on the activity and arms the null check above.
    this.target = null;
  }
}
