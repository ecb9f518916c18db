package com.oblatia.ecobase.statistics.apm.event;

import java.util.HashMap;

/**
 * One APM event: its name, the area it belongs to (live, im, page), its level and its fields.
 */
public class CommonEventInfo extends HashMap<String, Object> {
    public String eventName;
    public String eventTag;
    public int eventlevel;
}
