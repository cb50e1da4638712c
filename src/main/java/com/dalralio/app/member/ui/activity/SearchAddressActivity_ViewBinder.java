/*
 * Binds SearchAddressActivity by creating a SearchAddressActivity_ViewBinding from the target,
 * finder and source and returning it as the Unbinder.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchAddressActivity_ViewBinder implements ViewBinder<SearchAddressActivity> {
  @Override
  public Unbinder bind(Finder finder, SearchAddressActivity target, Object source) {
    return new SearchAddressActivity_ViewBinding<>(target, finder, source);
  }
}
