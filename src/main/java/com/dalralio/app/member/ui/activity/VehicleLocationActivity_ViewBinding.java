/*
 * Connects a VehicleLocationActivity's toolbar, title, Baidu MapView, number and description text,
 * and background layout fields to views under a source. unbind nulls them. Every lookup is
 * required and class-checked, so a missing id or the wrong view type throws an error that names
 * the quoted field.
 */
package com.dalralio.app.member.ui.activity;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import com.baidu.mapapi.map.MapView;
import com.zhy.autolayout.AutoLinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalralio.app.member.R;

public class VehicleLocationActivity_ViewBinding<T extends VehicleLocationActivity> implements Unbinder {
  protected T target;

  public VehicleLocationActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // The view under mapView must be a Baidu MapView.
    target.mMapView = finder.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
    target.mNumberTv = finder.findRequiredViewAsType(source, R.id.tv_number, "field 'mNumberTv'", TextView.class);
    target.mDescTv = finder.findRequiredViewAsType(source, R.id.tv_desc, "field 'mDescTv'", TextView.class);
    target.mLlBackground = finder.findRequiredViewAsType(source, R.id.ll_background, "field 'mLlBackground'", AutoLinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mTvTitle = null;
    target.mMapView = null;
    target.mNumberTv = null;
    target.mDescTv = null;
    target.mLlBackground = null;

    this.target = null;
  }
}
