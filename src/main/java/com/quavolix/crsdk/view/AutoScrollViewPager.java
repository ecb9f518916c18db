/*
 * A main-thread Handler drives the turning: startAutoScroll posts mScrollTask, which moves one
 * page forward and reposts itself every four seconds until mAutoScrolling is cleared or the
 * adapter has fewer than two pages. The flag and the posted task are kept apart, so detaching
 * drops only the task, and attaching posts it again while the flag is still set. An internal page
 * listener maps each selected position onto a dot of the Indicator child, then passes every page
 * event on to the one outer listener, if one is set.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Banner pager that turns to the next page every few seconds while auto-scroll is on, with a row
 * of dots at the bottom showing which of the real pages is shown. A cycling adapter repeats its
 * pages, so the dot is the page index modulo the real count.
 */
public class AutoScrollViewPager extends RelativeLayout {
    private static final long SCROLL_INTERVAL_MS = 4000;

    private final ViewPager mViewPager;
    private final Indicator mIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mAutoScrolling;
    private int mRealCount;
    private ViewPager.OnPageChangeListener mOuterListener;

    /**
     * Runs on the main looper, so it can touch the pager directly. With 5 pages and page 4 shown,
     * (4 + 1) % 5 gives 0, so it wraps to the first page with a smooth scroll. When the check
     * fails it does not repost, which ends the chain until startAutoScroll or a reattach.
     */
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (mAutoScrolling && adapter != null && adapter.getCount() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % adapter.getCount(), true);
                mHandler.postDelayed(this, SCROLL_INTERVAL_MS);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new Indicator(context);
        // The dot strip is 12dp tall, converted to pixels with the screen density, and is pinned
        // to the bottom on top of the pager.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (12 * getResources().getDisplayMetrics().density));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mIndicator, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With 3 real pages, a cycling adapter's position 7 gives dot 1; a real count of 0
                // uses dot 0 instead of dividing by zero.
                mIndicator.setCurrent(mRealCount > 0 ? position % mRealCount : 0);
                if (mOuterListener != null) {
                    mOuterListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOuterListener != null) {
                    mOuterListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOuterListener != null) {
                    mOuterListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** Shows adapter's pages (realCount of them are distinct) at width x height and starts turning them. */
    public void setAdapter(PagerAdapter adapter, int realCount, int width, int height) {
        // Stored before the adapter is set, so selection callbacks map positions with the new
        // count. The cast below holds because the constructor added the pager with RelativeLayout
        // params.
        mRealCount = realCount;
        LayoutParams lp = (LayoutParams) mViewPager.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mViewPager.setLayoutParams(lp);
        mViewPager.setAdapter(adapter);
        mIndicator.setCount(realCount);
        mIndicator.setVisibility(realCount > 1 ? VISIBLE : GONE);
        startAutoScroll();
    }

    public PagerAdapter getPagerAdapter() {
        return mViewPager.getAdapter();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOuterListener = listener;
    }

    /**
     * Jumps without animation; the dot follows through the internal listener when the page
     * changes.
     */
    public void setSelection(int position) {
        mViewPager.setCurrentItem(position, false);
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public Indicator getIndicatior() {
        return mIndicator;
    }

    public boolean isAutoScrolling() {
        return mAutoScrolling;
    }

    public void startAutoScroll() {
        mAutoScrolling = true;
        // Dropping any pending task first keeps a single chain running; two chains would turn the
        // page twice per interval.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, SCROLL_INTERVAL_MS);
    }

    public void stopAutoScroll() {
        // Clearing the flag also keeps a task that is already running from reposting.
        mAutoScrolling = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the task but kept the flag, so scrolling resumes here after a full
        // interval.
        if (mAutoScrolling) {
            mHandler.removeCallbacks(mScrollTask);
            mHandler.postDelayed(mScrollTask, SCROLL_INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    /** The dots: one per real page, the current one in the selected colour. */
    public static class Indicator extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int mNormalColor = 0xFFFFFFFF;
        private int mSelectedColor = 0xFFFF5073;
        private int mCount;
        private int mCurrent;

        public Indicator(Context context) {
            super(context);
        }

        /** The dot colours: normal and selected. */
        public void setIndicatorColors(int normalColor, int selectedColor) {
            mNormalColor = normalColor;
            mSelectedColor = selectedColor;
            invalidate();
        }

        /**
         * A new count moves the highlight back to the first dot.
         */
        void setCount(int count) {
            mCount = count;
            mCurrent = 0;
            invalidate();
        }

        void setCurrent(int current) {
            mCurrent = current;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mCount <= 1) {
                return;
            }
            // Radius is a quarter of the height, centres are three radii apart, and the row is
            // centred across the width: at 36px high and 1080px wide with 3 dots, radius 9, gap
            // 27, startX (1080 - 54) / 2 = 513, so centres fall at 513, 540 and 567.
            float radius = getHeight() / 4f;
            float gap = radius * 3;
            float startX = (getWidth() - (mCount - 1) * gap) / 2f;
            for (int i = 0; i < mCount; i++) {
                mPaint.setColor(i == mCurrent ? mSelectedColor : mNormalColor);
                canvas.drawCircle(startX + i * gap, getHeight() / 2f, radius, mPaint);
            }
        }
    }
}
