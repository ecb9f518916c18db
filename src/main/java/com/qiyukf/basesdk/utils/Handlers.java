/*
 * Hands out Android Handlers, either on the main looper (a fresh one or one shared instance) or on
 * background HandlerThreads kept per tag in a process-wide singleton. Each tag gets one started
 * thread on its first request, and later requests for that tag reuse it. Handlers created with the
 * same tag therefore process their messages in order on one thread.
 */
package com.qiyukf.basesdk.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public final class Handlers {
    private static final String DEFAULT_TAG = "Default";
    private static Handlers instance;
    private static Handler sharedUiHandler;
    /**
     * Keyed by the raw tag; entries are added but never removed here, so the threads live as long
     * as the process.
     */
    private final HashMap<String, HandlerThread> threads = new HashMap<>();

    private Handlers() {
    }

    /**
     * Example: "net" becomes "HT-net", and a null or empty tag becomes "HT-Default".
     */
    private String nameOfTag(String tag) {
        StringBuilder sb = new StringBuilder();
        sb.append("HT-");
        if (TextUtils.isEmpty(tag)) {
            tag = DEFAULT_TAG;
        }
        return sb.append(tag).toString();
    }

    private HandlerThread getHandlerThread(String tag) {
        // Locking the map stops two callers with the same new tag from starting two threads.
        synchronized (this.threads) {
            HandlerThread ht = this.threads.get(tag);
            if (ht == null) {
                ht = new HandlerThread(nameOfTag(tag));
                ht.start();
                this.threads.put(tag, ht);
            }
            return ht;
        }
    }

    public static synchronized Handlers getInstance() {
        Handlers handlers;
        synchronized (Handlers.class) {
            if (instance == null) {
                instance = new Handlers();
            }
            handlers = instance;
        }
        return handlers;
    }

    public static Handler newUiHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static Handler sharedUiHandler() {
        // Created on the first call and reused afterwards.
        if (sharedUiHandler == null) {
            sharedUiHandler = new Handler(Looper.getMainLooper());
        }
        return sharedUiHandler;
    }

    public Handler newThreadHandler() {
        return newThreadHandler(DEFAULT_TAG);
    }

    public Handler newThreadHandler(String tag) {
        HandlerThread ht = getHandlerThread(tag);
        // getLooper waits until the started thread has prepared its looper, so the handler can be
        // used immediately.
        return new Handler(ht.getLooper());
    }
}
