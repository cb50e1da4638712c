/*
 * Binds ParkDetailMapActivity by creating a ParkDetailMapActivity_ViewBinding from the target,
 * finder and source and returning it as the Unbinder.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ParkDetailMapActivity_ViewBinder implements ViewBinder<ParkDetailMapActivity> {
  @Override
  public Unbinder bind(Finder finder, ParkDetailMapActivity target, Object source) {
    return new ParkDetailMapActivity_ViewBinding<>(target, finder, source);
  }
}
