/*
 * bind builds a VehicleLocationActivity_ViewBinding, which fills the activity's view fields, and
 * returns it as the Unbinder that later clears them.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VehicleLocationActivity_ViewBinder implements ViewBinder<VehicleLocationActivity> {
  @Override public Unbinder bind(Finder finder, VehicleLocationActivity target, Object source) {
    return new VehicleLocationActivity_ViewBinding<>(target, finder, source);
  }
}
