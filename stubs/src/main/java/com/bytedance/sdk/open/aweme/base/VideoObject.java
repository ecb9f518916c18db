package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

/** Stand-in for the Douyin open SDK: Douyin is not installed here, so nothing is shared. */
public class VideoObject implements MediaObject {
    public ArrayList<String> mVideoPaths;
}
