/*
 * Butter Knife binder for BillListActivity: bind creates the BillListActivity_ViewBinding that
 * looks up the views and wires the pay button, and returns it.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class BillListActivity_ViewBinder implements ViewBinder<BillListActivity> {
  @Override
  public Unbinder bind(Finder finder, BillListActivity target, Object source) {
    return new BillListActivity_ViewBinding<>(target, finder, source);
  }
}
