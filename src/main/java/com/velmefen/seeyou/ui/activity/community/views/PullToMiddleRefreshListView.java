/*
 * Ties a RefreshView header and a RefreshHeaderContentView line, both handed in by the screen, to
 * touch: moves at the list top change the header's height, a release decides between refreshing
 * and snapping back, and startRefreshing, refreshComplete or setRefreshComplete switch the
 * refreshing flag. While that flag is set, or without a RefreshView, touches go straight to
 * ListView.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The community feed's list, refreshed by pulling down from its top: the RefreshView header grows
 * with the pull (half the finger's way); let go past the threshold, it starts refreshing and tells
 * the listener; refreshComplete() or setRefreshComplete(text) closes it again.
 */
public class PullToMiddleRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int RESULT_SHOWN_MS = 1000;

    private RefreshView refreshView;
    private RefreshHeaderContentView headerContentView;
    private OnRefreshListener onRefreshListener;
    private boolean pullToRefreshEnable = true;
    private boolean refreshing;
    /**
     * -1 means no gesture is tracked; it is reset on up or cancel, so a move that arrives without
     * a seen down starts from its own y.
     */
    private float lastY = -1;
    /**
     * 60 dp in pixels, e.g. 120 px at density 2: how far past its original height the header must
     * be pulled to refresh.
     */
    private final int threshold;

    public PullToMiddleRefreshListView(Context context) {
        this(context, null);
    }

    public PullToMiddleRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setRefreshView(RefreshView refreshView) {
        this.refreshView = refreshView;
    }

    public void setHeaderContentView(RefreshHeaderContentView headerContentView) {
        this.headerContentView = headerContentView;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setPullToRefreshEnable(boolean pullToRefreshEnable) {
        this.pullToRefreshEnable = pullToRefreshEnable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Opens the header and refreshes, as a pull past the threshold does. */
    public void startRefreshing() {
        // Tells the listener only once per refresh, until refreshComplete or setRefreshComplete
        // clears the flag.
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (refreshView != null) {
            // Holds the header open exactly the threshold above its resting height while the
            // refresh runs.
            refreshView.setVisibleHeight(refreshView.getOriginalHeight() + threshold);
        }
        if (headerContentView != null) {
            headerContentView.showRefreshing();
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        if (refreshView != null) {
            refreshView.setVisibleHeight(refreshView.getOriginalHeight());
        }
        if (headerContentView != null) {
            headerContentView.hide();
        }
    }

    /** Ends the refresh showing its result for a moment. */
    public void setRefreshComplete(String output) {
        refreshing = false;
        if (refreshView != null) {
            refreshView.setVisibleHeight(refreshView.getOriginalHeight());
        }
        if (headerContentView != null) {
            headerContentView.showResult(output);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the hide when a new refresh started within the second, so this delayed
                    // runnable does not hide that refresh's line.
                    if (!refreshing) {
                        headerContentView.hide();
                    }
                }
            }, RESULT_SHOWN_MS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullToRefreshEnable || refreshView == null || refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                // Halving makes the header grow at half the finger's speed: a 100 px drag adds 50
                // px of height.
                float dy = (ev.getRawY() - lastY) / 2;
                lastY = ev.getRawY();
                boolean atTop = getFirstVisiblePosition() == 0;
                int pulled = refreshView.getVisibleHeight() - refreshView.getOriginalHeight();
                // Pulls only when the first row is at the top; once the header is open, upward
                // moves shrink it again, RefreshView stopping it at its original height. Returning
                // true keeps the list from scrolling with the same move.
                if (atTop && (dy > 0 || pulled > 0)) {
                    refreshView.setVisibleHeight(refreshView.getVisibleHeight() + (int) dy);
                    if (headerContentView != null) {
                        // Readiness adds this move to the height pulled before it, e.g. 110 + 15 =
                        // 125 ≥ 120 shows "Release to refresh".
                        headerContentView.showPulling(pulled + dy >= threshold);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // Released at or past the threshold it refreshes; a shorter open header snaps back
                // and its line hides; a header at rest is left alone.
                if (refreshView.getVisibleHeight() - refreshView.getOriginalHeight() >= threshold) {
                    startRefreshing();
                } else if (refreshView.getVisibleHeight() > refreshView.getOriginalHeight()) {
                    refreshComplete();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
