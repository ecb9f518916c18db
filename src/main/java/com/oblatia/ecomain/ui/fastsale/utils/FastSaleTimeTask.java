package com.oblatia.ecomain.ui.fastsale.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * Runs a task on the main thread every interval ms from start() until stop(), so the task may
 * touch the page's views (the fast-sale tabs' countdowns).
 */
public class FastSaleTimeTask {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private final TimerTask task;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            task.run();
            handler.postDelayed(this, interval);
        }
    };

    public FastSaleTimeTask(long interval, TimerTask task) {
        this.interval = interval;
        this.task = task;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(tick, interval);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
