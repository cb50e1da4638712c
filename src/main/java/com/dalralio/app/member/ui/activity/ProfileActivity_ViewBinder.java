/*
 * Binds ProfileActivity by creating a ProfileActivity_ViewBinding from the target, finder and
 * source and returning it as the Unbinder.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProfileActivity_ViewBinder implements ViewBinder<ProfileActivity> {
  @Override
  public Unbinder bind(Finder finder, ProfileActivity target, Object source) {
    return new ProfileActivity_ViewBinding<>(target, finder, source);
  }
}
