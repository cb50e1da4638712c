/*
 * Wires PreAuthActivity's register and login buttons to its register and login methods, and
 * removes those listeners on unbind. Each button is kept in a field so that unbind can detach its
 * listener.
 */
package com.dalralio.app.member.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dalralio.app.member.R;

public class PreAuthActivity_ViewBinding<T extends PreAuthActivity> implements Unbinder {
  protected T target;

  /**
   * The register button, kept so that unbind can clear its listener.
   */
  private View view2131689740;

  /**
   * The login button, kept for the same reason.
   */
  private View view2131689739;

  public PreAuthActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.btn_register, "method 'register'");
    view2131689740 = view;
    // The debouncing listener ignores rapid repeat clicks and forwards the others to register.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "method 'login'");
    view2131689739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Listeners are removed before the target is dropped, so the buttons stop calling into the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131689740.setOnClickListener(null);
    view2131689740 = null;
    view2131689739.setOnClickListener(null);
    view2131689739 = null;

    this.target = null;
  }
}
