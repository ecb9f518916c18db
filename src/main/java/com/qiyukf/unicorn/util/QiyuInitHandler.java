/*
 * Offers two ways to run work: runOnThread posts to a background handler made for a thread named
 * "Unicorn", and runOnUi runs on the main thread. Both handlers are created lazily under the class
 * lock, so concurrent first calls share one instance.
 */
package com.qiyukf.unicorn.util;

import android.os.Handler;
import android.os.Looper;

import com.qiyukf.basesdk.utils.Handlers;

public class QiyuInitHandler {
    private final static String THREAD_NAME = "Unicorn";
    private static final String TAG = "Unicorn";

    private static Handler threadHandler;
    private static Handler uiHandler;

    private static synchronized Handler getThreadHandler() {
        if (threadHandler == null) {
            threadHandler = Handlers.getInstance().newThreadHandler(THREAD_NAME);
        }
        return threadHandler;
    }


    private static synchronized Handler getUiHandler() {
        if (uiHandler == null) {
            uiHandler = Handlers.sharedUiHandler();
        }
        return uiHandler;
    }

    public static void runOnThread(Runnable runnable) {
        getThreadHandler().post(runnable);
    }


    public static void runOnUi(Runnable runnable) {
        // On the main looper the runnable runs at once, before this method returns. From any other
        // thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getUiHandler().post(runnable);
        }
    }
}
