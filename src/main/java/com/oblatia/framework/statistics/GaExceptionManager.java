package com.oblatia.framework.statistics;

import com.oblatia.sdk.core.LogUtils;

/**
 * Collects the failures of the statistics pipeline (the GA database and batch sending), so they
 * show in the log without going through the pipeline that failed.
 */
public class GaExceptionManager {

    private static final String TAG = "GaExceptionManager";
    private static final GaExceptionManager INSTANCE = new GaExceptionManager();

    private int errorCount;

    public static GaExceptionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void reportError(String message) {
        errorCount++;
        LogUtils.error(TAG, "GA error #" + errorCount + ": " + message);
    }
}
