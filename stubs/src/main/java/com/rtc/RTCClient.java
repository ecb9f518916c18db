package com.rtc;

/** Stand-in for the RTC client SDK: no media server here, so no call connects. */
public class RTCClient {
}
