/*
 * Lays out the video feed as full-screen pages that snap one at a time, and turns RecyclerView
 * scroll and attach callbacks into page events for a FeedsVideoPagerListener. The scroll methods
 * store the latest dx or dy in scrollOffset, whose sign gives the direction when a page's view
 * detaches; going idle resets it to zero. A page is reported as selected or settled only when
 * exactly one child is attached, so no neighbour is partly on screen. The listeners are hooked to
 * the RecyclerView when the manager is attached to its window.
 */
package com.oblatia.ecomain.ui.videochannel.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblatia.ecomain.ui.videochannel.listener.FeedsVideoPagerListener;
import com.oblatia.sdk.core.LogUtils;

public class FeedsVideoLayoutManager extends LinearLayoutManager {
    private static final String TAG = "FeedsVideoLayoutManager";
    private PagerSnapHelper snapHelper;
    private RecyclerView mRecyclerView;
    private boolean verticalScrollEnabled = true;

    /**
     * Last scroll delta passed to this manager: positive moves toward later items, negative toward
     * earlier ones, and zero after the scroll goes idle.
     */
    private int scrollOffset;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Halts a backward (dy < 0) drag or fling as soon as item 0 is the only child and is
            // completely visible.
            if(dy < 0 && (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING || mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING)
                    && getChildCount() == 1 && findFirstCompletelyVisibleItemPosition() == 0){
                mRecyclerView.stopScroll();
            }
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // With one child, the newly attached view fills the page; mid-scroll two children
            // overlap, so no selection is reported then.
            if (pagerListener != null && getChildCount() == 1) {
                pagerListener.onPageSelected(getPosition(view));
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // Zero means no scroll has been recorded since the last idle, for example a detach
            // caused by layout, so no direction is reported.
            if(scrollOffset == 0) return;
            if(scrollOffset > 0){//向下滑
                // For example, a dy of 40 followed by the top page leaving reports
                // onPageScrollChanged(true, that page's position).
                if (pagerListener != null) {
                    pagerListener.onPageScrollChanged(true, getPosition(view));
                }
            }else{//向上滑
                if (pagerListener != null) {
                    pagerListener.onPageScrollChanged(false, getPosition(view));
                }
            }
        }
    };


    private FeedsVideoPagerListener pagerListener;

    public void setVerticalScrollEnabled(boolean verticalScrollEnabled) {
        this.verticalScrollEnabled = verticalScrollEnabled;
    }

    public void setPagerListener(FeedsVideoPagerListener pagerListener) {
        this.pagerListener = pagerListener;
    }

    public FeedsVideoLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        initSnapHelper();
    }

    public FeedsVideoLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        initSnapHelper();
    }

    @Override
    public boolean canScrollVertically() {
        // Disabling vertical scroll blocks both drags and flings, because RecyclerView checks this
        // before it scrolls.
        return verticalScrollEnabled && super.canScrollVertically();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // PagerSnapHelper gives one-page snapping and the snap view used by onScrollStateChanged.
        snapHelper.attachToRecyclerView(view);
        mRecyclerView = view;
        registerListeners();
    }

    @Override
    public void onScrollStateChanged(int state) {
        View view;
        int positionIdle;
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                //空闲状态
                view = snapHelper.findSnapView(this);
                if (view != null) {
                    positionIdle = getPosition(view);
                    LogUtils.info(TAG, "ViewPagerLayoutManager  onScrollStateChanged: SCROLL_STATE_IDLE ,positionIdle=" + positionIdle + ",getChildCount() = " + getChildCount());
                    if (pagerListener != null && getChildCount() == 1) {
                        // The second argument flags the last item: with 10 items, settling on
                        // position 9 passes true.
                        pagerListener.onPageSettled(positionIdle, positionIdle == getItemCount() - 1);
                    }
                }
                // Reset so that later detaches with no new scroll report no direction.
                scrollOffset = 0;
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                //拖动中
                view = snapHelper.findSnapView(this);
                if (view != null) {
                    int position2 = getPosition(view);
                    LogUtils.info(TAG, "ViewPagerLayoutManager  onScrollStateChanged: SCROLL_STATE_DRAGGING ,position=" + position2 + ",getChildCount() = " + getChildCount());
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                //放手滚动中
                view = snapHelper.findSnapView(this);
                if (view != null) {
                    int position2 = getPosition(view);
                    LogUtils.info(TAG, "ViewPagerLayoutManager  onScrollStateChanged: SCROLL_STATE_SETTLING ,position=" + position2 + ",getChildCount() = " + getChildCount());
                }
                break;
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollOffset = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollOffset = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    private void initSnapHelper() {
        snapHelper = new PagerSnapHelper();
    }

    public void unregisterListeners() {
        mRecyclerView.removeOnChildAttachStateChangeListener(attachStateListener);
        mRecyclerView.removeOnScrollListener(scrollListener);
    }

    public void registerListeners() {
        // Removing first keeps repeated attaches from adding the same listeners twice; this needs
        // mRecyclerView, which onAttachedToWindow sets.
        unregisterListeners();
        mRecyclerView.addOnChildAttachStateChangeListener(attachStateListener);
        mRecyclerView.addOnScrollListener(scrollListener);
    }
}
