package com.hihonor.push.sdk.bean;

/**
 * Stand-in for the Honor push SDK: no push service on this device, so no token and no messages.
 * <p>
 * Obfuscated: b() is the data, c() the message id.
 */
public class DataMessage {
    private String data;
    private long msgId;

    public String b() {
        return data;
    }

    public long c() {
        return msgId;
    }
}
