/*
 * Binds PreAuthActivity by creating a PreAuthActivity_ViewBinding from the target, finder and
 * source and returning it as the Unbinder.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PreAuthActivity_ViewBinder implements ViewBinder<PreAuthActivity> {
  @Override
  public Unbinder bind(Finder finder, PreAuthActivity target, Object source) {
    return new PreAuthActivity_ViewBinding<>(target, finder, source);
  }
}
