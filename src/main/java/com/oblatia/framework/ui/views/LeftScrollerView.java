package com.oblatia.framework.ui.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A list row with a pane on its left (a check box for edit mode, say) that is hidden until the
 * row opens: the row scrolls right to show it and back to hide it. The user does not drag it; the
 * screen opens and closes it. Subclasses give the two views and their widths.
 */
public abstract class LeftScrollerView extends HorizontalScrollView {

    private boolean opened;

    public LeftScrollerView(Context context) {
        super(context);
        // not focusable as a scroll view is, so that a list takes a tap on the row as its item click
        setFocusable(false);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(getLeftView(), new LinearLayout.LayoutParams(getLeftWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        container.addView(getRightView(), new LinearLayout.LayoutParams(getRightWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public abstract View getLeftView();

    public abstract View getRightView();

    public abstract int getLeftWidth();

    public abstract int getRightWidth();

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollTo(opened ? 0 : getLeftWidth(), 0);
    }

    /** The row is only moved by the screen, never dragged. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /** A row with its own click listener takes a tap as its click; any other row leaves it to the list. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isClickable() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return isClickable();
    }

    public boolean isOpened() {
        return opened;
    }

    /** Shows the left pane at once. */
    public void open() {
        opened = true;
        scrollTo(0, 0);
    }

    /** Hides the left pane at once. */
    public void close() {
        opened = false;
        scrollTo(getLeftWidth(), 0);
    }

    /** Slides the left pane in over duration ms. */
    public void scrollOpen(int duration) {
        opened = true;
        ObjectAnimator.ofInt(this, "scrollX", getScrollX(), 0).setDuration(duration).start();
    }

    /** Slides the left pane out over duration ms. */
    public void scrollClose(int duration) {
        opened = false;
        ObjectAnimator.ofInt(this, "scrollX", getScrollX(), getLeftWidth()).setDuration(duration).start();
    }
}
