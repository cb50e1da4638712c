/*
 * Binds a VehicleVerifyActivity by returning a new VehicleVerifyActivity_ViewBinding, which is the
 * Unbinder that later clears its views.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VehicleVerifyActivity_ViewBinder
    implements ViewBinder<VehicleVerifyActivity> {
  @Override
  public Unbinder bind(Finder finder, VehicleVerifyActivity target, Object source) {
    return new VehicleVerifyActivity_ViewBinding<>(target, finder, source);
  }
}
