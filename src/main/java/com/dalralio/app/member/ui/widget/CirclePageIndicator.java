/*
 * setViewPager subscribes the view to the pager's page changes and registers a DataSetObserver on
 * the pager's current adapter. A page selection updates mCurrentPage and redraws. An adapter
 * change re-reads the pager's current item and re-measures, because the width depends on the page
 * count. Scroll and state events are only passed on to the optional listener, so the filled dot
 * jumps on selection rather than sliding.
 */
package com.dalralio.app.member.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager, one per page, with the current page's dot filled. It follows the
 * pager's page changes and its adapter's data changes once setViewPager has been called.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius 3dp and spacing 12dp are fixed in pixels at construction. At density 2, a dot is 12px
     * across and centres are 24px apart.
     */
    private final float mRadius;
    /**
     * Distance between the centres of two neighbouring dots.
     */
    private final float mSpacing;

    private ViewPager mViewPager;
    /**
     * The adapter held by the pager at bind time. A later setAdapter on the pager is picked up
     * only by calling setViewPager again with another pager.
     */
    private PagerAdapter mAdapter;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Index of the filled dot. It is not bounds-checked, so a value outside 0..count-1 leaves
     * every dot unfilled.
     */
    private int mCurrentPage;

    /**
     * Redraws, and re-measures, when the pager's page count changes.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 12 * density;
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintPage.setColor(0xFFCCCCCC);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(0xFF666666);
    }

    /**
     * Colour of the current page's dot.
     */
    public void setFillColor(int fillColor) {
        mPaintFill.setColor(fillColor);
        invalidate();
    }

    public int getFillColor() {
        return mPaintFill.getColor();
    }

    /**
     * Colour of the other pages' dots.
     */
    public void setPageColor(int pageColor) {
        mPaintPage.setColor(pageColor);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager returns early, which also keeps this view from being added as a
        // listener twice.
        if (mViewPager == view) {
            return;
        }
        // The old pager and adapter are released first, so their events no longer move the dots or
        // trigger re-measures.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mAdapter = null;
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // The adapter must be set on the pager first; without one no dots are drawn.
        mAdapter = view.getAdapter();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // The indicator starts on the pager's present page, not on page 0.
        mCurrentPage = view.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Both setCurrentItem and the two-argument setViewPager need a bound pager, or they throw.
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        // mCurrentPage is set here as well as in onPageSelected, so the dot moves even if no
        // selection callback arrives.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mViewPager != null) {
            // The current item is re-read because an adapter change can move the pager to another
            // page.
            mCurrentPage = mViewPager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // For example, 5 pages at density 2 measure 2·6 + 4·24 = 108px plus padding. With 0 pages,
        // only the padding is left.
        int width = getPaddingLeft() + getPaddingRight()
                + (count == 0 ? 0 : (int) Math.ceil(2 * mRadius + (count - 1) * mSpacing));
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * mRadius);
        // resolveSize lets an exact or smaller parent constraint override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * The dots are centred in the space left by the padding.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // startX is the centre of the first dot, chosen so that the row of dots is centred. For a
        // 108px content width with 5 dots spaced 24px, startX = paddingLeft + (108 − 96) / 2 =
        // paddingLeft + 6, which is exactly one radius in.
        float startX = getPaddingLeft() + (contentWidth - (count - 1) * mSpacing) / 2;
        float cy = getPaddingTop() + contentHeight / 2;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * mSpacing, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
        }
    }
}
