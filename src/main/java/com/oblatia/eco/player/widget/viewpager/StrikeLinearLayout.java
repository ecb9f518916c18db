/*
 * Lets a touch that starts in a small rectangle around the screen centre pass through this
 * LinearLayout while touch-through is on. onTouchEvent routes each action to a handler that
 * changes canGetEvent: an ACTION_DOWN inside the rectangle clears it, a move that leaves the band
 * or the touch slop sets it again, and ACTION_CANCEL resets it. While canGetEvent is false the
 * event returns false without reaching LinearLayout, so other views can take it. With
 * touch-through off, every event goes straight to the superclass. initConfig sets the rectangle
 * once at construction, and triggerHeight can replace it.
 */
package com.oblatia.eco.player.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.oblatia.eco.player.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;

public class StrikeLinearLayout extends LinearLayout {

    /**
     * All coordinates are raw screen pixels from getRawX and getRawY, which is why the bounds come
     * from the screen size rather than from the view's own size.
     */
    private float downRawX, downRawY, upRawX, upRawY, touchSlop, topBound, bottomBound, leftBound,
            rightBound, maxHeight, minHeight;
    private boolean canGetEvent = true, touchThrough = false;

    public StrikeLinearLayout(Context context) {
        this(context, null);
    }

    public StrikeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchThrough()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                    resetTouchState(event);
                    break;
                case MotionEvent.ACTION_DOWN:
                    handleActionDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleActionMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    handleActionUp(event);
                    break;
            }
            // A false return for ACTION_DOWN tells the parent that this view declines the gesture.
            if (canGetEvent) {
                return super.onTouchEvent(event);
            } else {
                return false;
            }
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    private void resetTouchState(MotionEvent event) {
        downRawX = 0f;
        downRawY = 0f;
        upRawX = 0f;
        upRawY = 0f;
        setCanGetEvent(true);
    }

    /**
     * 添加事件中断检测
     *
     * @param event 按下事件
     */
    private boolean handleActionDown(MotionEvent event) {
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        // The down point must lie strictly inside all four bounds to be blocked; a point on an
        // edge is handled normally.
        if (!(downRawY > topBound && downRawY < bottomBound && downRawX > leftBound && downRawX < rightBound)) {
            setCanGetEvent(true);
            return false;
        }
        setCanGetEvent(false);
        return true;
    }

    private void handleActionMove(MotionEvent event) {
        if (!canGetEvent) {
            float currentRawX = event.getRawX();
            float currentRawY = event.getRawY();
            // To stay blocked, the finger must remain inside the vertical band and within
            // touchSlop of the down point on both axes; any larger drift hands this event and the
            // later ones to LinearLayout.
            if (currentRawY > topBound && currentRawY < bottomBound && isWithinSlop(currentRawX, downRawX) && isWithinSlop(currentRawY, downRawY)) {
                setCanGetEvent(false);
                return;
            }
            setCanGetEvent(true);
        }
    }

    private void handleActionUp(MotionEvent event) {
        if (!canGetEvent) {
            upRawX = event.getRawX();
            upRawY = event.getRawY();
            // Unlike a move, the release checks only the vertical band and the vertical slop, so a
            // sideways drift alone does not unblock it.
            if (upRawY > topBound && upRawY < bottomBound && isWithinSlop(upRawY, downRawY)) {
                setCanGetEvent(false);
                return;
            }
            setCanGetEvent(true);
        }
    }

    private boolean isWithinSlop(float a, float b) {
        return Math.abs(a - b) <= touchSlop;
    }

    private void initConfig() {
        ViewConfiguration configuration = ViewConfiguration.get(QuavolixFramework.getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minHeight = getResources().getDimension(R.dimen.dp_value_50);
        maxHeight = getResources().getDimension(R.dimen.dp_value_60);
        triggerHeight(maxHeight, minHeight);
    }

    private void setCanGetEvent(boolean canGetEvent) {
        this.canGetEvent = canGetEvent;
    }

    public boolean isTouchThrough() {
        return touchThrough;
    }

    public void setTouchThrough(boolean touchThrough) {
        this.touchThrough = touchThrough;
    }

    /**
     * srctop is used as the half-width and srcbottom as the half-height of the centred rectangle.
     * If minHeight resolves to 150px and maxHeight to 180px on a 1080x1920 screen, the blocked
     * area runs from row 810 to row 1110 and from column 360 to column 720.
     */
    public void triggerHeight(float srctop, float srcbottom) {
        float topbar = DeviceUtils.getScreenHeight(QuavolixFramework.getContext());
        float scrWidh = DeviceUtils.getScreenWidth(QuavolixFramework.getContext());
        topBound = topbar / 2.0f - srcbottom;
        bottomBound = topbar / 2.0f + srcbottom;
        leftBound = scrWidh / 2.0f - srctop;
        rightBound = scrWidh / 2.0f + srctop;
    }
}
