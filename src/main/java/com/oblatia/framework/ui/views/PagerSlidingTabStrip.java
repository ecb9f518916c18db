/*
 * Builds one tab per page of a ViewPager's adapter inside a horizontal LinearLayout and draws an
 * indicator bar under the current tab. setViewPager must come first: it adds a PageListener to the
 * pager and calls notifyDataSetChanged, which reads the pager's adapter to rebuild the tabs. As
 * the pager scrolls, PageListener stores the page and fraction, scrolls the strip through
 * scrollToChild and invalidates, so onDraw slides the indicator between tabs. Each callback then
 * goes to the delegate listener. Text size and color live in fields, and updateTabStyles pushes
 * them to every tab.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs over a ViewPager: one TextView per page (its page title) in the strip's
 * only child, a LinearLayout. A tap on a tab turns the pager to its page; an indicator bar under
 * the current tab follows the pager as it scrolls, and the strip scrolls to keep it in sight.
 * With setIsShowLine a thin line runs under the whole strip. Page changes are passed on to the
 * listener given by setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;

    /**
     * Page the pager last reported, plus the fraction from 0 to 1 it has scrolled toward the next
     * page; onDraw blends the two tabs by that fraction.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * Last scroll position applied by scrollToChild, so an unchanged target does not call scrollTo
     * again.
     */
    private int lastScrollX;

    private int indicatorColor = 0xFFFF5073;
    private int indicatorHeight;
    private int lineColor = 0x1A000000;
    private int lineHeight;
    private boolean showLine;
    private int textColor = 0xFF666666;
    private int textSize;
    private int tabPadding;
    /**
     * How far left of the target tab's left edge the strip scrolls, so the tab before it stays
     * partly in sight.
     */
    private int scrollOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport lets the container stretch to the strip's width when the tabs are narrower
        // in total. A ViewGroup skips onDraw unless willNotDraw is cleared, and the indicator is
        // drawn there.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        // Half a dp, rounded down but at least one pixel: at density 1, dp(1)/2 is 0 and becomes
        // 1; at density 3 it is 1.
        lineHeight = Math.max(1, dp(1) / 2);
        tabPadding = dp(12);
        scrollOffset = dp(52);
        // Kept in pixels because updateTabStyles applies it with COMPLEX_UNIT_PX.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    /**
     * Converts dp to whole pixels by truncation: at density 1.5, 3dp is 4.5 and becomes 4.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new PageListener());
        // Builds the tabs at once, so a pager that already has pages shows them without waiting
        // for a scroll.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Needs setViewPager first, since it reads the adapter from the stored pager; old tabs are
        // removed so repeated calls don't stack duplicates.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty tab that still has its padding and its click.
            addTab(i, title == null ? "" : title);
        }
        // Takes the pager's current page so the indicator starts under the right tab before any
        // scroll callback.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        // position is captured per tab, so each click turns the pager to that tab's own page.
        tab.setOnClickListener(v -> pager.setCurrentItem(position));
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Wrap-content width makes each tab as wide as its title plus padding; the strip scrolls
        // once their sum passes its width.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        // Every TextView child gets the same size and color; the selected tab has no separate
        // look.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTextColor(textColor);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        // Target is the tab's left edge plus how far the page scroll has moved across it. Example:
        // tab left 300, offset 0 and scrollOffset 52 at density 1 give 248.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // The first tab at rest scrolls to its own left edge with no margin, so the strip can
        // reach its start.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        if (showLine) {
            paint.setColor(lineColor);
            // The line spans the container's width, which can be wider than the strip and scrolls
            // with it.
            canvas.drawRect(0, height - lineHeight, tabsContainer.getWidth(), height, paint);
        }
        // Clamped so a position past the last tab falls back to the last one.
        View currentTab = tabsContainer.getChildAt(Math.min(currentPosition, tabsContainer.getChildCount() - 1));
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // Mid-scroll, each edge moves linearly toward the next tab's edge. Example: fraction 0.25,
        // current tab 0–100 and next tab 100–250 give left 25 and right 137.5.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Guards getChildAt when the pager reports a page that has no tab yet.
            if (tabsContainer.getChildCount() > position) {
                // The scroll offset is the page fraction of this tab's width; for example, 0.5 of
                // a 120px tab is 60px.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the pager comes to rest, the strip snaps to the current tab with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Zeroed so onDraw puts the indicator wholly under the selected tab until the next
            // scroll callback.
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    /** Whether a thin line runs under the whole strip. */
    public void setIsShowLine(boolean showLine) {
        this.showLine = showLine;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // Recolors the existing tabs at once; tabs built later get the color through
        // notifyDataSetChanged.
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        setTextColor(getResources().getColor(resId));
    }

    /** Size in pixels. */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        // Applied as pixels with no sp scaling.
        updateTabStyles();
    }
}
