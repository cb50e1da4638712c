/*
 * Binds a WalletDetailItemActivity by returning a new WalletDetailItemActivity_ViewBinding as the
 * Unbinder that later clears its views.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WalletDetailItemActivity_ViewBinder
    implements ViewBinder<WalletDetailItemActivity> {
  @Override
  public Unbinder bind(Finder finder, WalletDetailItemActivity target, Object source) {
    return new WalletDetailItemActivity_ViewBinding<>(target, finder, source);
  }
}
