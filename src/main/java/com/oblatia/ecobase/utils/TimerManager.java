/*
 * Runs one shared one-second tick and passes it to registered TimerListener callbacks. Callers
 * take the lazily built singleton, add listeners and call start. Each tick copies the list under
 * the lock and calls the listeners outside it on an executor thread. Removing the last listener
 * calls stop, which cancels the tick, shuts the executor down and clears every listener. A later
 * start then builds a new executor, and listeners must be added again.
 */
package com.oblatia.ecobase.utils;

import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimerManager {
    private static final long UPDATE_INTERVAL_MS = 1000L;
    /**
     * Created on demand by start, then shut down and set to null by stop.
     */
    private ScheduledExecutorService executor;
    /**
     * Non-null while the tick is scheduled, which keeps repeated start calls from scheduling a
     * second tick.
     */
    private ScheduledFuture<?> future;
    private List<TimerListener> listeners;
    /**
     * Set when start schedules the tick and cleared by stop; stop cancels and shuts down only
     * while it is true.
     */
    private boolean running;

    /**
     * Holder idiom: the instance is built once, by class initialization, the first time this is
     * called.
     */
    public static TimerManager getInstance() {
        return TimerManager.WatchLiveTimerManagerInstance.INSTANCE;
    }

    private void notifyListeners() {
        List<TimerListener> snapshot;
        synchronized (this) {
            // Calling listeners outside the lock lets a callback add or remove listeners, or even
            // call stop, without disturbing this loop.
            snapshot = this.listeners != null ? new ArrayList<>(this.listeners) : null;
        }
        if (snapshot != null && snapshot.size() > 0) {
            // Walks backwards, so the listener added last is told first; a throwing listener is
            // logged and the rest still run.
            for(int i = snapshot.size() - 1; i >= 0; --i) {
                TimerListener listener = snapshot.get(i);
                if (listener != null) {
                    try {
                        listener.onUpdateTime();
                    } catch (Exception e) {
                        LogUtils.logException("Exception", e);
                    }
                }
            }
        }

    }

    public synchronized void stop() {
        if (this.running) {
            this.running = false;
            if (this.future != null) {
                // cancel(true) interrupts a tick already in progress; shutdown then stops the pool
                // without waiting.
                this.future.cancel(true);
                this.future = null;
            }

            if (this.executor != null) {
                this.executor.shutdown();
                this.executor = null;
            }
        }

        // Listeners are cleared even when the timer was not running.
        this.clearListeners();
    }

    public synchronized void addListener(TimerListener listener) {
        if (listener == null) {
            return;
        }

        if (this.listeners == null) {
            this.listeners = new ArrayList<>(16);
        }

        // Null and listeners already present by equals are ignored, so each is called once per
        // tick.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public synchronized void start() {
        if (this.executor == null) {
            // Two-thread pool; the tick runs at once, then every 1000 ms at a fixed rate.
            this.executor = Executors.newScheduledThreadPool(2);
        }

        if (this.future == null) {
            this.running = true;
            this.future = this.executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    TimerManager.this.notifyListeners();
                }
            }, 0L, 1000L, TimeUnit.MILLISECONDS);
        }

    }

    public synchronized void clearListeners() {
        if (this.listeners != null) {
            this.listeners.clear();
        }

    }

    public synchronized void removeListener(TimerListener listener) {
        if (listener != null && this.listeners != null) {
            this.listeners.remove(listener);
            // The last removal, or any removal from an existing empty list, stops the timer.
            if (this.listeners.size() == 0) {
                this.stop();
            }

        }
    }

    private TimerManager() {
    }

    private static class WatchLiveTimerManagerInstance {
        private static final TimerManager INSTANCE = new TimerManager();

        private WatchLiveTimerManagerInstance() {
        }
    }

    public interface TimerListener {
        /**
         * Called on an executor thread about once a second, not on the Android main thread.
         */
        void onUpdateTime();
    }
}
