/*
 * Binds QualificationActivity by creating a QualificationActivity_ViewBinding from the target,
 * finder and source and returning it as the Unbinder.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class QualificationActivity_ViewBinder implements ViewBinder<QualificationActivity> {
  @Override
  public Unbinder bind(Finder finder, QualificationActivity target, Object source) {
    return new QualificationActivity_ViewBinding<>(target, finder, source);
  }
}
