package com.youdao.sdk.video;

/**
 * Stand-in for the Youdao ads SDK: no ads for this device.
 * <p>
 * The video of an ad; none is delivered here.
 */
public class NativeVideoAd {
}
