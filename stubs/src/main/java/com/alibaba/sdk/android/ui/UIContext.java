package com.alibaba.sdk.android.ui;

import android.content.Context;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the Alibaba TAE SDK (AlibabaSDK 1.x): pages open in the app's own WebView; no Taobao login happens. */
public class UIContext {
    /** The application context, set when the trade SDK is started. */
    public static Context appContext;
    public static final TaskExecutor executorService = new TaskExecutor();

    public static class TaskExecutor {
        private final ExecutorService executor = Executors.newSingleThreadExecutor();

        public void postTask(Runnable task) {
            executor.execute(task);
        }
    }
}
