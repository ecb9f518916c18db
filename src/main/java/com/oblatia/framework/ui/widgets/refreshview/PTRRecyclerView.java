/*
 * Adds pull-to-refresh to a RecyclerView. Touch positions are offset by the view's own
 * translationY, and the start and current positions go to IRefreshView.onPull. When the refresh
 * view reports a new header height through RefreshViewHeightCallback, the whole list is shifted
 * down by that amount. refreshTopPosition lets the pull begin when the item at that adapter
 * position reaches the top, and dispatchNestedPreScroll stops upward scrolling at that item.
 * isAtTop and the visible-position helpers read the cached layoutManager field, so managers must
 * be swapped through changeLayoutManager.
 */
package com.oblatia.framework.ui.widgets.refreshview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class PTRRecyclerView extends RecyclerView implements IRefreshView.RefreshViewHeightCallback {

    private boolean pulling;
    /**
     * -1 means no position has been recorded; the MOVE branch reseeds from the current event.
     */
    private float lastY = -1;
    private float startY = -1;
    private boolean pullToRefreshEnable = true;
    private int touchSlop;
    /**
     * The height last applied as translationY; onHeightChanged ignores repeats of it.
     */
    private int headerOffset;
    /**
     * A cached copy of the manager; a plain setLayoutManager call would leave it stale.
     */
    private LayoutManager layoutManager;

    public void setRefreshView(@NonNull IRefreshView refreshView) {
        this.refreshView = refreshView;
        // Registers for height changes so the list follows the header as it grows and shrinks.
        refreshView.setHeightCallback(this);
    }

    public IRefreshView getRefreshView() {
        return refreshView;
    }

    public boolean isRefreshing() {
        // False when no refresh view is set, so touch handling falls through to normal scrolling.
        return refreshView != null && refreshView.isRefreshing();
    }

    public void setRefreshComplete(String text) {
        if (null != refreshView) {
            refreshView.setRefreshComplete(text);
        }
    }

    public void setRefreshComplete(String text, IRefreshView.AnimationCallBack listener) {
        if (null != refreshView) {
            refreshView.setRefreshComplete(text, listener);
        }
    }

    private IRefreshView refreshView;
    private OnRefreshListener refreshListener;
    /**
     * The adapter position treated as the top for pulls; 0 until setRefreshTopPosition is called.
     */
    private int refreshTopPosition;

    public PTRRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public PTRRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PTRRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A quarter of the platform slop, so a pull starts after a shorter drag than a scroll
        // needs.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() / 4;

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);
    }

    @Override
    public void bindHeightCallback() {
        PTRRecyclerViewHelper.bindHeightCallback(this);
    }

    @Override
    public void onHeightChanged(int height) {
        // Skips the translation when the height has not changed.
        if (height != headerOffset) {
            setHeaderTranslation(height);
        }
    }

    private void setHeaderTranslation(int offset) {
        headerOffset = offset;
        // Translating the whole view moves touch coordinates too, which is why the touch code adds
        // getTranslationY back.
        setTranslationY(offset);
    }

    /**
     * With refreshTopPosition 2: a first visible position of 1 is at top, 3 is not, and 2 counts
     * only if that item's top is at or below the top padding. Layout managers of other types
     * always give false.
     */
    private boolean isAtTop() {
        boolean isAtTop = false;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int topItemPosition = manager.findFirstVisibleItemPosition();
            if (topItemPosition < refreshTopPosition) {
                return true;
            }
            if (topItemPosition != refreshTopPosition) {
                return false;
            }
            // With no children there is no view to measure, so the list does not count as at top.
            if (getChildCount() <= 0) {
                return false;
            }
            View topView = manager.findViewByPosition(topItemPosition);
            if (topView == null) {
                isAtTop = false;
            } else {
                if (topView.getTop() < getPaddingTop()) {
                    isAtTop = false;
                } else {
                    isAtTop = true;
                }
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            // One slot per span; the smallest first-visible position across spans is the item
            // nearest the top.
            int[] endPositions = new int[manager.getSpanCount()];
            manager.findFirstVisibleItemPositions(endPositions);
            int topItemPosition = getMinPosition(endPositions);
            if (topItemPosition < refreshTopPosition) {
                return true;
            }
            if (topItemPosition != refreshTopPosition) {
                return false;
            }
            if (getChildCount() <= 0) {
                isAtTop = false;
            } else {
                View topView = manager.findViewByPosition(topItemPosition);
                if (topView == null) {
                    isAtTop = false;
                } else {
                    if (topView.getTop() < getPaddingTop()) {
                        isAtTop = false;
                    } else {
                        isAtTop = true;
                    }
                }
            }
        }
        return isAtTop;
    }

    /**
     * 获取最大数值
     */
    private int getMaxPosition(int[] positions) {
        // A null array, or an empty one, yields NO_POSITION because the loop never assigns a
        // value.
        int maxPosition = NO_POSITION;
        if (positions == null) {
            return maxPosition;
        }
        // The first element seeds the result, and later ones replace it only when larger.
        for (int i = 0; i < positions.length; i++) {
            if (i == 0) {
                maxPosition = positions[i];
            } else if (maxPosition < positions[i]) {
                maxPosition = positions[i];
            }
        }
        return maxPosition;
    }

    /**
     * 获取最小数值
     */
    private int getMinPosition(int[] positions) {
        // A null array, or an empty one, yields NO_POSITION; otherwise the first element seeds the
        // search for the smallest value.
        int minPosition = NO_POSITION;
        if (positions == null) {
            return minPosition;
        }
        for (int i = 0; i < positions.length; i++) {
            if (i == 0) {
                minPosition = positions[i];
            } else if (minPosition > positions[i]) {
                minPosition = positions[i];
            }
        }
        return minPosition;
    }

    /**
     * Updates the cached field together with the real manager so isAtTop sees the same manager.
     */
    public void changeLayoutManager(LayoutManager manager) {
        layoutManager = manager;
        setLayoutManager(manager);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        //如果当前滑动到了刷新位置下方, 并且还在向上滑动，就要将refreshView上拉到顶部
        if (refreshTopPosition > 0 && dy < 0) {
            View manager = layoutManager.findViewByPosition(refreshTopPosition);
            if (null != manager) {
                int offset = dy - manager.getTop() + getPaddingTop();
                if (offset < 0) {
                    consumed[1] = offset;
                    // stopScroll is posted so it runs after the current scroll step has finished,
                    // ending any fling.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            stopScroll();
                        }
                    });
                    return true;
                }
            }
        }
        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        // DOWN is seen here even when a child handles it and onTouchEvent is never called, so the
        // start point is always seeded.
        if (action == MotionEvent.ACTION_DOWN) {
            pulling = false;
            // Adding translationY keeps positions in a frame that does not move with the view;
            // otherwise the header shift during a pull would change the measured distance.
            startY = lastY = e.getY() + getTranslationY();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //如果下拉刷新不可用，直接触发正常触摸
        if (!pullToRefreshEnable) {
            return super.onTouchEvent(event);
        }
        // The same translation-corrected frame as in dispatchTouchEvent.
        float nowY = event.getY() + getTranslationY();
        //如果触摸不在顶部或者正在刷新，触发正常触摸
        if (!isAtTop() || isRefreshing()) {
            pulling = false;
            startY = lastY = nowY;
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                startY = lastY = -1;
                if (pulling) {
                    if (refreshView.isCanReleaseToRefresh()) {
                        refreshView.setRefreshing();
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    } else {
                        //没有达到刷新点，只是复位
                        refreshView.animateToInitialState();
                    }
                    // The list gets a CANCEL instead of UP, so a drag used for the pull is not
                    // also taken as a click.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return super.onTouchEvent(event);
                } else {
                    pulling = false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                pulling = false;
                lastY = nowY;
                startY = nowY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startY == -1) {
                    startY = nowY;
                }
                if (lastY == -1) {
                    lastY = nowY;
                }
                // moveEnough measures from the gesture start, while moveDown compares only with
                // the previous event.
                boolean moveEnough = Math.abs(nowY - startY) > touchSlop;
                boolean moveDown = nowY - lastY > 0;
                //如果下拉距离不足或者正在上滑，触发正常触摸
                if (refreshView == null || ((!moveEnough || !moveDown) && !refreshView.isEyeVisible())) {
                } else {
                    // 开始下拉
                    pulling = true;
                    // Passes both positions in the corrected frame rather than their difference.
                    refreshView.onPull(nowY, startY);
                }
                lastY = nowY;
                // While pulling, each move is cancelled for the RecyclerView so the items do not
                // scroll under the header.
                if (pulling) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return super.onTouchEvent(event);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    public void setPullToRefreshEnable(boolean enable) {
        this.pullToRefreshEnable = enable;
    }


    /**
     * 获取第一个可见位置
     */
    public int getFirstVisiblePosition() {
        // Uses the smallest position across spans for a staggered grid; returns 0 for any other
        // manager type.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            int[] endPositions = new int[manager.getSpanCount()];
            manager.findFirstVisibleItemPositions(endPositions);
            return getMinPosition(endPositions);
        }
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            return manager.findFirstVisibleItemPosition();
        }
        return 0;
    }

    /**
     * 获取最后一个可视位置
     */
    public int getLastVisiblePosition() {
        // Uses the largest position across spans for a staggered grid; returns 0 for any other
        // manager type.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            int[] endPositions = new int[manager.getSpanCount()];
            manager.findLastVisibleItemPositions(endPositions);
            return getMaxPosition(endPositions);
        }
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            return manager.findLastVisibleItemPosition();
        }
        return 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops header animations so they do not run once the list is detached.
        if (null != refreshView) {
            refreshView.stopAllAnimation();
        }
    }

    public int getRefreshTopPosition() {
        return refreshTopPosition;
    }

    /**
     * Nothing is relaid out here; the new value takes effect on the next touch or scroll check.
     */
    public void setRefreshTopPosition(int refreshTopPosition) {
        this.refreshTopPosition = refreshTopPosition;
    }
}
