package com.rtc;

/** Stand-in for the RTC client SDK: no media server here, so no call connects. */
/** What the socket client reports: server messages and key-value sync events. */
public interface RTCListener {
    void handleMessage(String message);

    void onKvsEvent(int result, String key, byte[] value);
}
