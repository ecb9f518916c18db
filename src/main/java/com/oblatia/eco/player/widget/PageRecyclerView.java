/*
 * A RecyclerView that passes only strongly vertical drags on to its own scrolling.
 * onInterceptTouchEvent and onTouchEvent both record the raw down position. On each move they
 * compare the raw horizontal and vertical distances with ten times the system touch slop, and
 * return false for anything shorter or more horizontal. Every other event reaches RecyclerView
 * unchanged. The two methods share downX and downY, which are reset on up or cancel.
 */
package com.oblatia.eco.player.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.oblatia.sdk.core.LogUtils;

public class PageRecyclerView extends RecyclerView {
    private static final String TAG = PageRecyclerView.class.getSimpleName();

    /**
     * Raw screen coordinates of the last down event, shared by interception and touch handling; 0
     * once a gesture ends.
     */
    private float downX, downY;
    /**
     * Device-scaled minimum movement for a drag, read once. The threshold actually applied is ten
     * times this value.
     */
    private int touchSlop;

    public PageRecyclerView(Context context) {
        this(context, null);
    }

    public PageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void resetTouchState() {
        downX = 0;
        downY = 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only logs the action before normal dispatch.
        LogUtils.log(TAG, "dispatchTouchEvent: " + ev.getAction());
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates keep the measured distance unaffected if the view itself moves
                // during the gesture.
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getRawX();
                float moveY = ev.getRawY();

                float distanceX = Math.abs(moveX - downX);
                // With a touch slop of 8px the threshold is 80. A move of 100 down and 30 across
                // reaches the superclass. A move of 60 down, or of 90 down and 120 across, returns
                // false.
                float distanceY = Math.abs(moveY - downY);
                // only intercept clearly vertical drags beyond ten touch slops
                if (distanceY < distanceX || distanceY < touchSlop * 10) {
                    LogUtils.log(TAG, "onInterceptTouchEvent: 不拦截");
                    return false;
                }
                // Passing moves, downs and ends all fall through to the superclass, whose result
                // is returned.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any other action value, such as a pointer action carrying index bits, matches no
                // case and goes straight to the superclass.
                resetTouchState();
                break;

        }
        LogUtils.log(TAG, "onInterceptTouchEvent: 拦截");
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getRawX();
                downY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = e.getRawX();
                float moveY = e.getRawY();
                float distanceX = Math.abs(moveX - downX);
                float distanceY = Math.abs(moveY - downY);

                LogUtils.log(TAG, "onTouchEvent" + distanceY);
                LogUtils.log(TAG, "onTouchEvent" + distanceX);
                LogUtils.log(TAG, "onTouchEvent" + touchSlop * 10);

                // The same test as for interception. Returning false here means a short or
                // sideways move is not handled, so RecyclerView's own scrolling never receives it.
                if (distanceY < distanceX || distanceY < touchSlop * 10) {
                    LogUtils.log(TAG, "onTouchEvent: 不消费");
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the start point so the next gesture measures from its own down event.
                resetTouchState();
                break;
        }
        LogUtils.log(TAG, "onTouchEvent: 消费事件" + e.getAction());
        return super.onTouchEvent(e);
    }

}
