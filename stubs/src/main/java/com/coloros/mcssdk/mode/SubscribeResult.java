package com.coloros.mcssdk.mode;

/** Stand-in for the OPPO (ColorOS) push SDK 2.x: no push service on this device, so no token and no messages. */
public class SubscribeResult {
    private String subscribeId;
    private String content;

    public String getSubscribeId() {
        return subscribeId;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SubscribeResult{" + subscribeId + ", " + content + "}";
    }
}
