/*
 * Makes a RecyclerView page one item at a time and reports page events to an OnViewPagerListener.
 * A PagerSnapHelper, attached when the manager reaches the window, snaps each scroll to a single
 * child. The attach listener reports a selected page, the detach listener a released page, and
 * onScrollStateChanged an idle page. scrollDelta links them: the scroll methods write it and the
 * idle state clears it, its sign gives the release direction, and zero means a detach is not a
 * page change. onScrolled stops a scroll back past the first page.
 */
package com.oblatia.eco.player.widget.viewpager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblatia.sdk.core.LogUtils;

public class ViewPagerLayoutManager extends LinearLayoutManager {

    private static final String TAG = "ViewPagerLayoutManager";

    private PagerSnapHelper snapHelper;
    private OnViewPagerListener pageListener;
    private RecyclerView recyclerView;
    /**
     * Holds the last delta asked of scrollHorizontallyBy or scrollVerticallyBy; a positive value
     * means moving toward later positions.
     */
    private int scrollDelta;
    /**
     * Gates only vertical scrolling, because canScrollHorizontally is not overridden.
     */
    private boolean scrollEnabled = true;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        setupSnapHelper();
    }

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setupSnapHelper();
    }

    private void setupSnapHelper() {
        snapHelper = new PagerSnapHelper();

    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    /**
     * Needs recyclerView, which is set only in onAttachedToWindow; calling either method earlier
     * dereferences null.
     */
    public void unregisterListeners() {
        recyclerView.removeOnChildAttachStateChangeListener(attachListener);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    public void registerListeners() {
        // Removing the listeners first keeps a repeated call from adding them twice.
        unregisterListeners();
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setPageListener(OnViewPagerListener viewPagerListener) {
        pageListener = viewPagerListener;
    }

    /** The list's data is about to be replaced: the detaches of that relayout release no page. */
    public void reset() {
        scrollDelta = 0;
    }

    /** After a jump made by the code, the page now in place is reported as an idle scroll reports it. */
    public void settle() {
        onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        recyclerView = view;
        registerListeners();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    /**
     * 滑动监听
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            LogUtils.d(TAG, "ViewPagerLayoutManager  onScrolled: dy=" + dy
                    + ",firstIndex=" + findFirstCompletelyVisibleItemPosition() + ",getChildCount() = " + getChildCount());
            // A dy below zero moves back toward earlier items. With position 0 alone and fully on
            // screen there is no earlier page, so a drag or fling in that direction is halted.
            if (dy < 0 && (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING ||
                    recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) &&
                    (getChildCount() == 1 && findFirstCompletelyVisibleItemPosition() == 0)) {
                recyclerView.stopScroll();
            }

        }
    };

    /**
     * 子视图绑定与释放监听
     */
    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // A page is reported as selected only when it is the only child attached; an attach
            // while another child is present reports nothing.
            if (pageListener != null && getChildCount() == 1) {
                pageListener.onPageSelected(getPosition(view));
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // Detaches seen while the delta is zero, such as after reset or after an idle state
            // has cleared it, release no page.
            if (scrollDelta == 0) {
                return;
            }
            // Swiping from page 2 to page 3 scrolls with a positive delta, so the detached page 2
            // is reported as onPageReleased(true, 2).
            if (scrollDelta > 0) {
                if (pageListener != null) {
                    pageListener.onPageReleased(true, getPosition(view));
                }
            } else {
                if (pageListener != null) {
                    pageListener.onPageReleased(false, getPosition(view));
                }
            }
        }
    };

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                View dragView = snapHelper.findSnapView(this);
                if (dragView != null) {
                    LogUtils.d(TAG, "ViewPagerLayoutManager  onScrollStateChanged: SCROLL_STATE_DRAGGING ,position=" + getPosition(dragView)
                            + ",getChildCount() = " + getChildCount());
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                View settleView = snapHelper.findSnapView(this);
                if (settleView != null) {
                    LogUtils.d(TAG, "ViewPagerLayoutManager  onScrollStateChanged: SCROLL_STATE_SETTLING ,position=" + getPosition(settleView)
                            + ",getChildCount() = " + getChildCount());
                }
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                View view = snapHelper.findSnapView(this);
                if (view != null) {
                    int positionIdle = getPosition(view);
                    LogUtils.d(TAG, "ViewPagerLayoutManager  onScrollStateChanged: SCROLL_STATE_IDLE ,positionIdle=" + positionIdle
                            + ",getChildCount() = " + getChildCount());
                    // Idle is reported only when one child is attached. isBottom compares against
                    // the last position, so with 5 items an idle page 4 gives true.
                    if (pageListener != null && getChildCount() == 1) {
                        pageListener.onPageIdle(positionIdle, positionIdle == getItemCount() - 1);
                    }
                }

                // The delta is cleared on every idle, even when no snap view was found, so later
                // detaches report nothing until the next scroll.
                scrollDelta = 0;
                break;
        }

    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The delta is recorded before the scroll runs, so detaches caused by this scroll already
        // see its direction.
        scrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
