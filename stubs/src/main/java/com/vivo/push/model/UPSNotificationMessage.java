package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the vivo push SDK: no push service on this device, so no token and no messages. */
public class UPSNotificationMessage {
    private long msgId;
    private String skipContent;
    private final Map<String, String> params = new HashMap<>();

    public long getMsgId() {
        return msgId;
    }

    public String getSkipContent() {
        return skipContent;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
