/*
 * Binds ParkDetailActivity by creating a ParkDetailActivity_ViewBinding from the target, finder
 * and source and returning it as the Unbinder.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ParkDetailActivity_ViewBinder implements ViewBinder<ParkDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, ParkDetailActivity target, Object source) {
    return new ParkDetailActivity_ViewBinding<>(target, finder, source);
  }
}
