/*
 * bind builds a VehiclePlateNumberActivity_ViewBinding, which fills the activity's view fields,
 * and returns it as the Unbinder that later clears them.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VehiclePlateNumberActivity_ViewBinder implements ViewBinder<VehiclePlateNumberActivity> {
  @Override public Unbinder bind(Finder finder, VehiclePlateNumberActivity target, Object source) {
    return new VehiclePlateNumberActivity_ViewBinding<>(target, finder, source);
  }
}
