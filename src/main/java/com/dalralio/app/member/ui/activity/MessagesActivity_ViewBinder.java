/*
 * Binds MessagesActivity by building a MessagesActivity_ViewBinding from the target, finder and
 * source and returning it as the Unbinder that later releases those views.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MessagesActivity_ViewBinder implements ViewBinder<MessagesActivity> {
  @Override
  public Unbinder bind(Finder finder, MessagesActivity target, Object source) {
    return new MessagesActivity_ViewBinding<>(target, finder, source);
  }
}
