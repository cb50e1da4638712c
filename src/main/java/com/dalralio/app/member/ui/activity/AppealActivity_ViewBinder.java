/*
 * Butter Knife binder for AppealActivity: bind creates an AppealActivity_ViewBinding over the
 * target and source and returns it for later unbinding.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class AppealActivity_ViewBinder implements ViewBinder<AppealActivity> {
  @Override
  public Unbinder bind(Finder finder, AppealActivity target, Object source) {
    return new AppealActivity_ViewBinding<>(target, finder, source);
  }
}
