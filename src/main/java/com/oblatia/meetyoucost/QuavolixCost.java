package com.oblatia.meetyoucost;

/**
 * Receives the timings of methods marked with {@code @Cost}: each report goes to the log listener
 * that the app sets.
 */
public class QuavolixCost {
    private static onLogListener logListener;

    public interface onLogListener {
        /**
         * @param message  the line to log
         * @param method   the timed method
         * @param costMillis how long it ran
         */
        void onLog(String message, String method, long costMillis);
    }

    public static void setLogListener(onLogListener listener) {
        logListener = listener;
    }
}
