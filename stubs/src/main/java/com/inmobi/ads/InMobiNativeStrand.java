package com.inmobi.ads;

/** Stand-in for the InMobi ads SDK: no ads for this device. */
public class InMobiNativeStrand {
}
