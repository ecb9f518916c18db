/*
 * Wraps each posted runnable in one WeakRunnable per runnable, kept in runnables, and posts that
 * wrapper to an Android Handler. The wrapper counts its queued posts in pending. Each run calls
 * done, which drops the map entry once the count reaches zero, and the remove methods drop entries
 * directly. The map holds the runnable strongly only while posts are outstanding.
 */
package com.oblatia.framework.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A main-thread handler whose queued messages hold the posted runnables only weakly: the handler
 * keeps them until they run or are removed, so a screen that drops its WeakHandler lets its
 * runnables (and the screen) go without waiting for the queue.
 */
public class WeakHandler {

    private final Handler handler;
    /**
     * Keys are the caller's runnables; reusing one wrapper per key lets removeCallbacks clear
     * every queued copy with one handler call.
     */
    private final Map<Runnable, WeakRunnable> runnables = new HashMap<>();

    public WeakHandler() {
        this(Looper.getMainLooper());
    }

    public WeakHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public boolean post(Runnable r) {
        return handler.post(wrap(r));
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrap(r), delayMillis);
    }

    public synchronized void removeCallbacks(Runnable r) {
        WeakRunnable weak = runnables.remove(r);
        if (weak != null) {
            handler.removeCallbacks(weak);
        }
    }

    public synchronized void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
        // Only a null token empties the map, matching Handler clearing all callbacks and messages
        // for a null token.
        if (token == null) {
            runnables.clear();
        }
    }

    private synchronized WeakRunnable wrap(Runnable r) {
        WeakRunnable weak = runnables.get(r);
        if (weak == null) {
            weak = new WeakRunnable(this, r);
            runnables.put(r, weak);
        }
        // Posting r twice gives pending 2: the first run leaves 1 and keeps the entry, and the
        // second leaves 0 and removes it.
        weak.pending++;
        return weak;
    }

    private synchronized void done(Runnable r) {
        WeakRunnable weak = runnables.get(r);
        if (weak != null && --weak.pending <= 0) {
            runnables.remove(r);
        }
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<WeakHandler> owner;
        private final WeakReference<Runnable> delegate;
        int pending;

        WeakRunnable(WeakHandler owner, Runnable delegate) {
            this.owner = new WeakReference<>(owner);
            this.delegate = new WeakReference<>(delegate);
        }

        @Override
        public void run() {
            Runnable r = delegate.get();
            WeakHandler handler = owner.get();
            if (handler != null && r != null) {
                // The entry is released before the delegate runs, so it goes even if the delegate
                // throws.
                handler.done(r);
            }
            if (r != null) {
                r.run();
            }
        }
    }
}
