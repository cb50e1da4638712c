/*
 * Butter Knife binder for BigImageActivity: bind returns a new BigImageActivity_ViewBinding built
 * from the target and source, serving as its Unbinder.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class BigImageActivity_ViewBinder implements ViewBinder<BigImageActivity> {
  @Override
  public Unbinder bind(Finder finder, BigImageActivity target, Object source) {
    return new BigImageActivity_ViewBinding<>(target, finder, source);
  }
}
