// Stand-in for PhotoView's OnViewTapListener (com.github.chrisbanes.photoview 2.x, not servable here): told of single taps on the image view.
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
