/*
 * Butter Knife binder for CardActivity: bind creates a CardActivity_ViewBinding from the target
 * and source and returns it to undo later.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class CardActivity_ViewBinder implements ViewBinder<CardActivity> {
  @Override
  public Unbinder bind(Finder finder, CardActivity target, Object source) {
    return new CardActivity_ViewBinding<>(target, finder, source);
  }
}
