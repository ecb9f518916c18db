/*
 * Injects synthetic touch sequences straight into a View's onTouchEvent. click sends a down and an
 * up at one point, and swipe sends a down, a run of moves 20 ms apart that walk toward the target,
 * then an up. Every event comes from MotionEvent.obtain and is recycled right after dispatch, so
 * the receiving view must not keep references to them.
 */
package com.oblatia.ecobase.utils;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnalogHelper {
    public String simpleName = AnalogHelper.class.getSimpleName();

    public void click(View view, float x, float y) {
        if (view == null) {
            return;
        }
        long eTime = SystemClock.uptimeMillis();
        //注意ACTION_DOWN、ACTION_UP事件必须有，不然模拟的是长按。
        MotionEvent event = MotionEvent.obtain(eTime, eTime, MotionEvent.ACTION_DOWN, x, y, 0);
        view.onTouchEvent(event);
        // The up is stamped 90 ms after the down, so the pair reads as a short tap rather than a
        // hold.
        MotionEvent upEvent = MotionEvent.obtain(eTime, eTime + 90, MotionEvent.ACTION_UP, x, y, 0);
        view.onTouchEvent(upEvent);
        event.recycle();
        upEvent.recycle();
    }

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ACCELERATED = 1;

    /**
     * @param mode      0代表匀速,1代表加速
     * @param fromX     起点x轴坐标值
     * @param fromY     起点y轴坐标值
     * @param toX       终点x轴坐标值
     * @param toY       终点y轴坐标值
     */
    public void swipe(View view, int mode, float fromX, float fromY, float toX, float toY) {
        if (view == null) {
            return;
        }
        long eTime = SystemClock.uptimeMillis();
        long downTime = eTime;
        // The distance is split into 116 equal steps. For example, x from 0 to 580 gives stepX 5,
        // so in default mode the 116th move lands exactly on the target.
        float stepX = (toX - fromX) / 116;
        float stepY = (toY - fromY) / 116;

        // Each axis keeps its own direction. When Y moves further than X (isLoss), reaching the
        // Y target ends the loop; otherwise reaching the X target does.
        boolean isMinus = stepX < 0 || stepY < 0;
        boolean isMinusX = stepX < 0;
        boolean isMinusY = stepY < 0;
        boolean isLoss = Math.abs(stepY) > Math.abs(stepX);
        boolean isEnd = false;

        int acceleratedSpeed = 0;

        float moveCount = 116;

        // In accelerated mode at most 10 moves are sent, and each adds an extra offset of 20, 90,
        // 160 and so on, growing by 70 per move. The same magnitude results for either isMinus
        // value because Math.abs is applied, and each axis adds it in its own direction.
        if (mode == MODE_ACCELERATED) {
            acceleratedSpeed = isMinus ? -20 : 20;
            moveCount = 10;
        }
        //注意ACTION_DOWN、ACTION_UP事件必须有，不然模拟的是长按。
        MotionEvent event = MotionEvent.obtain(eTime, eTime, MotionEvent.ACTION_DOWN, fromX, fromY, 0);
        view.onTouchEvent(event);

        List<MotionEvent> eventList = new ArrayList<>();
        MotionEvent moveEvent;

        for (int i = 0; i < moveCount; i++) {
            fromX += (stepX + (isMinusX ? -Math.abs(acceleratedSpeed) : Math.abs(acceleratedSpeed)));
            fromY += (stepY + (isMinusY ? -Math.abs(acceleratedSpeed) : Math.abs(acceleratedSpeed)));
            // Overshooting an axis clamps it to its target. An axis with no distance to cover, for
            // instance stepX 0, is pushed by the accelerated offset and clamped straight back, so
            // it stays put.
            if ((isMinusX && fromX < toX) || (!isMinusX && fromX > toX)) {
                fromX = toX;
                isEnd = !isLoss;
            }

            if ((isMinusY && fromY < toY) || (!isMinusY && fromY > toY)) {
                fromY = toY;
                isEnd = isLoss;
            }
            // Every move shares downTime, so the gesture lasts 20 ms times the number of moves
            // sent, and the up reuses the last move's time.
            eTime += 20f;
            moveEvent = createMoveEvent(downTime, eTime, fromX, fromY);
            // Moves are collected only so they can be recycled after the up has been dispatched.
            eventList.add(moveEvent);
            view.onTouchEvent(moveEvent);

            if (mode == MODE_ACCELERATED) {
                //从慢到快
                acceleratedSpeed += isMinus ? -70 : 70;
            }
            if (isEnd) {
                break;
            }
        }
        MotionEvent upEvent = MotionEvent.obtain(downTime, eTime, MotionEvent.ACTION_UP, fromX, fromY, 0);
        view.onTouchEvent(upEvent);
        event.recycle();
        for (int i = 0; i < eventList.size(); i++) {
            moveEvent = eventList.get(i);
            moveEvent.recycle();
        }
        upEvent.recycle();
    }

    private static MotionEvent createMoveEvent(long startTime, long endTime, float x, float y) {
        return MotionEvent.obtain(startTime, endTime, MotionEvent.ACTION_MOVE, x, y, 0);
    }
}
