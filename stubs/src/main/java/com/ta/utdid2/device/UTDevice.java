package com.ta.utdid2.device;

/** Stand-in for the Alibaba utdid SDK: a device id kept in the app's preferences. */
public class UTDevice {
}
