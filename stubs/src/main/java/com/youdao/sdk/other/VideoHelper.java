package com.youdao.sdk.other;

/** Stand-in for the Youdao ads SDK: no ads for this device. */
public class VideoHelper {
}
