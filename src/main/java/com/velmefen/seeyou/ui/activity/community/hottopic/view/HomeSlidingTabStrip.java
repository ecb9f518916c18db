/*
 * Draws the tab indicator, and an optional divider, over its own children. HomeSlidingTabLayout
 * reports the pager's position and offset through onViewPagerPageChanged, which stores them and
 * invalidates the view. onDraw then places the indicator between the selected tab and the next
 * one.
 */
package com.velmefen.seeyou.ui.activity.community.hottopic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside HomeSlidingTabLayout: one child a page. It draws the indicator under the
 * selected tab, moving with the pager's scroll, and, when asked, a divider line along its bottom.
 */
public class HomeSlidingTabStrip extends LinearLayout {

    private static final int INDICATOR_COLOR = 0xFFFF5A5F;
    private static final int DIVIDER_COLOR = 0xFFE5E5E5;

    private final Paint indicatorPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    private final int indicatorHeight;
    private final int dividerHeight;
    private int selectedPosition;
    private float selectionOffset;
    private boolean drawDivider;

    public HomeSlidingTabStrip(Context context) {
        this(context, null);
    }

    public HomeSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default; clearing willNotDraw lets the indicator and
        // divider be drawn.
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        // The indicator is 2dp high. The divider is 0.5dp but at least 1px, so at density 1 it is
        // 1px rather than 0.
        indicatorHeight = (int) (2 * density);
        dividerHeight = Math.max(1, (int) (0.5f * density));
        indicatorPaint.setColor(INDICATOR_COLOR);
        dividerPaint.setColor(DIVIDER_COLOR);
    }

    public void setDrawDivider(boolean drawDivider) {
        this.drawDivider = drawDivider;
        invalidate();
    }

    /** The pager is at position, offset of the way to the next page. */
    void onViewPagerPageChanged(int position, float offset) {
        selectedPosition = position;
        selectionOffset = offset;
        invalidate();
    }

    int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        if (drawDivider) {
            canvas.drawRect(0, height - dividerHeight, getWidth(), height, dividerPaint);
        }
        // When there are no tabs yet, or the position lies past the last tab, only the divider is
        // drawn.
        if (getChildCount() == 0 || selectedPosition >= getChildCount()) {
            return;
        }
        View selected = getChildAt(selectedPosition);
        float left = selected.getLeft();
        float right = selected.getRight();
        // Between pages the edges are blended linearly. With offset 0.25, a selected tab at 0..100
        // and the next at 100..250, left = 0.25·100 + 0.75·0 = 25 and right = 0.25·250 + 0.75·100
        // = 137.5. The last tab has no next tab, so it keeps its own edges.
        if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
            View next = getChildAt(selectedPosition + 1);
            left = selectionOffset * next.getLeft() + (1f - selectionOffset) * left;
            right = selectionOffset * next.getRight() + (1f - selectionOffset) * right;
        }
        // The indicator is drawn after the divider, so it covers the divider where they overlap
        // along the bottom.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
