/*
 * Connects a VehicleEditActivity's toolbar, title, auto switch, number and licence text fields to
 * views under a source. unbind nulls them all. Each required lookup throws, naming the quoted
 * field, when the id is missing or the view is not of the stated class.
 */
package com.dalralio.app.member.ui.activity;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import com.rey.material.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalralio.app.member.R;

public class VehicleEditActivity_ViewBinding<T extends VehicleEditActivity> implements Unbinder {
  protected T target;

  public VehicleEditActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mAutoSwitch = finder.findRequiredViewAsType(source, R.id.switch_auto, "field 'mAutoSwitch'", Switch.class);
    target.mNumberTv = finder.findRequiredViewAsType(source, R.id.tv_number, "field 'mNumberTv'", TextView.class);
    // The tv_licence field is filled from the view with the same id.
    target.tv_licence = finder.findRequiredViewAsType(source, R.id.tv_licence, "field 'tv_licence'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind may run only once per binding, because a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mTvTitle = null;
    target.mAutoSwitch = null;
    target.mNumberTv = null;
    target.tv_licence = null;

    this.target = null;
  }
}
