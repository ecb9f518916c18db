/*
 * Withholds touches from ViewPager's own onTouchEvent when they start in a rectangle a little
 * above the screen centre and touch-through is on. onTouchEvent feeds each action to a handler
 * that sets canGetEvent: a down inside the rectangle clears it, drifting out of the band or past
 * touchSlop sets it again, and ACTION_CANCEL restores it. While it is false, the event is returned
 * as unhandled instead of reaching ViewPager. With touch-through off, ViewPager gets every event.
 * The rectangle is set at construction and can be replaced through triggerHeight.
 */
package com.oblatia.eco.player.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.oblatia.eco.player.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;

public class StrikeViewPager extends ViewPager {

    private float downRawX, downRawY, upRawX, upRawY, touchSlop, topBound, bottomBound, leftBound,
            rightBound, maxHeight, minHeight;
    private boolean canGetEvent = true, touchThrough = false;

    public StrikeViewPager(Context context) {
        this(context, null);
    }

    public StrikeViewPager(Context context, AttributeSet attrs) {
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
            if (canGetEvent) {
                return super.onTouchEvent(event);
            } else {
                return false;
            }
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * The pass-through checks apply only to onTouchEvent; interception still follows ViewPager's
     * own rules.
     */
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
        // A blocked down must land strictly inside all four bounds; a down anywhere else,
        // including on an edge, leaves ViewPager in charge.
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
            // Drifting out of the band, or past touchSlop from the down point on either axis,
            // unblocks the gesture, and this move then reaches ViewPager.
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
            // The release tests only the vertical band and the vertical slop, ignoring how far the
            // finger moved sideways.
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
     * srctop gives the half-width and srcbottom the half-height, but the vertical band is lifted
     * by 100dp. On a 1920px-high screen at density 3 with a srcbottom of 150px, the band runs from
     * 510 to 810 instead of from 810 to 1110.
     */
    public void triggerHeight(float srctop, float srcbottom) {
        float topbar = DeviceUtils.getScreenHeight(QuavolixFramework.getContext());
        float scrWidh = DeviceUtils.getScreenWidth(QuavolixFramework.getContext());
        topBound = topbar / 2.0f - srcbottom - DeviceUtils.dp2px(getContext(), 100f);
        bottomBound = topbar / 2.0f + srcbottom - DeviceUtils.dp2px(getContext(), 100f);
        leftBound = scrWidh / 2.0f - srctop;
        rightBound = scrWidh / 2.0f + srctop;
    }
}
