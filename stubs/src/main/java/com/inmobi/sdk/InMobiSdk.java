package com.inmobi.sdk;

/** Stand-in for the InMobi ads SDK: no ads for this device. */
public class InMobiSdk {
}
