/*
 * Binds an AmountDialog by creating an AmountDialog_ViewBinding, which fills its view fields and
 * clears them again on unbind.
 */
package com.dalralio.app.member.ui.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AmountDialog_ViewBinder implements ViewBinder<AmountDialog> {
  @Override public Unbinder bind(Finder finder, AmountDialog target, Object source) {
    return new AmountDialog_ViewBinding<>(target, finder, source);
  }
}
