// Stand-in for PhotoView's PhotoViewAttacher (com.github.chrisbanes.photoview 2.x, not servable here): reports single taps on an ImageView and toggles a 2x zoom around a double-tapped point.
package com.github.chrisbanes.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/** The zoom scales the whole view (not the drawable's matrix), so the ImageView keeps its own scale type. */
public class PhotoViewAttacher {

    private static final float ZOOMED_SCALE = 2f;

    private final ImageView imageView;
    private OnViewTapListener onViewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        final GestureDetector detector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (onViewTapListener != null) {
                            onViewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        toggleZoom(e.getX(), e.getY());
                        return true;
                    }
                });
        imageView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
    }

    private void toggleZoom(float x, float y) {
        if (imageView.getScaleX() > 1f) {
            imageView.setScaleX(1f);
            imageView.setScaleY(1f);
        } else {
            imageView.setPivotX(x);
            imageView.setPivotY(y);
            imageView.setScaleX(ZOOMED_SCALE);
            imageView.setScaleY(ZOOMED_SCALE);
        }
    }
}
