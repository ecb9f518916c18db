package com.tool.crashtool;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the crashtool SDK: no crash server here.
 * <p>
 * Catches uncaught exceptions: asks the filter whether to report one, hands it to each crash handler
 * added, then to the handler that was there before.
 */
public class CrashToolController implements Thread.UncaughtExceptionHandler {
    private static final CrashToolController INSTANCE = new CrashToolController();
    private final List<Thread.UncaughtExceptionHandler> handlers = new ArrayList<>();
    private Thread.UncaughtExceptionHandler previous;
    private OnInvokeSystemExceptionHandler filter;

    /** Decides whether a crash is handed to the crash handlers. */
    public interface OnInvokeSystemExceptionHandler {
        boolean onInvokeSystemException(Thread thread, Throwable ex);
    }

    public static CrashToolController getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setOnInvokeSystemExceptionHandler(OnInvokeSystemExceptionHandler handler) {
        this.filter = handler;
    }

    public synchronized void addCrashHandler(Thread.UncaughtExceptionHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void registerCrashHandler(Thread.UncaughtExceptionHandler handler) {
        init();
        addCrashHandler(handler);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (filter == null || filter.onInvokeSystemException(thread, ex)) {
            List<Thread.UncaughtExceptionHandler> copy;
            synchronized (this) {
                copy = new ArrayList<>(handlers);
            }
            for (Thread.UncaughtExceptionHandler handler : copy) {
                try {
                    handler.uncaughtException(thread, ex);
                } catch (RuntimeException e) {
                    // one failing handler does not stop the others
                }
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
