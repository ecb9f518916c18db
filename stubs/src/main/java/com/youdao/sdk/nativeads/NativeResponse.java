package com.youdao.sdk.nativeads;

/** Stand-in for the Youdao ads SDK: no ads for this device. */
public class NativeResponse {
}
