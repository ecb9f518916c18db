/*
 * Drives the periodic upload of batched analytics. startSchedule runs upload on a Timer. upload
 * stops everything when uploading is disabled, skips a run while another is still in progress, and
 * moves the work off the main thread before calling GaBatchOptController.triggerUpload. uploadNow
 * just hands off to whatever interceptor is installed.
 */
package com.oblatia.framework.statistics.batch.net;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.oblatia.framework.base.FrameworkController;
import com.oblatia.framework.statistics.GaConfig;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.statistics.batch.GaInterceptor;
import com.oblatia.framework.statistics.batch.controller.GaBatchOptController;
import com.oblatia.framework.statistics.batch.controller.GaHelper;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.core.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class GaSyncManager extends FrameworkController {
    private static final String TAG = "GaSyncManager";
    private static GaSyncManager instance;
    private static final int syncIntervalMs = 60 * 1000;
    /**
     * Used when the config is missing or its interval is 0 or negative.
     */
    private static final long defaultIntervalMs = 20 * 1000;
    private Timer timer = new Timer();
    /**
     * Set by the timer thread and cleared by a worker thread, hence volatile.
     */
    private volatile boolean uploading = false;
    private GaInterceptor interceptor;

    public static GaSyncManager getInstance() {
        if (instance == null) {
            instance = new GaSyncManager();
        }
        return instance;
    }

    public void setInterceptor(GaInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Does nothing when no interceptor has been set.
     */
    @Cost
    public void uploadNow() {
        if (interceptor != null) {
            interceptor.intercept();
        }
    }

    public void clearInterceptor() {
        this.interceptor = null;
    }

    public synchronized void upload(final Context context) {
        try {
            // A disabled config also cancels the timer, so later ticks stop.
            if (!GaHelper.getInstance().getConfig().enableUpload) {
                stopSchedule();
                LogUtils.d(TAG, "ga config enableUpload ==false，Stop Ga Sync");
                return;
            }
            // A tick that arrives while an upload is still running is dropped, not queued.
            if (uploading) {
                return;
            }
            uploading = true;
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                //线程切换切换，如果在主线程则进行上传，极端情况下会导致主线程阻塞卡顿
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GaBatchOptController.getInstance().triggerUpload();
                        } finally {
                            // Cleared in finally so that a throwing upload does not block every
                            // later run.
                            uploading = false;
                        }
                    }
                });
                thread.start();
            } else {
                try {
                    GaBatchOptController.getInstance().triggerUpload();
                } finally {
                    uploading = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first run has no delay and then repeats at the interval; for example,
     * uploadIntervalMillis 30000 gives 30 s and 0 gives 20 s.
     */
    public void startSchedule(@NonNull final Context context) {
        GaConfig config = GaController.getInstance(context).getConfig();
        long intervalMs = defaultIntervalMs;
        if (config != null && config.uploadIntervalMillis > 0) {
            intervalMs = config.uploadIntervalMillis;
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                upload(context);
            }
        }, 0, intervalMs);
    }

    public void stopSchedule() {
        // A cancelled java.util.Timer cannot schedule again. The field is never replaced, so
        // calling startSchedule afterwards throws IllegalStateException.
        timer.cancel();
    }
}
