package com.bytedance.sdk.open.aweme.base;

/**
 * Stand-in for the Douyin open SDK: Douyin is not installed here, so nothing is shared.
 * <p>
 * Media to share.
 */
public interface MediaObject {
}
