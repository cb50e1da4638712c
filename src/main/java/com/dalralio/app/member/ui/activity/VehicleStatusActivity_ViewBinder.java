/*
 * bind builds a VehicleStatusActivity_ViewBinding, which fills the activity's view fields, and
 * returns it as the Unbinder that later clears them.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VehicleStatusActivity_ViewBinder implements ViewBinder<VehicleStatusActivity> {
  @Override public Unbinder bind(Finder finder, VehicleStatusActivity target, Object source) {
    return new VehicleStatusActivity_ViewBinding<>(target, finder, source);
  }
}
