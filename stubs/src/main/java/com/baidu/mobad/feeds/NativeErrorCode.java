package com.baidu.mobad.feeds;

/** Stand-in for the Baidu mobads SDK: no ads for this device. */
public enum NativeErrorCode {
    LOAD_AD_FAILED
}
