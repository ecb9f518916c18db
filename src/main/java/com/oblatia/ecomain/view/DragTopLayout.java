package com.oblatia.ecomain.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.oblatia.ecobase.constants.EnumStickyState;

/**
 * A layout of two children: a top panel (the first child) over the content (the second). A drag
 * upward slides the panel away and lets the content take its room; a drag downward brings it back,
 * but only while the content is at its own top (setDragHeight gets the content's first visible
 * row, 0 there) and its section header is not pinned (the ChildrenPresenter's sticky state).
 * On release the panel settles fully open or fully closed, whichever is nearer.
 */
public class DragTopLayout extends ViewGroup {
    /** Tells the layout whether the content's header is pinned at its top (EnumStickyState codes). */
    public interface ChildrenPresenter {
        int getStickyState();
    }

    private static final int SETTLE_MILLIS = 200;
    private ChildrenPresenter childrenPresenter;
    /** How much of the top panel shows: 0 closed, the panel's height open. */
    private int offset = -1;
    private int contentFirstRow;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;
    private ValueAnimator settle;

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setChildrenPresenter(ChildrenPresenter presenter) {
        this.childrenPresenter = presenter;
    }

    /** The content's first visible row: the panel may be dragged open only when it is 0. */
    public void setDragHeight(int contentFirstRow) {
        this.contentFirstRow = contentFirstRow;
    }

    public boolean isTopOpen() {
        return offset >= topHeight();
    }

    public void openTop(boolean animate) {
        // Before the first layout the panel's height is not known yet; onMeasure opens it fully.
        if (getHeight() == 0) {
            offset = -1;
            requestLayout();
            return;
        }
        moveTo(topHeight(), animate);
    }

    public void closeTop(boolean animate) {
        moveTo(0, animate);
    }

    private int topHeight() {
        return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    private void moveTo(int target, boolean animate) {
        if (settle != null) {
            settle.cancel();
        }
        if (!animate || getHeight() == 0) {
            setOffset(target);
            return;
        }
        settle = ValueAnimator.ofInt(offset, target).setDuration(SETTLE_MILLIS);
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        settle.start();
    }

    private void setOffset(int value) {
        int clamped = Math.max(0, Math.min(topHeight(), value));
        if (clamped != offset) {
            offset = clamped;
            requestLayout();
        }
    }

    private boolean canOpen() {
        return contentFirstRow == 0 && (childrenPresenter == null
                || childrenPresenter.getStickyState() != EnumStickyState.STICKY.getCode());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (getChildCount() > 0) {
            View top = getChildAt(0);
            measureChild(top, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            if (offset < 0) {
                offset = top.getMeasuredHeight();
            }
            offset = Math.min(offset, top.getMeasuredHeight());
        }
        if (getChildCount() > 1) {
            getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - Math.max(offset, 0)), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int shown = Math.max(offset, 0);
        if (getChildCount() > 0) {
            View top = getChildAt(0);
            top.layout(0, shown - top.getMeasuredHeight(), top.getMeasuredWidth(), shown);
        }
        if (getChildCount() > 1) {
            View content = getChildAt(1);
            content.layout(0, shown, content.getMeasuredWidth(), shown + content.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    // Up hides an open panel; down shows a hidden one when the content is at its top.
                    dragging = dy < 0 ? offset > 0 : offset < topHeight() && canOpen();
                    lastY = ev.getY();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setOffset(offset + Math.round(ev.getY() - lastY));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                moveTo(offset * 2 >= topHeight() ? topHeight() : 0, true);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
