/*
 * One shared offset places every child: touch moves change it through setOffset, which requests a
 * layout, and onLayout puts the content at that offset with the header or footer following its
 * edge. On release the offset chooses setRefreshing(true), setLoadingMore(true) or reset(); the
 * refreshing and loadingMore flags then keep canPullDown and canPullUp false until the owner ends
 * them. The SwipeTrigger hears onPrepare when a drag is caught, onMove per move, onRelease on
 * lift, onComplete when a refresh ends and onReset when the offset is back at 0.
 */
package com.oblatia.ecobase.widget.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.oblatia.ecobase.view.EcoBallLoadingHeadView;

/**
 * Pull-to-refresh and pull-up-to-load-more container. Its children are, in order, an optional
 * header (shown above the content while pulling down), the content, and an optional footer
 * (shown below it while pulling up). Pulling the content further than the header's height and
 * releasing starts a refresh; the same with the footer starts loading more.
 */
public class SwipeToLoadLayout extends ViewGroup {

    /** Kept as a member type too, for the callers that name SwipeToLoadLayout.OnRefreshListener. */
    public interface OnRefreshListener extends com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener {
    }

    /**
     * Finger travel is halved before it moves the content: a 40 px drag shifts it by 20 px.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int DEFAULT_COMPLETE_DELAY = 300;

    private View headerView;
    private View targetView;
    private View footerView;
    /**
     * Typed as the package-level interface because inside this class the simple name
     * OnRefreshListener means the member type, and setOnRefreshListener should take any listener.
     */
    private com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private SwipeTrigger swipeTrigger;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean debug;
    private int refreshCompleteDelayDuration = DEFAULT_COMPLETE_DELAY;
    /**
     * Vertical shift of the content in pixels: above 0 it is pulled down under the header, below 0
     * pulled up over the footer, 0 at rest.
     */
    private int offset;
    private float downY;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Roles follow the child count: one child is the content, two are header and content,
        // three are header, content and footer; any further children get no role.
        int count = getChildCount();
        if (count == 1) {
            targetView = getChildAt(0);
        } else if (count == 2) {
            headerView = getChildAt(0);
            targetView = getChildAt(1);
        } else if (count >= 3) {
            headerView = getChildAt(0);
            targetView = getChildAt(1);
            footerView = getChildAt(2);
        }
    }

    /** Makes view the content that is pulled and laid out under the header (one of the children). */
    protected void setTargetView(View view) {
        targetView = view;
        requestLayout();
    }

    /** Uses head as the header (when it is not a child yet, it is added before the content). */
    public void bindBallHead(EcoBallLoadingHeadView head) {
        if (head == null) {
            return;
        }
        // Adding at index 0 moves the content to index 1, so a content view already picked in
        // onFinishInflate stays the target.
        if (head.getParent() == null) {
            addView(head, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        headerView = head;
        // Only when there was no content yet, or the head itself had been taken as content, is the
        // child after the head chosen.
        if (targetView == null || targetView == head) {
            targetView = getChildCount() > 1 ? getChildAt(1) : null;
        }
        swipeTrigger = head;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == targetView) {
                // The content is sized exactly to this layout, so at offset 0 it covers the
                // layout; header and footer keep their own measured heights for onLayout.
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (targetView != null) {
            targetView.layout(0, offset, width, offset + height);
        }
        if (headerView != null) {
            int h = headerView.getMeasuredHeight();
            // Keeps the header's bottom on the content's top until it is fully shown, then pins
            // it: with h 100, offset 40 gives top -60 and offset 150 gives top 0; offset 0 or less
            // keeps it above view.
            int top = Math.min(offset, h) - h;
            headerView.layout(0, top, width, top + h);
        }
        if (footerView != null) {
            int h = footerView.getMeasuredHeight();
            // Mirror of the header: with height 1000, h 80 and offset -50 the footer spans 950 to
            // 1030, just under the content; from offset -80 on it stays at 920 to 1000.
            int top = height + Math.max(offset, -h);
            footerView.layout(0, top, width, top + h);
        }
    }

    private int headerHeight() {
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    private int footerHeight() {
        return footerView == null ? 0 : footerView.getMeasuredHeight();
    }

    private boolean canPullDown() {
        return refreshEnabled && !refreshing && !loadingMore && isEnabled()
                && (targetView == null || !targetView.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return loadMoreEnabled && !refreshing && !loadingMore && isEnabled()
                && targetView != null && !targetView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from downY, not lastY, so slow moves add up until they pass the slop;
                // positive means the finger went down.
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                    // Restarting from here keeps the slop distance out of the first move that
                    // onTouchEvent applies.
                    lastY = ev.getY();
                    if (swipeTrigger != null) {
                        swipeTrigger.onPrepare();
                    }
                }
                break;
            default:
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
                float dy = (ev.getY() - lastY) * DRAG_RATE;
                lastY = ev.getY();
                // The cast truncates toward 0, so from offset 10 a 0.5 px step leaves it at 10.
                int next = (int) (offset + dy);
                // Holds the offset at 0 only when a move would cross 0 into a side that cannot be
                // pulled: from offset 10 a step of -15 stops at 0 unless pulling up is allowed.
                if (next > 0 && !canPullDown() && offset <= 0) {
                    next = 0;
                }
                if (next < 0 && !canPullUp() && offset >= 0) {
                    next = 0;
                }
                setOffset(next);
                if (swipeTrigger != null) {
                    swipeTrigger.onMove(offset, false, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (swipeTrigger != null) {
                    swipeTrigger.onRelease();
                }
                // A pull past the whole header refreshes: with a 120 px header, 130 refreshes and
                // 90 springs back; the height test stops a missing header (height 0) from
                // refreshing on any small pull.
                if (offset > 0 && offset >= headerHeight() && headerHeight() > 0) {
                    setRefreshing(true);
                } else if (offset < 0 && -offset >= footerHeight() && footerHeight() > 0) {
                    setLoadingMore(true);
                } else {
                    reset();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void setOffset(int value) {
        offset = value;
        requestLayout();
    }

    private void reset() {
        setOffset(0);
        if (swipeTrigger != null) {
            swipeTrigger.onReset();
        }
    }

    /** Starts (true: shows the header and calls the refresh listener) or ends a refresh. */
    public void setRefreshing(boolean refresh) {
        // Calls with the current state do nothing, so listeners are not called twice for one
        // refresh.
        if (refresh == refreshing) {
            return;
        }
        refreshing = refresh;
        if (refresh) {
            setOffset(headerHeight());
            if (headerView instanceof SwipeRefreshTrigger) {
                ((SwipeRefreshTrigger) headerView).onRefresh();
            }
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        } else {
            if (swipeTrigger != null) {
                swipeTrigger.onComplete();
            }
            // The flag is cleared at once, but the header stays out for
            // refreshCompleteDelayDuration ms (300 by default) after onComplete before reset()
            // brings the offset back.
            postDelayed(this::reset, refreshCompleteDelayDuration);
        }
    }

    /** Starts (true: shows the footer and calls the load-more listener) or ends loading more. */
    public void setLoadingMore(boolean loadMore) {
        if (loadMore == loadingMore) {
            return;
        }
        loadingMore = loadMore;
        if (loadMore) {
            setOffset(-footerHeight());
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        } else {
            // Ending a load resets at once, without the delay or onComplete a refresh gets.
            reset();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Only future pulls read this; a running refresh goes on and setRefreshing(true) still works.
     */
    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setOnRefreshListener(com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setSwipeTrigger(SwipeTrigger trigger) {
        swipeTrigger = trigger;
    }

    /**
     * Read by the next setRefreshing(false), in milliseconds for postDelayed.
     */
    public void setRefreshCompleteDelayDuration(int duration) {
        refreshCompleteDelayDuration = duration;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
