package com.oblatia.framework;

import com.oblatia.framework.meetyouwatcher.ActivityWatcher;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.statistics.EventType;

/**
 * Shared pieces of the statistics records.
 */
public class GaTaskUtil {

    /** The page trail of the open activities ("Launch" before any), as sent in "history". */
    public static String getHistory() {
        ActivityWatcher watcher = QuavolixWatcher.getInstance().getActivityWatcher();
        return watcher == null ? "Launch" : watcher.getPageTrail();
    }

    /**
     * Whether a record of this type carries the from-type of the current visit: app starts and
     * pages do; fragment views and custom events do not.
     */
    public static boolean shouldAddFrom(EventType type) {
        return type == EventType.TYPE_APP_CREATE || type == EventType.TYPE_PAGE;
    }
}
