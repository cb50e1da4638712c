/*
 * Butter Knife binder for AppealDetailActivity: bind delegates all view binding to a new
 * AppealDetailActivity_ViewBinding, which is returned as the Unbinder that undoes it.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class AppealDetailActivity_ViewBinder implements ViewBinder<AppealDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, AppealDetailActivity target, Object source) {
    return new AppealDetailActivity_ViewBinding<>(target, finder, source);
  }
}
