/*
 * Connects a VehicleIndentDetailActivity's fields to views under a source: title, toolbar, a
 * ViewPager with its circle indicator, the parking-record list, the pay and inspector buttons, the
 * bottom pay bar and the scroll view. The constructor fills every field, and unbind sets each one
 * back to null. After that the binding cannot be used again.
 */
package com.dalralio.app.member.ui.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.dalralio.app.member.ui.widget.CirclePageIndicator;
import com.zhy.autolayout.AutoRelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalralio.app.member.R;

public class VehicleIndentDetailActivity_ViewBinding<T extends VehicleIndentDetailActivity> implements Unbinder {
  protected T target;

  public VehicleIndentDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    // The view under circle_indicator must be this package's CirclePageIndicator, or the lookup
    // fails.
    target.indicator = finder.findRequiredViewAsType(source, R.id.circle_indicator, "field 'indicator'", CirclePageIndicator.class);
    target.mListviewParkingRecord = finder.findRequiredViewAsType(source, R.id.listview_parking_record, "field 'mListviewParkingRecord'", ListView.class);
    // These two buttons are plain Android buttons, not the material Button used on other screens.
    target.mBtPay = finder.findRequiredViewAsType(source, R.id.bt_pay, "field 'mBtPay'", Button.class);
    target.mBtInspector = finder.findRequiredViewAsType(source, R.id.bt_inspector, "field 'mBtInspector'", Button.class);
    // The bottom bar must be an AutoRelativeLayout. A plain RelativeLayout with this id fails the
    // class check.
    target.mRlBottomPay = finder.findRequiredViewAsType(source, R.id.rl_bottom_pay, "field 'mRlBottomPay'", AutoRelativeLayout.class);
    target.mScroll = finder.findRequiredViewAsType(source, R.id.scroll, "field 'mScroll'", ScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // This throws if unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mToolbar = null;
    target.mViewPager = null;
    target.indicator = null;
    target.mListviewParkingRecord = null;
    target.mBtPay = null;
    target.mBtInspector = null;
    target.mRlBottomPay = null;
    target.mScroll = null;

    this.target = null;
  }
}
