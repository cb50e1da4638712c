/*
 * ButterKnife entry point: bind() returns a new VehicleEditActivity_ViewBinding that fills the
 * activity's bound view fields as the Unbinder.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VehicleEditActivity_ViewBinder implements ViewBinder<VehicleEditActivity> {
  @Override
  public Unbinder bind(Finder finder, VehicleEditActivity target, Object source) {
    return new VehicleEditActivity_ViewBinding<>(target, finder, source);
  }
}
