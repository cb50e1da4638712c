/*
 * Connects VehicleVerifyActivity's view fields to the views in its layout and releases them again.
 * The constructor looks each field up by resource id through the Finder, requiring the view to
 * exist and have the named type, and assigns it straight into the activity. unbind sets all eight
 * fields to null and drops the target, so a second call finds target null and throws
 * IllegalStateException.
 */
package com.dalralio.app.member.ui.activity;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalralio.app.member.R;

public class VehicleVerifyActivity_ViewBinding<T extends VehicleVerifyActivity> implements Unbinder {
  protected T target;

  public VehicleVerifyActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted field name is what the Finder reports in its error if the view is missing or of
    // the wrong type.
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mNumberTv = finder.findRequiredViewAsType(source, R.id.tv_number, "field 'mNumberTv'", TextView.class);
    target.mStatusTv = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'mStatusTv'", TextView.class);
    target.mLocationTv = finder.findRequiredViewAsType(source, R.id.tv_location, "field 'mLocationTv'", TextView.class);
    target.mTimeTv = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mTimeTv'", TextView.class);
    target.mAmountTv = finder.findRequiredViewAsType(source, R.id.tv_amount, "field 'mAmountTv'", TextView.class);
    target.mPhotoIv = finder.findRequiredViewAsType(source, R.id.iv_portrait, "field 'mPhotoIv'", ImageView.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mNumberTv = null;
    target.mStatusTv = null;
    target.mLocationTv = null;
    target.mTimeTv = null;
    target.mAmountTv = null;
    target.mPhotoIv = null;
    target.mTvTitle = null;

    this.target = null;
  }
}
