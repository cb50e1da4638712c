/*
 * ButterKnife entry point: bind() returns a new VehicleAddActivity_ViewBinding that fills the
 * activity's bound view fields as the Unbinder.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VehicleAddActivity_ViewBinder implements ViewBinder<VehicleAddActivity> {
  @Override
  public Unbinder bind(Finder finder, VehicleAddActivity target, Object source) {
    return new VehicleAddActivity_ViewBinding<>(target, finder, source);
  }
}
