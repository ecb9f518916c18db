package com.bytedance.sdk.open.douyin;

/** Stand-in for the Douyin open SDK: Douyin is not installed here, so nothing is shared. */
public class DouYinOpenConfig {
    public final String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
