/*
 * A ViewGroup that lays its second child just past its own right edge and reveals it by scrolling
 * horizontally. onInterceptTouchEvent claims clearly horizontal moves from the children.
 * onTouchEvent tracks scrollX, clamped to the action width, and on release snaps open or closed
 * through a Scroller driven by computeScroll(). The open flag is the shared state: setOpen()
 * notifies on each change, onLayout keeps an open row scrolled, and the content's click wrapper
 * reads it to close instead of clicking.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row wider than its own width: the first child (the content) fills the row and the second
 * child (the action, e.g. "delete") stands to its right, out of sight. Swiping left reveals the
 * action; a swipe past half the action's width opens the row, anything less springs back. A tap on
 * the content of an open row closes it; otherwise taps go to the content and action listeners.
 */
public class OverWidthSwipeView extends ViewGroup {

    public interface OnStateChangeListener {
        void onStateChanged(boolean isOpen);
    }

    private final Scroller scroller;
    /**
     * Pixels a finger must move before a touch counts as a drag.
     */
    private final int touchSlop;
    private View contentView;
    private View actionView;
    private OnStateChangeListener stateListener;
    private boolean open;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public OverWidthSwipeView(Context context) {
        this(context, null);
    }

    public OverWidthSwipeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverWidthSwipeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are read only after inflation; a row built in code without inflating keeps both
        // null, so the listener setters do nothing and nothing is measured or laid out.
        contentView = getChildCount() > 0 ? getChildAt(0) : null;
        actionView = getChildCount() > 1 ? getChildAt(1) : null;
    }

    public View getContentView() {
        return contentView;
    }

    public View getActionView() {
        return actionView;
    }

    public void setContentViewListener(OnClickListener listener) {
        if (contentView != null) {
            // Wrapped so that a tap on an open row only closes it; this must be set after
            // inflation, since contentView is null before.
            contentView.setOnClickListener(v -> {
                if (open) {
                    close();
                } else if (listener != null) {
                    listener.onClick(v);
                }
            });
        }
    }

    /** A long press on the row's content while it is closed. */
    public void setContentViewLongPressListener(OnLongClickListener listener) {
        if (contentView != null) {
            // Returns false while open, so the long press is not consumed and no listener runs.
            contentView.setOnLongClickListener(v -> !open && listener != null && listener.onLongClick(v));
        }
    }

    public void setActionViewListener(OnClickListener listener) {
        if (actionView != null) {
            actionView.setOnClickListener(listener);
        }
    }

    public void setOnStateChangedListener(OnStateChangeListener listener) {
        this.stateListener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    private int actionWidth() {
        // 0 with no action or a GONE one, which pins the row closed, since drags clamp to this
        // width.
        return actionView == null || actionView.getVisibility() == GONE ? 0 : actionView.getMeasuredWidth();
    }

    /** Slides the action into view. */
    public void open() {
        scrollOpen(200);
    }

    /** Slides the action out of view. */
    public void close() {
        scrollClose(200);
    }

    /** Slides the action into view over the given time (ms; 0 at once). */
    public void scrollOpen(int duration) {
        smoothScrollTo(actionWidth(), duration);
        // The listener hears of the change as the animation starts, not when it ends.
        setOpen(true);
    }

    /** Slides the action out of view over the given time (ms; 0 at once). */
    public void scrollClose(int duration) {
        smoothScrollTo(0, duration);
        setOpen(false);
    }

    /** Closes at once. */
    public void closeImmediately() {
        scrollClose(0);
    }

    /** Closed at once, without animation or notice: for a recycled row. */
    public void resetState() {
        scroller.forceFinished(true);
        // The Scroller is stopped first so that computeScroll() cannot move the row back.
        scrollTo(0, 0);
        open = false;
    }

    private void setOpen(boolean value) {
        // Only a real change notifies: close() on a closed row animates but tells no one.
        boolean changed = open != value;
        open = value;
        if (changed && stateListener != null) {
            stateListener.onStateChanged(value);
        }
    }

    private void smoothScrollTo(int x, int duration) {
        // Stopping any running animation first keeps it from fighting the new target or the jump
        // below.
        scroller.forceFinished(true);
        if (duration <= 0) {
            scrollTo(x, 0);
            return;
        }
        // Animates from the current scrollX by the difference, e.g. from 120 to 0 over 200 ms with
        // dx -120.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (contentView != null && contentView.getVisibility() != GONE) {
            LayoutParams lp = contentView.getLayoutParams();
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            height = contentView.getMeasuredHeight();
        }
        if (actionView != null && actionView.getVisibility() != GONE) {
            LayoutParams lp = actionView.getLayoutParams();
            // A fixed width is kept; MATCH_PARENT or WRAP_CONTENT (negative values) let the action
            // be at most the row's width.
            int actionWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            // The action is stretched to the content's height when there is one, else it is
            // measured from its own layout height.
            int actionHeightSpec = height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            actionView.measure(actionWidthSpec, actionHeightSpec);
            height = Math.max(height, actionView.getMeasuredHeight());
        }
        // Height is that of the taller child, then fitted to the parent's spec by resolveSize.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (contentView != null) {
            contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        }
        if (actionView != null) {
            // The action starts at x = width, just past the visible edge, so it shows only as
            // scrollX grows.
            actionView.layout(width, 0, width + actionView.getMeasuredWidth(), actionView.getMeasuredHeight());
        }
        if (open) {
            // Re-applies the open scroll after each layout, so an open row stays open when the
            // action's width changes.
            scrollTo(actionWidth(), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Only a move past the slop that is more horizontal than vertical is taken: with
                // slop 16, dx -30 and dy 10 intercepts, while dx -30 and dy 40 leaves it to the
                // children.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    lastX = ev.getX();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Taking the down keeps later events coming here when no child claimed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Here only the horizontal distance is checked, unlike the intercept path.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    int target = (int) (getScrollX() + lastX - ev.getX());
                    // A finger moving left raises scrollX, clamped to 0..actionWidth: with width
                    // 120 and scrollX 100, a further 40 px left gives 140, held at 120.
                    scrollTo(Math.max(0, Math.min(actionWidth(), target)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Past half opens: with width 120, scrollX 61 opens and 60 closes.
                    if (getScrollX() > actionWidth() / 2) {
                        open();
                    } else {
                        close();
                    }
                } else if (open) {
                    close();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
