package com.oblatia.ecobase.report;

import android.util.Log;

import com.oblatia.ecobase.entitys.ReportErrorDo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Collects the eco module's error reports (SDK failures, IM errors, web page errors) in the log
 * and keeps the latest ones for the feedback page until clearData.
 */
public class ReportManager {
    private static final String TAG = "EcoReport";
    /** How many reports are kept. */
    public static final int MAX_REPORTS = 50;
    private static final ReportManager INSTANCE = new ReportManager();
    private final LinkedList<String> reports = new LinkedList<>();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    private synchronized void keep(String line) {
        Log.w(TAG, line);
        reports.add(line);
        while (reports.size() > MAX_REPORTS) {
            reports.removeFirst();
        }
    }

    public void report(String title, String message) {
        keep(title + ": " + message);
    }

    public void reportException(String key, Map<String, Object> params, Throwable error) {
        keep(key + " " + params + (error == null ? "" : " " + error));
    }

    public void reportError(ReportErrorDo error) {
        if (error != null) {
            keep((error.fromWeb ? "web " : "") + error.name + ": " + error.reason);
        }
    }

    public void reportThrowable(String uri, Throwable error) {
        keep(uri + " " + error);
    }

    /** The reports kept, oldest first. */
    public synchronized List<String> getReports() {
        return new ArrayList<>(reports);
    }

    public synchronized void clearData() {
        reports.clear();
    }
}
