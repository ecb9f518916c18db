package com.oblatia.ecobase.statistics.apm.event;

import java.util.*;

public class CommonEventInfo {
    public String eventName;
    public String eventTag;
    public int eventlevel;
    public void putAll(Map<String,Object> arg0) {}
    public void put(String arg0, double arg1) {}
}
