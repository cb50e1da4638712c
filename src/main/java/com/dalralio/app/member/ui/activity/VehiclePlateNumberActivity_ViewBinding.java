/*
 * Looks up the plate-number screen's views by id in the constructor and stores them in the target
 * activity's fields, then nulls those fields again in unbind. Each lookup is required: a missing
 * view, or one of the wrong class, makes construction fail with the quoted field name in the
 * error. unbind may run only once, since it clears target and refuses a second call.
 */
package com.dalralio.app.member.ui.activity;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalralio.app.member.R;

public class VehiclePlateNumberActivity_ViewBinding<T extends VehiclePlateNumberActivity> implements Unbinder {
  protected T target;

  public VehiclePlateNumberActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mGridView = finder.findRequiredViewAsType(source, R.id.gridView, "field 'mGridView'", GridView.class);
    // ll_number is bound as a plain View, so no type check applies to it.
    target.mNumKeyboard = finder.findRequiredView(source, R.id.ll_number, "field 'mNumKeyboard'");
    target.mRadioGroup = finder.findRequiredViewAsType(source, R.id.group, "field 'mRadioGroup'", RadioGroup.class);
    target.mNumGridView1 = finder.findRequiredViewAsType(source, R.id.gridView1, "field 'mNumGridView1'", GridView.class);
    target.mNumGridView2 = finder.findRequiredViewAsType(source, R.id.gridView2, "field 'mNumGridView2'", GridView.class);
    target.mNumGridView3 = finder.findRequiredViewAsType(source, R.id.gridView3, "field 'mNumGridView3'", GridView.class);
    target.mNumGridView4 = finder.findRequiredViewAsType(source, R.id.gridView4, "field 'mNumGridView4'", GridView.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // The two check views are bound as RadioButton, and tv_study as Button.
    target.mIvCheckBlue = finder.findRequiredViewAsType(source, R.id.iv_check_blue, "field 'mIvCheckBlue'", RadioButton.class);
    target.mTvBlue = finder.findRequiredViewAsType(source, R.id.tv_blue, "field 'mTvBlue'", TextView.class);
    target.mIvCheckYellow = finder.findRequiredViewAsType(source, R.id.iv_check_yellow, "field 'mIvCheckYellow'", RadioButton.class);
    target.mTvYellow = finder.findRequiredViewAsType(source, R.id.tv_yellow, "field 'mTvYellow'", TextView.class);
    target.mTvStudy = finder.findRequiredViewAsType(source, R.id.tv_study, "field 'mTvStudy'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field stops the activity from holding views after unbinding.
    target.mToolbar = null;
    target.mGridView = null;
    target.mNumKeyboard = null;
    target.mRadioGroup = null;
    target.mNumGridView1 = null;
    target.mNumGridView2 = null;
    target.mNumGridView3 = null;
    target.mNumGridView4 = null;
    target.mTvTitle = null;
    target.mIvCheckBlue = null;
    target.mTvBlue = null;
    target.mIvCheckYellow = null;
    target.mTvYellow = null;
    target.mTvStudy = null;

    // Clearing target is what makes a second unbind throw above.
    this.target = null;
  }
}
