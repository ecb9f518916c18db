package com.bytedance.sdk.open.douyin.api;

/** Stand-in for the Douyin open SDK: Douyin is not installed here, so nothing is shared. */
public class DouYinOpenApi {
}
