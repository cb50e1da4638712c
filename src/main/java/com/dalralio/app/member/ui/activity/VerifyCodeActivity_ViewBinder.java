/*
 * Binds a VerifyCodeActivity by returning a new VerifyCodeActivity_ViewBinding, which acts as the
 * Unbinder for its views.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VerifyCodeActivity_ViewBinder
    implements ViewBinder<VerifyCodeActivity> {
  @Override
  public Unbinder bind(Finder finder, VerifyCodeActivity target, Object source) {
    return new VerifyCodeActivity_ViewBinding<>(target, finder, source);
  }
}
