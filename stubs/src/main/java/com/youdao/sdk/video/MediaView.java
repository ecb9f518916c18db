package com.youdao.sdk.video;

/** Stand-in for the Youdao ads SDK: no ads for this device. */
public class MediaView {
}
