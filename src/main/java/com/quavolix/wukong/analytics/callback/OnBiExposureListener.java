package com.quavolix.wukong.analytics.callback;

import java.util.Map;

/**
 * Told when a tracked view has been exposed, with its event name and the params it was bound with.
 */
public interface OnBiExposureListener {
    void onExposure(boolean exposed, String eventName, Map<String, Object> params);
}
