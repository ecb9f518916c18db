/*
 * Process-wide one-second ticker for time spent watching a live stream: registered listeners get
 * onUpdateTime on every tick while the timer runs. startTimer and stopTimer share the timer, task
 * and running flag under the instance lock. A debug-only toast marks start and stop.
 */
package com.oblatia.ecobase.utils;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 观看直播时长
 */
public class WatchLiveTimerManager {

    private List<WatchLiveTimerListener> listeners;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Guards against scheduling the same task twice when startTimer is called again while already
     * running.
     */
    private boolean running;

    private static final long TIMER_PERIOD_MS = 1000;

    /**
     * Holder class: the JVM creates INSTANCE when getInstance is first called, without explicit
     * locking.
     */
    private static class WatchLiveTimerManagerInstance {
        private static final WatchLiveTimerManager INSTANCE = new WatchLiveTimerManager();
    }

    private WatchLiveTimerManager() {
    }

    public static WatchLiveTimerManager getInstance() {
        return WatchLiveTimerManagerInstance.INSTANCE;
    }

    /**
     * 添加监听器
     * @param timerListener
     */
    public synchronized void addListener(WatchLiveTimerListener timerListener) {
        // Null listeners are ignored and an already registered listener is not added twice.
        if (timerListener == null) return;
        if (listeners == null) listeners = new ArrayList<>(16);
        if (!listeners.contains(timerListener)) listeners.add(timerListener);
    }

    /**
     * 删除监听器
     * @param timerListener
     */
    public synchronized void removeListener(WatchLiveTimerListener timerListener) {
        if (timerListener != null && listeners != null) {
            listeners.remove(timerListener);
        }
    }

    /**
     * 启动计时器
     */
    public synchronized void startTimer() {
        if (timer == null) timer = new Timer();
        if (timerTask == null) timerTask = new TimerTask() {
            @Override
            public void run() {
                notifyListeners();
            }
        };

        if (!running) {
            running = true;
            LogUtils.debug("WatchLiveTimer","startTimer: ");
            timer.scheduleAtFixedRate(timerTask, 0, TIMER_PERIOD_MS);
        }
        // The toast shows on every call, including calls made while the timer is already running.
        showToast("观看直播时长开始计时");
    }

    /**
     * 停止计时器
     */
    public synchronized void stopTimer() {
        // A cancelled TimerTask cannot be scheduled again, and a cancelled Timer cannot be reused.
        // Both are set to null so the next startTimer builds new ones.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null && running) {
            LogUtils.debug("WatchLiveTimer","cancelTimer: ");
            showToast("观看直播时长计时结束");
            timer.cancel();
            running = false;
            timer = null;
        }
    }

    private void showToast(String msg) {
        if (EcoHttpServer.shouldUseDebugAddress(QuavolixFramework.getContext())) {
            ToastUtils.showToast(QuavolixFramework.getContext(), msg);
        }
    }

    /**
     * Runs on the Timer's background thread, so listeners are called off the main thread. The
     * backward index loop lets a listener remove itself during its callback without skipping
     * others, because the lock is reentrant on this thread.
     */
    private synchronized void notifyListeners() {
        if (listeners != null && listeners.size() > 0) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WatchLiveTimerListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onUpdateTime();
                }
            }
        }
    }

    public interface WatchLiveTimerListener {
        void onUpdateTime();
    }
}
