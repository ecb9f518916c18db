package com.oblatia.ecobase.statistics.apm;

import android.text.TextUtils;

import com.oblatia.ecobase.statistics.apm.event.CommonEventInfo;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the eco APM events (player stalls and errors, IM link state, failed page loads) through
 * the node-event report, under the event's name with its area and level.
 */
public class EcoApmManager {
    private static final EcoApmManager INSTANCE = new EcoApmManager();

    public static EcoApmManager getInstance() {
        return INSTANCE;
    }

    public void uploadEvent(CommonEventInfo info) {
        if (info == null || TextUtils.isEmpty(info.eventName)) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>(info);
        params.put("event_tag", info.eventTag);
        params.put("event_level", info.eventlevel);
        NodeEvent.sendActionWithParams(info.eventName, params);
    }
}
