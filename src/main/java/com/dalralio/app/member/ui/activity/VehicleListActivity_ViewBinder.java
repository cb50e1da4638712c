/*
 * Returns a new VehicleListActivity_ViewBinding for the given target, finder and source, as the
 * Unbinder that Butter Knife hands back.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VehicleListActivity_ViewBinder implements ViewBinder<VehicleListActivity> {
  @Override
  public Unbinder bind(Finder finder, VehicleListActivity target, Object source) {
    return new VehicleListActivity_ViewBinding<>(target, finder, source);
  }
}
