/*
 * Keeps one pixel offset, which onLayout uses to place the header just above the content and push
 * both down by that amount. dispatchTouchEvent turns a downward pull into offset changes through
 * moveTo. On release it either holds the header open and calls the listener, or slides back;
 * animateTo slides the offset over 250 ms. setState reports each state change to the header, which
 * also hears every offset move, and the caller must call finishRefresh after a refresh to slide
 * the header away and return to None.
 */
package com.oblatia.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.oblatia.pullrefresh.api.RefreshHeader;
import com.oblatia.pullrefresh.api.RefreshKernel;
import com.oblatia.pullrefresh.api.RefreshLayout;
import com.oblatia.pullrefresh.constant.RefreshState;
import com.oblatia.pullrefresh.listener.OnRefreshListener;

/**
 * Pull to refresh around one content view. When the content is at its top, pulling moves it and the
 * header (set with {@link #setRefreshHeader}) down by half the finger's move; letting go once the
 * header is fully shown refreshes (the listener runs, the header stays) until
 * {@link #finishRefresh()}; otherwise both slide back.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_MILLIS = 250;

    private RefreshHeader header;
    /**
     * Cleared whenever a header is set, so the header's onInitialized runs once after its next
     * measure, with its measured height.
     */
    private boolean headerInitialized;
    private OnRefreshListener refreshListener;
    private boolean enableRefresh = true;
    private RefreshState state = RefreshState.None;
    /**
     * Pixels the content is pushed down; the header's bottom edge sits at this value, which stays
     * at 0 or more.
     */
    private int offset;
    private final int touchSlop;
    private float downY;
    /**
     * downY is the press point, used for the slop test; lastY is the previous move, used for the
     * per-move delta.
     */
    private float lastY;
    private boolean dragging;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        headerInitialized = false;
        View view = newHeader.getView();
        // Index 0 makes the header the first child; any other child can be the content.
        addView(view, 0, view.getLayoutParams() != null ? view.getLayoutParams()
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state != RefreshState.Refreshing) {
            return this;
        }
        setState(RefreshState.RefreshFinish);
        // The header's onFinish answer is the delay in ms before sliding back; a negative answer
        // counts as 0.
        int delay = header != null ? header.onFinish(this, true) : 0;
        new Handler(Looper.getMainLooper()).postDelayed(() -> animateTo(0), Math.max(0, delay));
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    private View headerView() {
        return header != null ? header.getView() : null;
    }

    private View contentView() {
        // Only the first child that is not the header counts as the content.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView()) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int headerHeight() {
        View view = headerView();
        return view != null ? view.getMeasuredHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView()) {
                int height = child.getLayoutParams().height;
                // A header with a fixed height is measured at exactly that height; wrap_content or
                // match_parent lets it take its own height.
                child.measure(width, height >= 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                child.measure(width, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
        if (header != null && !headerInitialized) {
            headerInitialized = true;
            header.onInitialized(this, headerHeight(), headerHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View headerView = headerView();
        if (headerView != null) {
            // With a 120 px header and an offset of 60, the header spans -60 to 60 and the content
            // starts at 60. At offset 0 the header lies wholly above the top.
            headerView.layout(0, offset - headerView.getMeasuredHeight(), headerView.getMeasuredWidth(), offset);
        }
        View content = contentView();
        if (content != null) {
            content.layout(0, offset, content.getMeasuredWidth(), offset + content.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = contentView();
        if (!enableRefresh || header == null || content == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                float dy = y - lastY;
                lastY = y;
                // A pull starts only when all of these hold: the finger has moved down more than
                // the touch slop since the press, the content cannot scroll further up, and no
                // refresh is running or finishing.
                if (!dragging && y - downY > touchSlop && !content.canScrollVertically(-1)
                        && (state == RefreshState.None || state == RefreshState.PullDownToRefresh)) {
                    dragging = true;
                    // A cancel copy ends the gesture for the children, so a view that saw the
                    // press does not go on handling it.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    if (animator != null) {
                        animator.cancel();
                    }
                }
                if (dragging) {
                    // The offset grows by half the finger's move, so 40 px down adds 20. Moving
                    // back up can bring it to 0 but not past it.
                    moveTo(Math.max(0, offset + Math.round(dy * DRAG_RATE)), true);
                    // A 120 px header needs 240 px of pull to reach ReleaseToRefresh; a header of
                    // height 0 never reaches it.
                    setState(offset >= headerHeight() && headerHeight() > 0
                            ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RefreshState.ReleaseToRefresh) {
                        header.onReleased(this, headerHeight(), headerHeight());
                        setState(RefreshState.Refreshing);
                        // The offset settles at the header's height, holding the header fully
                        // shown until finishRefresh.
                        animateTo(headerHeight());
                        header.onStartAnimator(this, headerHeight(), headerHeight());
                        if (refreshListener != null) {
                            refreshListener.onRefresh(this);
                        }
                    } else {
                        animateTo(0);
                    }
                    // The release is consumed, so the children, already sent a cancel, get no up
                    // event.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setState(RefreshState newState) {
        // Repeats are dropped, so the header hears only real changes while a drag keeps the same
        // state.
        if (newState == state) {
            return;
        }
        RefreshState old = state;
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(animation -> {
            moveTo((Integer) animation.getAnimatedValue(), false);
            // Reaching 0 returns the state to None unless a refresh is running.
            if (offset == 0 && state != RefreshState.Refreshing) {
                setState(RefreshState.None);
            }
        });
        animator.start();
    }

    private void moveTo(int newOffset, boolean isDragging) {
        offset = newOffset;
        requestLayout();
        if (header != null) {
            int height = headerHeight();
            // The header gets the offset as a fraction of its height, so 60 of 120 gives 0.5; it
            // gets 0 when the height is 0.
            header.onMoving(isDragging, height > 0 ? offset / (float) height : 0f, offset, height, getHeight());
        }
    }

    public int getOffset() {
        return offset;
    }
}
