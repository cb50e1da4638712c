/*
 * Returns a new VehicleIndentDetailActivity_ViewBinding for the given target, finder and source,
 * as the Unbinder that Butter Knife hands back.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VehicleIndentDetailActivity_ViewBinder implements ViewBinder<VehicleIndentDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, VehicleIndentDetailActivity target, Object source) {
    return new VehicleIndentDetailActivity_ViewBinding<>(target, finder, source);
  }
}
