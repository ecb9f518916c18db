package com.oblatia.ecobase.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A list row with a check column on its left that edit mode reveals: the left view (getLeftWidth
 * wide) and the right view (getRightWidth wide) side by side in a horizontal scroller. Closed, the
 * row is scrolled past the left view; expanded, the left view shows and the right one moves over.
 * The user does not scroll it by hand.
 */
public abstract class LeftCheckScrollerView extends HorizontalScrollView {

    private final View leftView;
    private final View rightView;
    private boolean expanded;

    public LeftCheckScrollerView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        leftView = getLeftView();
        rightView = getRightView();
        row.addView(leftView, new LinearLayout.LayoutParams(getLeftWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        row.addView(rightView, new LinearLayout.LayoutParams(getRightWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public abstract View getLeftView();

    public abstract int getLeftWidth();

    public abstract View getRightView();

    public abstract int getRightWidth();

    public boolean isExpanded() {
        return expanded;
    }

    /** Reveals the check column over duration milliseconds. */
    public void doExpand(int duration) {
        expanded = true;
        ObjectAnimator.ofInt(this, "scrollX", getScrollX(), 0).setDuration(duration).start();
    }

    /** Hides the check column over duration milliseconds. */
    public void doClose(int duration) {
        expanded = false;
        ObjectAnimator.ofInt(this, "scrollX", getScrollX(), getLeftWidth()).setDuration(duration).start();
    }

    public void doExpandImmediately() {
        expanded = true;
        scrollTo(0, 0);
    }

    public void doCloseImmediately() {
        expanded = false;
        scrollTo(getLeftWidth(), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // a new layout keeps the row in its state
        scrollTo(expanded ? 0 : getLeftWidth(), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // taps go to the row's views; the row is never dragged
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
