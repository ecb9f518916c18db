/*
 * A vertical RecyclerView that stops intercepting a touch once it turns into a horizontal drag, so
 * a horizontally scrolling child can keep receiving it. ACTION_DOWN records where the touch
 * started. Each ACTION_MOVE compares the distance moved on each axis with the system touch slop.
 * Every other case goes to RecyclerView's own interception. Setting the public flag turns the
 * bypass off.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 处理水平滑动，此RecyclerView应该设置为竖直滚动
 */
public class FeedRootRecyclerView extends RecyclerView {


    private float touchDownY;
    private float touchDownX;
    /**
     * Scaled touch slop in pixels, assigned once in the three-argument constructor; the horizontal
     * distance must be larger than this before a move counts as a horizontal drag.
     */
    private final int touchSlop;

    /**
     * 是否竖直滑动
     */
    private boolean scrollVertically;

    /**
     * The constructors chain from one to two to three arguments, so touchSlop is always set in the
     * last one.
     */
    public FeedRootRecyclerView(Context context) {
        this(context, null);
    }

    public boolean isScrollVertically() {
        return scrollVertically;
    }

    public void setScrollVertically(boolean scrollVertically) {
        this.scrollVertically = scrollVertically;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = e.getY();
                touchDownX = e.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = e.getY();
                float x = e.getX();
                float deltaX = Math.abs(x - touchDownX);
                // Example: the touch goes down at (100,200) and moves to (130,210), so deltaX is
                // 30 and deltaY is 10; with a slop of 24 the move is horizontal and interception
                // is declined.
                float deltaY = Math.abs(y - touchDownY);

                //这里是否拦截的判断主要是根据 touch 的坐标点来进行处理的
                //如果是水平滑动就不拦截
                if (!isScrollVertically() && deltaX > touchSlop && deltaX > deltaY) {
                    //不拦截
                    return false;
                }
                break;
        }
        // ACTION_DOWN also reaches the superclass here, so RecyclerView records its own starting
        // point for a later vertical scroll.
        return super.onInterceptTouchEvent(e);
    }

    public FeedRootRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedRootRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        //获取TouchSlop值，作为滑动判断的极限值
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }
}
