// Stand-in for ScrollLayout (com.yinglan.scrolllayout, not servable here): a FrameLayout bottom sheet that keeps its status, moves its content and reports each status change.
package com.yinglan.scrolllayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yinglan.scrolllayout.content.ContentScrollView;

/**
 * The content is moved with scrollTo so that its top edge sits at
 * <ul>
 * <li>CLOSED: {@code minOffset} from the top (fully drawn up),</li>
 * <li>OPENED: {@code maxOffset} above the bottom (the open height),</li>
 * <li>EXIT: {@code exitOffset} above the bottom (only when exit is supported).</li>
 * </ul>
 * The sheet starts in EXIT. Once the sheet has been laid out, every setTo* call calls
 * {@link OnScrollChangedListener#onScrollFinished} at once with the status asked for, even when the
 * sheet already has it, and moves the content directly. Before its first layout there is nothing to
 * move, so a setTo* reports only a change. scrollTo* and a drag's end call it at once only when the
 * status changes (a scroll with nowhere to go finishes nothing), then animate the content.
 * Progress runs from 0 at the exit position to 1 at the closed position.
 */
public class ScrollLayout extends FrameLayout {

    public enum Status {
        OPENED, CLOSED, EXIT
    }

    public interface OnScrollChangedListener {
        void onScrollProgressChanged(float currentProgress);

        void onScrollFinished(Status currentStatus);

        void onChildScroll(int top);
    }

    private static final int ANIMATION_DURATION = 250;

    private int minOffset;
    private int maxOffset;
    private int exitOffset;
    private boolean isSupportExit;
    private boolean isAllowHorizontalScroll = true;
    private Status currentStatus = Status.EXIT;
    private OnScrollChangedListener listener;
    private ValueAnimator animator;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
        moveToStatusPosition();
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
        moveToStatusPosition();
    }

    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
        moveToStatusPosition();
    }

    public void setIsSupportExit(boolean isSupportExit) {
        this.isSupportExit = isSupportExit;
    }

    public boolean isAllowHorizontalScroll() {
        return isAllowHorizontalScroll;
    }

    public void setAllowHorizontalScroll(boolean isAllowHorizontalScroll) {
        this.isAllowHorizontalScroll = isAllowHorizontalScroll;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public Status getCurrentStatus() {
        return currentStatus;
    }

    public void setToExit() {
        changeStatus(Status.EXIT, false);
    }

    public void setToOpen() {
        changeStatus(Status.OPENED, false);
    }

    public void setToClosed() {
        changeStatus(Status.CLOSED, false);
    }

    public void scrollToExit() {
        changeStatus(Status.EXIT, true);
    }

    public void scrollToOpen() {
        changeStatus(Status.OPENED, true);
    }

    public void scrollToClose() {
        changeStatus(Status.CLOSED, true);
    }

    private void changeStatus(Status status, boolean animate) {
        if (status == Status.EXIT && !isSupportExit) {
            return;
        }
        boolean changed = status != currentStatus;
        currentStatus = status;
        if (animate) {
            animateTo(topFor(status));
        } else {
            moveToStatusPosition();
        }
        if ((changed || (!animate && isLaidOut())) && listener != null) {
            listener.onScrollProgressChanged(progressAt(topFor(status)));
            listener.onScrollFinished(status);
        }
    }

    /** The distance from this view's top to the content's top for a status. */
    private int topFor(Status status) {
        switch (status) {
            case CLOSED:
                return minOffset;
            case OPENED:
                return Math.max(minOffset, getHeight() - maxOffset);
            default:
                return Math.max(minOffset, getHeight() - exitOffset);
        }
    }

    private int lowestTop() {
        return topFor(isSupportExit ? Status.EXIT : Status.OPENED);
    }

    private float progressAt(int top) {
        int range = topFor(Status.EXIT) - minOffset;
        if (range <= 0) {
            return currentStatus == Status.EXIT ? 0f : 1f;
        }
        return Math.max(0f, Math.min(1f, (topFor(Status.EXIT) - top) / (float) range));
    }

    private void moveToStatusPosition() {
        if (animator != null) {
            animator.cancel();
        }
        scrollTo(0, -topFor(currentStatus));
    }

    private void animateTo(int top) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(-getScrollY(), top);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> {
            int value = (Integer) animation.getAnimatedValue();
            scrollTo(0, -value);
            if (listener != null) {
                listener.onScrollProgressChanged(progressAt(value));
            }
        });
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!dragging && (animator == null || !animator.isRunning())) {
            scrollTo(0, -topFor(currentStatus));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hookContentScrollViews(this);
        }
    }

    /** Reports ContentScrollView scrolls as onChildScroll (API 23+, where views take scroll-change listeners). */
    private void hookContentScrollViews(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ContentScrollView) {
                child.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                    if (listener != null) {
                        listener.onChildScroll(y);
                    }
                });
            }
            if (child instanceof ViewGroup) {
                hookContentScrollViews((ViewGroup) child);
            }
        }
    }

    // Dragging: touches above the content's top edge are left to the views underneath (the map).

    private boolean isAboveContent(MotionEvent ev) {
        return ev.getY() < -getScrollY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (isAboveContent(ev)) {
                    return false;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) < touchSlop || Math.abs(dy) < Math.abs(dx)) {
                    return false;
                }
                // Fully drawn up, the content scrolls itself, unless it is at its top and pulled down.
                if (currentStatus == Status.CLOSED
                        && (dy < 0 || canChildScrollUp(this, ev.getX(), ev.getY() + getScrollY()))) {
                    return false;
                }
                dragging = true;
                lastY = ev.getY();
                return true;
            default:
                return false;
        }
    }

    private static boolean canChildScrollUp(ViewGroup group, float x, float y) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE || x < child.getLeft() || x >= child.getRight()
                    || y < child.getTop() || y >= child.getBottom()) {
                continue;
            }
            if (child.canScrollVertically(-1)) {
                return true;
            }
            if (child instanceof ViewGroup && canChildScrollUp((ViewGroup) child,
                    x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isAboveContent(ev)) {
                    return false;
                }
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) >= touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    if (animator != null) {
                        animator.cancel();
                    }
                    int top = (int) (-getScrollY() + ev.getY() - lastY);
                    top = Math.max(minOffset, Math.min(lowestTop(), top));
                    scrollTo(0, -top);
                    if (listener != null) {
                        listener.onScrollProgressChanged(progressAt(top));
                    }
                }
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    changeStatus(nearestStatus(-getScrollY()), true);
                }
                return true;
            default:
                return true;
        }
    }

    private Status nearestStatus(int top) {
        Status nearest = Status.CLOSED;
        for (Status status : Status.values()) {
            if (status == Status.EXIT && !isSupportExit) {
                continue;
            }
            if (Math.abs(topFor(status) - top) < Math.abs(topFor(nearest) - top)) {
                nearest = status;
            }
        }
        return nearest;
    }
}
