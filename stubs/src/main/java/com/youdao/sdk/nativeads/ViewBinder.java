package com.youdao.sdk.nativeads;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Youdao ads SDK: no ads for this device.
 * <p>
 * The layout of an ad view and the ids of its parts.
 */
public class ViewBinder {
    public final int layoutId;
    public final int mainTitleId;
    public final int subTitleId;
    public final int callToActionId;
    public final int iconImageId;
    public final int mainImageId;
    public final int mediaViewId;
    public final Map<String, Integer> extras;

    public ViewBinder(int layoutId, int mainTitleId, int subTitleId, int callToActionId, int iconImageId,
                      int mainImageId, int mediaViewId, Map<String, Integer> extras) {
        this.layoutId = layoutId;
        this.mainTitleId = mainTitleId;
        this.subTitleId = subTitleId;
        this.callToActionId = callToActionId;
        this.iconImageId = iconImageId;
        this.mainImageId = mainImageId;
        this.mediaViewId = mediaViewId;
        this.extras = extras == null ? new HashMap<String, Integer>() : extras;
    }
}
