/*
 * Fills SearchAddressActivity's search box, its two lists and its clear label from the views in
 * source, then nulls them on unbind. Every lookup is required, so a missing id or a wrong view
 * type fails when binding.
 */
package com.dalralio.app.member.ui.activity;

import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalralio.app.member.R;
import com.dalralio.app.member.ui.widget.MyListView;

public class SearchAddressActivity_ViewBinding<T extends SearchAddressActivity> implements Unbinder {
  protected T target;

  public SearchAddressActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The field names differ from the ids: mSearchEt comes from et_content as an
    // AutoCompleteTextView, and mListViewHistory comes from listView.
    target.mSearchEt = finder.findRequiredViewAsType(source, R.id.et_content, "field 'mSearchEt'", AutoCompleteTextView.class);
    target.mListViewHistory = finder.findRequiredViewAsType(source, R.id.listView, "field 'mListViewHistory'", MyListView.class);
    target.mListViewSearch = finder.findRequiredViewAsType(source, R.id.listView_search, "field 'mListViewSearch'", MyListView.class);
    target.mTvClear = finder.findRequiredViewAsType(source, R.id.tv_clear, "field 'mTvClear'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSearchEt = null;
    target.mListViewHistory = null;
    target.mListViewSearch = null;
    target.mTvClear = null;

    this.target = null;
  }
}
