package com.dalralio.app.member.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Drawer that slides in from the bottom (or top) edge over a dimming mask. It starts closed. It is
 * opened by dragging from the strip of setTouchSizeOfClosed pixels at its edge, and closed by
 * dragging it back or tapping the mask. A drag released past half way opens it,
 * otherwise it closes.
 */
public class GenericDrawerLayout extends FrameLayout {

    private static final long DURATION = 250;

    /**
     * Mask behind the drawer; its alpha is maxOpaque times the open fraction.
     */
    private final View mMaskView;
    /**
     * Holds the content set through setContentLayout.
     */
    private final FrameLayout mDrawerView;

    private int mGravity = Gravity.BOTTOM;
    private int mTouchSizeOfOpened;
    private int mTouchSizeOfClosed;
    private int mEmptySize;
    private float mMaxOpaque = 0.5f;
    private DrawerCallback mCallback;

    /**
     * How far the drawer is open: 0 closed, 1 fully open.
     */
    private float mPercent;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private float mDownY;
    private float mDownPercent;
    private boolean mTracking;
    private boolean mDragging;

    public GenericDrawerLayout(Context context) {
        this(context, null);
    }

    public GenericDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMaskView = new View(context);
        mMaskView.setBackgroundColor(Color.BLACK);
        mMaskView.setOnClickListener(v -> settle(false));
        addView(mMaskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDrawerView = new FrameLayout(context);
        // Eats touches on its empty parts so they do not reach the mask and close the drawer.
        mDrawerView.setClickable(true);
        addView(mDrawerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, mGravity));
        applyPercent();
    }

    /**
     * Gravity.BOTTOM or Gravity.TOP: the edge the drawer comes out of.
     */
    public void setDrawerGravity(int gravity) {
        mGravity = gravity == Gravity.TOP ? Gravity.TOP : Gravity.BOTTOM;
        ((LayoutParams) mDrawerView.getLayoutParams()).gravity = mGravity;
        requestLayout();
    }

    public void setContentLayout(View contentView) {
        mDrawerView.removeAllViews();
        mDrawerView.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Height of the open drawer in pixels; 0 means the whole layout less the empty size.
     */
    public void setTouchSizeOfOpened(int size) {
        mTouchSizeOfOpened = size;
        requestLayout();
    }

    /**
     * Height of the edge strip that starts an opening drag while the drawer is closed.
     */
    public void setTouchSizeOfClosed(int size) {
        mTouchSizeOfClosed = size;
    }

    /**
     * Alpha of the mask when the drawer is fully open, from 0 (no dimming) to 1.
     */
    public void setMaxOpaque(float maxOpaque) {
        mMaxOpaque = Math.max(0f, Math.min(1f, maxOpaque));
        applyPercent();
    }

    /**
     * Space the open drawer always leaves free at the far edge.
     */
    public void setDrawerEmptySize(int emptySize) {
        mEmptySize = emptySize;
        requestLayout();
    }

    public void setDrawerCallback(DrawerCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec) - mEmptySize;
        if (mTouchSizeOfOpened > 0) {
            height = Math.min(height, mTouchSizeOfOpened);
        }
        mDrawerView.getLayoutParams().height = Math.max(height, 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The closed position depends on the drawer's measured height.
        applyPercent();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mDownY = ev.getY();
                mDownPercent = mPercent;
                mDragging = false;
                mTracking = isInTouchArea(ev.getY());
                // While closed there is nothing under the strip to click, so the drag starts at
                // once.
                if (mTracking && mPercent == 0f) {
                    mDragging = true;
                    if (mCallback != null) {
                        mCallback.onPreOpen();
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mTracking || Math.abs(dy) <= mTouchSlop) {
                    return false;
                }
                // A fully open drawer cannot open further, and content that can still scroll
                // that way keeps the gesture.
                boolean opening = mGravity == Gravity.TOP ? dy > 0 : dy < 0;
                if (opening && mPercent == 1f
                        || canScroll(mDrawerView, dy > 0 ? -1 : 1, ev.getX(), ev.getY())) {
                    return false;
                }
                mDragging = true;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTracking) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    int height = mDrawerView.getHeight();
                    if (height > 0) {
                        // Moving towards the far edge opens a bottom drawer and closes a top one.
                        float delta = (mDownY - ev.getY()) / height;
                        setPercent(mDownPercent + (mGravity == Gravity.TOP ? -delta : delta));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settle(mPercent > 0.5f);
                }
                mDragging = false;
                mTracking = false;
                break;
        }
        return true;
    }

    /**
     * While closed: the edge strip. Otherwise: the visible part of the drawer.
     */
    private boolean isInTouchArea(float y) {
        float visible = mPercent == 0f ? mTouchSizeOfClosed : mDrawerView.getHeight() * mPercent;
        if (mGravity == Gravity.TOP) {
            return y <= visible;
        }
        return y >= getHeight() - visible;
    }

    /**
     * Whether v, or a view inside it under (x, y) in v's parent's coordinates, can scroll
     * vertically in direction (negative: towards its start).
     */
    private static boolean canScroll(View v, int direction, float x, float y) {
        if (x < v.getX() || x >= v.getX() + v.getWidth() || y < v.getY() || y >= v.getY() + v.getHeight()) {
            return false;
        }
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            float childX = x - v.getX() + v.getScrollX();
            float childY = y - v.getY() + v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (canScroll(group.getChildAt(i), direction, childX, childY)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void settle(boolean open) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final float target = open ? 1f : 0f;
        if (mCallback != null) {
            if (open) {
                mCallback.onStartOpen();
            } else {
                mCallback.onStartClose();
            }
        }
        mAnimator = ValueAnimator.ofFloat(mPercent, target);
        mAnimator.setDuration((long) (DURATION * Math.abs(target - mPercent)));
        mAnimator.addUpdateListener(animation -> setPercent((Float) animation.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled) {
                    return;
                }
                setPercent(target);
                if (mCallback != null) {
                    if (target == 1f) {
                        mCallback.onEndOpen();
                    } else {
                        mCallback.onEndClose();
                    }
                }
            }
        });
        mAnimator.start();
    }

    private void setPercent(float percent) {
        mPercent = Math.max(0f, Math.min(1f, percent));
        applyPercent();
        if (mCallback != null) {
            mCallback.onTranslating(mGravity, mDrawerView.getHeight() * mPercent, mPercent);
        }
    }

    private void applyPercent() {
        float hidden = mDrawerView.getHeight() * (1f - mPercent);
        mDrawerView.setTranslationY(mGravity == Gravity.TOP ? -hidden : hidden);
        // A fully closed drawer is also invisible, since before the first layout its height is 0.
        mDrawerView.setVisibility(mPercent == 0f ? INVISIBLE : VISIBLE);
        mMaskView.setAlpha(mMaxOpaque * mPercent);
        mMaskView.setVisibility(mPercent == 0f ? GONE : VISIBLE);
    }

    public interface DrawerCallback {
        /**
         * A drag from the closed edge strip has begun.
         */
        void onPreOpen();

        void onStartOpen();

        void onEndOpen();

        void onStartClose();

        void onEndClose();

        /**
         * @param translationDistance how far the drawer is out, in pixels
         * @param translationPercent  the same as a fraction of its height
         */
        void onTranslating(int gravity, float translationDistance, float translationPercent);
    }

    /**
     * Empty DrawerCallback, to override only the events of interest.
     */
    public static class DrawerCallbackAdapter implements DrawerCallback {
        @Override
        public void onPreOpen() {
        }

        @Override
        public void onStartOpen() {
        }

        @Override
        public void onEndOpen() {
        }

        @Override
        public void onStartClose() {
        }

        @Override
        public void onEndClose() {
        }

        @Override
        public void onTranslating(int gravity, float translationDistance, float translationPercent) {
        }
    }
}
