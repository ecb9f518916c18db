package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

/** Stand-in for the Douyin open SDK: Douyin is not installed here, so nothing is shared. */
public class ImageObject implements MediaObject {
    public ArrayList<String> mImagePaths;
}
