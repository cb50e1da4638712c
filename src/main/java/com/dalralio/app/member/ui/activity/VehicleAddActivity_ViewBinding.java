/*
 * Connects a VehicleAddActivity's toolbar, title, auto switch, modify view and number text fields
 * to views under a source, and clears them on unbind. A lookup throws if the id is missing or the
 * view has the wrong class. The quoted field name appears in that error.
 */
package com.dalralio.app.member.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import com.rey.material.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalralio.app.member.R;

public class VehicleAddActivity_ViewBinding<T extends VehicleAddActivity> implements Unbinder {
  protected T target;

  public VehicleAddActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mAutoSwitch = finder.findRequiredViewAsType(source, R.id.switch_auto, "field 'mAutoSwitch'", Switch.class);
    // This is looked up as a plain View with no class check, so any view type fits tv_modify.
    target.mModifyView = finder.findRequiredView(source, R.id.tv_modify, "field 'mModifyView'");
    target.mNumberTv = finder.findRequiredViewAsType(source, R.id.tv_number, "field 'mNumberTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind works once. A second call throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mTvTitle = null;
    target.mAutoSwitch = null;
    target.mModifyView = null;
    target.mNumberTv = null;

    this.target = null;
  }
}
