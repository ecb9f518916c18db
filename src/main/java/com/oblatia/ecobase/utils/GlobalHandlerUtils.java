/*
 * Posts work to the main thread through one Handler on the main Looper, made when the class loads,
 * so removeCallbacks cancels only runnables posted through this class.
 */
package com.oblatia.ecobase.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One main-thread Handler shared by the eco pages for posting work.
 */
public class GlobalHandlerUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return HANDLER;
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    /**
     * The delay counts from the call, and the runnable still runs on the main thread.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }
}
