/*
 * Reports analytics events through AnalysisClickAgent using the framework context, then writes the
 * event id and each key-value pair to the log. createMap builds the one-entry map used for events
 * with a single parameter.
 */
package com.quavolix.utils;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventMapUtil {
    private static final String TAG = "EventMapUtil";

    /**
     * creat map with 2 params
     *
     * @param key
     * @param value
     * @return
     */
    public static Map<String, String> createMap(String key, String value) {
        // Returns a mutable HashMap holding exactly one entry.
        Map<String, String> map = new HashMap();
        map.put(key, value);
        return map;
    }

    public static void onEvent(String eventId, Map<String, String> map) {
        AnalysisClickAgent.onEvent(QuavolixFramework.getContext(), eventId, map);
        // The event is sent first, so a null map reaches logEvent only after sending, and the
        // entrySet call there would throw.
        logEvent(eventId, map);
    }

    private static void logEvent(String eventId, Map<String, String> map) {
        LogUtils.i(TAG, "event:" + eventId);
        // Entries are logged in HashMap iteration order, not in the order they were put.
        ArrayList<Map.Entry<String, String>> entrys = new ArrayList(map.entrySet());
        for (Map.Entry<String, String> mapValue : entrys) {
            LogUtils.i(TAG, "key:" + mapValue.getKey() + ",value=" + mapValue.getValue());
        }
    }

    public static void onEventUM(Map<String,String> map){
        // The event id is the empty string.
        onEvent("",map);
    }


    public static void onEventUM(String eventId) {
        // Sends an empty map, so only the "event:" line is logged.
        AnalysisClickAgent.onEvent(QuavolixFramework.getContext(), eventId, new HashMap<String,String>());

        logEvent(eventId, new HashMap<String,String>());

    }
}
