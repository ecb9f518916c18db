package com.bytedance.sdk.open.douyin.api;

import com.bytedance.sdk.open.aweme.share.Share;

/** Stand-in for the Douyin open SDK: Douyin is not installed here, so nothing is shared. */
public interface DouYinOpenApi {
    /** isShareSupportMix. */
    boolean g();

    boolean share(Share.Request request);
}
