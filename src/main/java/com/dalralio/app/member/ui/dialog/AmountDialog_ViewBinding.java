/*
 * Looks up the title, subtitle and amount views by id in the given source and assigns them to the
 * dialog's fields, failing if any is missing or of the wrong type; unbind nulls those fields and
 * drops the dialog reference.
 */
package com.dalralio.app.member.ui.dialog;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalralio.app.member.R;

public class AmountDialog_ViewBinding<T extends AmountDialog> implements Unbinder {
  protected T target;

  public AmountDialog_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTitleTv = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mSubtitleTv = finder.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'mSubtitleTv'", TextView.class);
    target.mAmountEt = finder.findRequiredViewAsType(source, R.id.et_content, "field 'mAmountEt'", EditText.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleTv = null;
    target.mSubtitleTv = null;
    target.mAmountEt = null;

    this.target = null;
  }
}
