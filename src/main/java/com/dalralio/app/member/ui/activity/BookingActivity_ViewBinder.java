/*
 * Butter Knife binder for BookingActivity: bind wraps the target and source in a new
 * BookingActivity_ViewBinding and returns it as the Unbinder.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class BookingActivity_ViewBinder implements ViewBinder<BookingActivity> {
  @Override
  public Unbinder bind(Finder finder, BookingActivity target, Object source) {
    return new BookingActivity_ViewBinding<>(target, finder, source);
  }
}
