/*
 * Binds a WalletActivity by returning a new WalletActivity_ViewBinding as the Unbinder that later
 * clears its views.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WalletActivity_ViewBinder
    implements ViewBinder<WalletActivity> {
  @Override
  public Unbinder bind(Finder finder, WalletActivity target, Object source) {
    return new WalletActivity_ViewBinding<>(target, finder, source);
  }
}
