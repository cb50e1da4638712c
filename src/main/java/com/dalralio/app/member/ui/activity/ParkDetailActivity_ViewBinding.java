/*
 * Connects ParkDetailActivity's twelve view fields to the views found in source, and later
 * disconnects them. The constructor looks up each id with findRequiredViewAsType. That call throws
 * an error naming the field if the view is missing or of another type, and otherwise assigns the
 * view directly into the activity's package-visible field. unbind sets every field and then its
 * own target to null, so it can succeed only once.
 */
package com.dalralio.app.member.ui.activity;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalralio.app.member.R;
import com.dalralio.app.member.ui.widget.MyListView;
import com.zhy.autolayout.AutoRelativeLayout;

public class ParkDetailActivity_ViewBinding<T extends ParkDetailActivity> implements Unbinder {
  /**
   * The activity being bound; it is null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  public ParkDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted string only names the field in the error message when the lookup fails.
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mIvParkIcon = finder.findRequiredViewAsType(source, R.id.iv_park_icon, "field 'mIvParkIcon'", ImageView.class);
    target.mTvSpaceName = finder.findRequiredViewAsType(source, R.id.tv_space_name, "field 'mTvSpaceName'", TextView.class);
    target.mDistance = finder.findRequiredViewAsType(source, R.id.tv_distance, "field 'mDistance'", TextView.class);
    target.mTvParkLocation = finder.findRequiredViewAsType(source, R.id.tv_park_location, "field 'mTvParkLocation'", TextView.class);
    target.mTvSpaceCount = finder.findRequiredViewAsType(source, R.id.tv_space_count, "field 'mTvSpaceCount'", TextView.class);
    target.mTvVehicleCount = finder.findRequiredViewAsType(source, R.id.tv_vehicle_count, "field 'mTvVehicleCount'", TextView.class);
    target.mTvBooking = finder.findRequiredViewAsType(source, R.id.tv_booking, "field 'mTvBooking'", TextView.class);
    target.mIvNavagation = finder.findRequiredViewAsType(source, R.id.iv_navagation, "field 'mIvNavagation'", ImageView.class);
    target.mListviewParkingRecord = finder.findRequiredViewAsType(source, R.id.listview_parking_record, "field 'mListviewParkingRecord'", MyListView.class);
    target.mRlParkMap = finder.findRequiredViewAsType(source, R.id.rl_park_map, "field 'mRlParkMap'", AutoRelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mToolbar = null;
    target.mIvParkIcon = null;
    target.mTvSpaceName = null;
    target.mDistance = null;
    target.mTvParkLocation = null;
    target.mTvSpaceCount = null;
    target.mTvVehicleCount = null;
    target.mTvBooking = null;
    target.mIvNavagation = null;
    target.mListviewParkingRecord = null;
    target.mRlParkMap = null;

    // Dropping the target last is what makes the guard above reject any later call.
    this.target = null;
  }
}
