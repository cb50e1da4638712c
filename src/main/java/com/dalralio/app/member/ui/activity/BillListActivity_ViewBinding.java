/*
 * Butter Knife binding for BillListActivity. The constructor looks up each required view in
 * source, casts it to the field's type and stores it on the target. It also wires the all_pay
 * button to target.allPay. unbind nulls every field, detaches that click listener and clears the
 * target, and it may run only once. If any required view is missing from source, construction
 * fails.
 */
package com.dalralio.app.member.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.dalralio.app.member.R;

// Generated code from Butter Knife. Do not modify!
public class BillListActivity_ViewBinding<T extends BillListActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  protected T target;

  /**
   * Kept apart from target.mAllPay so unbind can still detach the listener after that field is
   * nulled.
   */
  private View allPayView;

  public BillListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is not the named type. The
    // quoted text goes into that error message.
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mListView = finder.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
    target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SwipyRefreshLayout.class);
    target.mTvSelector = finder.findRequiredViewAsType(source, R.id.tv_selector, "field 'mTvSelector'", TextView.class);
    target.mtvPay = finder.findRequiredViewAsType(source, R.id.tv_pay, "field 'mtvPay'", TextView.class);
    target.mAllCheckbox = finder.findRequiredViewAsType(source, R.id.all_checkbox, "field 'mAllCheckbox'", CheckBox.class);
    // Found once as a plain View, so the same object is both cast into the field and given the
    // click listener.
    view = finder.findRequiredView(source, R.id.all_pay, "field 'mAllPay' and method 'allPay'");
    target.mAllPay = finder.castView(view, R.id.all_pay, "field 'mAllPay'", Button.class);
    allPayView = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // double tap does not run allPay twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allPay(p0);
      }
    });
    target.mPayMoney = finder.findRequiredViewAsType(source, R.id.pay_money, "field 'mPayMoney'", TextView.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mRlBackground = finder.findRequiredViewAsType(source, R.id.rl_background, "field 'mRlBackground'", RelativeLayout.class);
    target.mSelectorListView = finder.findRequiredViewAsType(source, R.id.lv_list, "field 'mSelectorListView'", ListView.class);
    // view_bg and view_bg2 are plain View fields, so no cast is made.
    target.view_bg = finder.findRequiredView(source, R.id.view_bg, "field 'view_bg'");
    target.view_bg2 = finder.findRequiredView(source, R.id.view_bg2, "field 'view_bg2'");
    target.mFrameLayout = finder.findRequiredViewAsType(source, R.id.fl_pay, "field 'mFrameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of touching views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mListView = null;
    target.mRefreshLayout = null;
    target.mTvSelector = null;
    target.mtvPay = null;
    target.mAllCheckbox = null;
    target.mAllPay = null;
    target.mPayMoney = null;
    target.mTvTitle = null;
    target.mRlBackground = null;
    target.mSelectorListView = null;
    target.view_bg = null;
    target.view_bg2 = null;
    target.mFrameLayout = null;

    // Detaching the listener drops the anonymous listener's reference to target, so the button no
    // longer holds the activity.
    allPayView.setOnClickListener(null);
    allPayView = null;

    this.target = null;
  }
}
