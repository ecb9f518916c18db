package com.oblatia.eco_youpin_base.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs one delayed task on a background timer and tells its listener when the delay is over;
 * starting again or cancelling drops the task still waiting.
 */
public class TimerTaskUtils {

    private Timer timer;
    private onTimeTaskFinish onTimeTaskFinish;

    public interface onTimeTaskFinish {
        void onFinish();
    }

    public void setOnTimeTaskFinish(onTimeTaskFinish listener) {
        this.onTimeTaskFinish = listener;
    }

    /** The listener is read when the delay ends, so it may be set after starting. */
    public synchronized void startDelayTask(long delayMillis) {
        cancelTask();
        final Timer current = new Timer("TimerTaskUtils", true);
        timer = current;
        current.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (TimerTaskUtils.this) {
                    if (timer != current) {
                        return;
                    }
                    timer = null;
                }
                onTimeTaskFinish listener = onTimeTaskFinish;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }, Math.max(delayMillis, 0));
    }

    public synchronized void cancelTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
