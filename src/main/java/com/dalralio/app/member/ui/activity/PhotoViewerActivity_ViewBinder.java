/*
 * Binds PhotoViewerActivity by creating a PhotoViewerActivity_ViewBinding from the target, finder
 * and source and returning it as the Unbinder.
 */
package com.dalralio.app.member.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhotoViewerActivity_ViewBinder implements ViewBinder<PhotoViewerActivity> {
  @Override
  public Unbinder bind(Finder finder, PhotoViewerActivity target, Object source) {
    return new PhotoViewerActivity_ViewBinding<>(target, finder, source);
  }
}
