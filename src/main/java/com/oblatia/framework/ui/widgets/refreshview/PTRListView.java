/*
 * Adds pull-to-refresh to a ListView. While the list sits at its top, onTouchEvent tracks where
 * the gesture started and where it last was. A downward drag past a small slop marks the gesture
 * as pulling, and each later move sends the distance from the start point to the IRefreshView and
 * to the optional IPullCallback. On release, the view either starts refreshing and tells the
 * OnRefreshListener, or animates back. Call setRefreshView before any touch or refresh call, since
 * refreshView is used here without a null check.
 */
package com.oblatia.framework.ui.widgets.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.oblatia.sdk.core.StringUtils;

public class PTRListView extends ListView {
    private boolean pulling;
    /**
     * -1 means no position has been recorded; the MOVE branch reseeds from the current event.
     */
    private float startY = -1, lastY = -1;
    private boolean pullToRefreshEnable = true;
    private int touchSlop;

    public void setRefreshView(IRefreshView refreshView) {
        this.refreshView = refreshView;
    }

    public void setRefreshing() {
        this.refreshView.setRefreshing();
    }


    public boolean isRefreshing() {
        return refreshView.isRefreshing();
    }

    public void setRefreshComplete() {
        this.refreshView.animateToInitialState();
    }


    /**
     * Does nothing unless a refresh is running; empty text ends the refresh without showing a
     * message.
     */
    public void setRefreshComplete(String text) {
        if(!isRefreshing()){
            return;
        }
        if (StringUtils.isEmptyText(text)) {
            refreshView.refreshCompleteOnly();
        } else {
            refreshView.setRefreshComplete(text);
        }
    }

    private IRefreshView refreshView;
    private OnRefreshListener refreshListener;
    private IPullCallback pullCallback;

    public PTRListView(Context context) {
        super(context);
        init();
    }

    public PTRListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PTRListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        // A quarter of the platform slop, so a pull starts after a shorter drag than a scroll
        // needs; a slop of 25 px gives 6 by integer division.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() / 4;
    }

    /**
     * True only when adapter position 0 is the first child and its top is not above the list's top
     * edge; a list with no children counts as not at top, so pulling never starts.
     */
    private boolean isAtTop() {
        View topView = null;
        boolean isAtTop = false;
        if (getFirstVisiblePosition() == 0 && getChildCount() > 0) {
            topView = getChildAt(0);
        }
        if (topView == null) {
            isAtTop = false;
        } else {
            if (topView.getTop() < 0) {
                isAtTop = false;
            } else {
                isAtTop = true;
            }
        }
        return isAtTop;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops header animations so they do not keep running once the list is detached.
        if (null != refreshView) {
            refreshView.stopAllAnimation();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //如果下拉刷新不可用，直接触发正常触摸
        if (!pullToRefreshEnable)
            return super.onTouchEvent(event);
        //如果触摸不在顶部或者正在刷新，触发正常触摸
        if (!isAtTop() || isRefreshing()) {
            // Reseeds the start point here, so a pull that begins after returning to the top is
            // measured from this moment and not from the old DOWN.
            pulling = false;
            startY = lastY = event.getY();
            return super.onTouchEvent(event);
        }
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_UP:
                startY = lastY = -1;
                if (pulling) {
                    if (refreshView.isCanReleaseToRefresh()) {
                        setRefreshing();
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    } else {//没有达到刷新点，只是复位
                        refreshView.animateToInitialState();
                    }
                    if (pullCallback != null) {
                        pullCallback.onRelease();
                    }
                    // The list gets a CANCEL instead of UP, so a drag used for the pull is not
                    // also taken as a click.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                pulling = false;
                startY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float nowY = event.getY();
                // After an UP or CANCEL, the first MOVE becomes the new start point.
                if (startY == -1) {
                    startY = nowY;
                }
                if (lastY == -1) {
                    lastY = nowY;
                }
                // moveEnough measures from the gesture start, while moveDown compares only with
                // the previous event; with start 100, last 104 and now 110, both are true for a
                // slop of 6.
                boolean moveEnough = Math.abs(nowY - startY) > touchSlop;
                boolean moveDown = nowY - lastY > 0;
                //如果下拉距离不足或者正在上滑，触发正常触摸
                if ((!moveEnough || !moveDown) && !refreshView.isEyeVisible()) {
                } else {// 开始下拉
                    // Once refreshView reports isEyeVisible, short or upward moves keep pulling,
                    // so diffY shrinks as the finger goes back up.
                    pulling = true;
                    // The distance is taken from the start, not per event; start 100 and now 180
                    // give 80.
                    float diffY = nowY - startY;
                    if (pullCallback != null) {
                        pullCallback.onPull(diffY);
                    }
                    refreshView.onPull(diffY);
                }
                lastY = nowY;
                // While pulling, each move is cancelled for ListView so the rows do not scroll
                // under the header.
                if (pulling) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                startY = lastY = -1;
                // A cancelled pull resets the header without refreshing and still reports a
                // release.
                if (pulling) {
                    pulling = false;
                    refreshView.animateToInitialState();
                    if (pullCallback != null) {
                        pullCallback.onRelease();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setPullCallback(IPullCallback pullCallback) {
        this.pullCallback = pullCallback;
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

    public boolean isPullToRefreshEnable(){
        return pullToRefreshEnable;
    }
}
