/*
 * Connects a BookingActivity's toolbar, title and booking list fields to views found under a
 * source, and releases them again. The constructor fills the fields through the Finder, and unbind
 * clears them once.
 */
package com.dalralio.app.member.ui.activity;

import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalralio.app.member.R;

public class BookingActivity_ViewBinding<T extends BookingActivity> implements Unbinder {
  protected T target;

  public BookingActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails if no view has the id or the view is not of the given class. The quoted
    // text names the field in that error.
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mLvBooking = finder.findRequiredViewAsType(source, R.id.lv_booking, "field 'mLvBooking'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind on the same binding throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mTvTitle = null;
    target.mLvBooking = null;

    this.target = null;
  }
}
