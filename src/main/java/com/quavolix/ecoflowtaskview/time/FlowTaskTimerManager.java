/*
 * Process-wide one-second ticker. start() schedules notifyListeners on a two-thread pool every
 * 1000 ms, with the first tick at once. Each tick calls onUpdateTime on every registered
 * TimerListener. Registration, start and stop are synchronized on the singleton, while the
 * callbacks run on pool threads outside the lock. Removing the last listener calls stop(), which
 * shuts down the pool and clears the list, so a later start() builds a fresh pool.
 */
package com.quavolix.ecoflowtaskview.time;

import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class FlowTaskTimerManager {
    private static final long TIMER_PERIOD_MS = 1000L;
    /**
     * 回调列表
     */
    private List<TimerListener> listeners;
    private boolean running;
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> timerFuture;

    private FlowTaskTimerManager() {
    }

    /**
     * The JVM creates INSTANCE once, on the first getInstance() call, and class-initialization
     * locking guarantees one instance under concurrent calls.
     */
    private static class TimerManagerInstance {
        private static final FlowTaskTimerManager INSTANCE = new FlowTaskTimerManager();
    }

    public static FlowTaskTimerManager getInstance() {
        return FlowTaskTimerManager.TimerManagerInstance.INSTANCE;
    }


    public interface TimerListener {
        void onUpdateTime();
    }

    private void notifyListeners() {
        List<TimerListener> snapshot;
        synchronized (this) {
            // The list is copied under the lock and the listeners are called without it. A
            // callback can therefore add or remove listeners without a
            // ConcurrentModificationException and without blocking other callers.
            snapshot = listeners != null ? new ArrayList<>(listeners) : null;
        }
        if (snapshot != null && snapshot.size() > 0) {
            // Goes from the most recently added listener back to the first.
            for (int i = snapshot.size() - 1; i >= 0; i--) {
                TimerListener listener = snapshot.get(i);
                if (listener != null) {
                    // Each listener is caught separately. One that throws does not skip the rest,
                    // and no exception escapes the scheduled task, where it would cancel every
                    // later tick.
                    try {
                        listener.onUpdateTime();
                    } catch (Exception e) {
                        LogUtils.d("Exception", e);
                    }
                }
            }
        }
    }

    public synchronized void stop() {
        if (running) {
            running = false;
            if (timerFuture != null) {
                timerFuture.cancel(true);
                timerFuture = null;
            }
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
        // The listeners are cleared even when the timer was not running.
        clearListeners();
    }


    public synchronized void addListener(TimerListener listener) {
        if (listener == null) return;
        if (listeners == null) {
            listeners = new ArrayList<>(16);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(2);
        }
        // While a future exists, a repeated start() does nothing. This is the only place that sets
        // running to true.
        if (timerFuture == null) {
            running = true;
            timerFuture = executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    notifyListeners();
                }
            }, 0L, TIMER_PERIOD_MS, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public synchronized void removeListener(TimerListener listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
            // Emptying the list stops the timer. stop() takes this object's lock again, which
            // Java's reentrant monitors allow.
            if (listeners.size() == 0) {
                stop();
            }
        }
    }
}
