package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.ShareParam;

/** Stand-in for the Douyin open SDK: Douyin is not installed here, so nothing is shared. */
public class Share {
    public static class Request {
        public ShareParam shareParam;
        public MediaContent mMediaContent;
        public String callerLocalEntry;
    }
}
