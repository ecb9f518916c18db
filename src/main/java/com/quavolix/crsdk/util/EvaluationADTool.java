package com.quavolix.crsdk.util;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.StatRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The show statistics of the try-out (evaluation) feed, collected while the feed is on screen
 * and sent in one batch when the app goes to the background.
 */
public class EvaluationADTool {
    private static final List<StatRequestParams> sPending = new ArrayList<>();

    public static synchronized void record(StatRequestParams params) {
        sPending.add(params);
    }

    public static void background() {
        List<StatRequestParams> batch;
        synchronized (EvaluationADTool.class) {
            if (sPending.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(sPending);
            sPending.clear();
        }
        CRController.getInstance().postBatchStat(batch);
    }
}
