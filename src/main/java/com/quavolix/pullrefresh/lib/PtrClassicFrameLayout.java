package com.quavolix.pullrefresh.lib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The classic pull-to-refresh frame: it keeps, per screen it is tied to, when that screen last
 * refreshed ({@link #getLastUpdateTime()}).
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    private static final java.util.Map<String, Long> LAST_UPDATE_TIMES = new java.util.HashMap<>();
    private String lastUpdateTimeKey;

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Ties the last-update time to this object's class, so each screen keeps its own. */
    public void setLastUpdateTimeRelateObject(Object object) {
        lastUpdateTimeKey = object.getClass().getName();
    }

    /** When the tied screen's last refresh completed, 0 if never. */
    public long getLastUpdateTime() {
        Long time = lastUpdateTimeKey == null ? null : LAST_UPDATE_TIMES.get(lastUpdateTimeKey);
        return time == null ? 0 : time;
    }

    @Override
    public void refreshComplete() {
        if (isRefreshing() && lastUpdateTimeKey != null) {
            LAST_UPDATE_TIMES.put(lastUpdateTimeKey, System.currentTimeMillis());
        }
        super.refreshComplete();
    }
}
