/*
 * Butter Knife binding for MainActivity. The constructor stores the drawer and map views on the
 * target and makes clicks on the aim view call backToLocation. unbind clears both fields and that
 * listener, and a second call throws.
 */
package com.dalralio.app.member.ui.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.baidu.mapapi.map.TextureMapView;
import com.dalralio.app.member.R;

// Generated code from Butter Knife. Do not modify!
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the listener, since the aim view has no field on the target.
   */
  private View aimView;

  public MainActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mDrawer = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mMapView = finder.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", TextureMapView.class);
    // The lookup text names only the method because this view is wired for clicks but never stored
    // on the target.
    view = finder.findRequiredView(source, R.id.aim, "method 'backToLocation'");
    aimView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backToLocation(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDrawer = null;
    target.mMapView = null;

    // Removing the listener releases its reference to target before the target itself is cleared.
    aimView.setOnClickListener(null);
    aimView = null;

    this.target = null;
  }
}
