package com.rtc;

/**
 * Stand-in for the com.rtc socket client SDK (a native push socket library): no server connection here.
 * <p>
 * What the socket client reports: server messages and key-value sync events.
 */
public interface RTCListener {
    void handleMessage(String message);

    void onKvsEvent(int result, String key, byte[] value);
}
