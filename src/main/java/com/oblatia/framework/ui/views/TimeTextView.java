/*
 * Shows a countdown to a sale. setTimes turns the gap between two date-time strings into whole
 * seconds, shows it, and posts mTick on the main thread once a second; each tick takes one second
 * off and redraws until zero. Detaching stops the ticks and records the time, and reattaching
 * subtracts the seconds spent detached so the display stays correct. The timer type only chooses
 * the label text.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import com.oblatia.app.common.util.CalendarUtil;

/**
 * Countdown text for a sale: given the end time and the server's current time (date-time text),
 * it shows the time left and ticks down once a second until the sale ends.
 */
public class TimeTextView extends TextView {

    /** 倒计时类型-距离开始 */
    public static final int DISTANCE_START = 1;
    /** 倒计时类型-距离结束 */
    public static final int DISTANCE_END = 2;

    /**
     * Only picks the label text; it has no effect on the count.
     */
    private int mTimerType = DISTANCE_END;
    /** seconds left */
    private long mSecondsLeft;
    /**
     * Elapsed realtime at detach; 0 means there is nothing to catch up on when the view is
     * attached again.
     */
    private long mDetachedAt;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The decrement comes before the redraw, so the first tick, one second after setTimes,
            // shows one second less.
            mSecondsLeft--;
            showTime();
            if (mSecondsLeft > 0) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTimerType(int type) {
        mTimerType = type;
    }

    /**
     * Starts the countdown from the server's current time to the end time.
     */
    public void setTimes(String endTime, String currentTime) {
        // Drops any pending tick so that calling setTimes again does not leave two ticks running
        // at double speed.
        mHandler.removeCallbacks(mTick);
        mDetachedAt = 0;
        // Integer division truncates: an end of 12:00:10 against 12:00:05.5 gives 4500 ms, so 4 s.
        // An end before the current time gives a negative count, which is shown as ended.
        mSecondsLeft = (CalendarUtil.parseTimeMillis(endTime) - CalendarUtil.parseTimeMillis(currentTime)) / 1000;
        showTime();
        if (mSecondsLeft > 0) {
            mHandler.postDelayed(mTick, 1000);
        }
    }

    private void showTime() {
        if (mSecondsLeft <= 0) {
            setText(mTimerType == DISTANCE_START ? "活动已开始" : "活动已结束");
            return;
        }
        // For 90061 s: 1 day, 1 hour, 1 minute, 1 second, shown as the prefix followed by
        // 1天01:01:01; the day part appears only when it is above 0.
        long day = mSecondsLeft / (24 * 3600);
        long hour = mSecondsLeft / 3600 % 24;
        long min = mSecondsLeft / 60 % 60;
        long sec = mSecondsLeft % 60;
        StringBuilder sb = new StringBuilder(mTimerType == DISTANCE_START ? "距离开始：" : "距离结束：");
        if (day > 0) {
            sb.append(day).append("天");
        }
        sb.append(String.format("%02d:%02d:%02d", hour, min, sec));
        setText(sb.toString());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Catches up only if the timer was running when the view was detached; 2500 ms spent
        // detached takes off 2 s.
        if (mDetachedAt > 0 && mSecondsLeft > 0) {
            mSecondsLeft -= (SystemClock.elapsedRealtime() - mDetachedAt) / 1000;
            showTime();
            mHandler.removeCallbacks(mTick);
            if (mSecondsLeft > 0) {
                mHandler.postDelayed(mTick, 1000);
            }
        }
        mDetachedAt = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mTick);
        mDetachedAt = SystemClock.elapsedRealtime();
    }
}
