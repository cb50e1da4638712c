/*
 * Binds a WalletDetailActivity by returning a new WalletDetailActivity_ViewBinding as the Unbinder
 * that later clears its views.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WalletDetailActivity_ViewBinder
    implements ViewBinder<WalletDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, WalletDetailActivity target, Object source) {
    return new WalletDetailActivity_ViewBinding<>(target, finder, source);
  }
}
