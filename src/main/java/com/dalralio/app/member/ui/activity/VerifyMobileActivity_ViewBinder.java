package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VerifyMobileActivity_ViewBinder
    implements ViewBinder<VerifyMobileActivity> {
  @Override
  public Unbinder bind(Finder finder, VerifyMobileActivity target, Object source) {
    return new VerifyMobileActivity_ViewBinding<>(target, finder, source);
  }
}
