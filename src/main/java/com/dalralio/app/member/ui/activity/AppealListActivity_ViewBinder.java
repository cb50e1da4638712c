/*
 * Butter Knife binder for AppealListActivity: bind constructs an AppealListActivity_ViewBinding
 * for the target and view source and returns it as its Unbinder.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class AppealListActivity_ViewBinder implements ViewBinder<AppealListActivity> {
  @Override
  public Unbinder bind(Finder finder, AppealListActivity target, Object source) {
    return new AppealListActivity_ViewBinding<>(target, finder, source);
  }
}
