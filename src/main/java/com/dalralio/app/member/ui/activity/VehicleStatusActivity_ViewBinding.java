/*
 * Binds the vehicle-status screen's nine views to the activity's fields in the constructor and
 * clears them in unbind. Every lookup is required, so the layout must contain each id with a
 * matching class, or binding fails with the field name in the message. A second unbind throws
 * because the first one sets target to null.
 */
package com.dalralio.app.member.ui.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalralio.app.member.R;
import com.dalralio.app.member.ui.widget.CirclePageIndicator;

public class VehicleStatusActivity_ViewBinding<T extends VehicleStatusActivity> implements Unbinder {
  protected T target;

  public VehicleStatusActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mNumberTv = finder.findRequiredViewAsType(source, R.id.tv_number, "field 'mNumberTv'", TextView.class);
    target.mStatusTv = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'mStatusTv'", TextView.class);
    target.mLocationTv = finder.findRequiredViewAsType(source, R.id.tv_location, "field 'mLocationTv'", TextView.class);
    target.mTimeTv = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mTimeTv'", TextView.class);
    target.mAmountTv = finder.findRequiredViewAsType(source, R.id.tv_amount, "field 'mAmountTv'", TextView.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    // The indicator is bound as the app's CirclePageIndicator class, so the view in the layout
    // must be of that type.
    target.indicator = finder.findRequiredViewAsType(source, R.id.circle_indicator, "field 'indicator'", CirclePageIndicator.class);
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
    target.mTvTitle = null;
    target.mViewPager = null;
    target.indicator = null;

    // After this the binding holds no activity, and every field set in the constructor is null.
    this.target = null;
  }
}
