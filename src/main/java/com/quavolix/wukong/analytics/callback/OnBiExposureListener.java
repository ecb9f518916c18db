package com.quavolix.wukong.analytics.callback;

import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;

import java.util.Map;

/**
 * Told when a tracked view has been exposed, with its event name and the params it was bound with.
 * onInterceptExposure is asked first: a listener that answers true takes that exposure over (it
 * reports it itself), and is then not told of it through onExposure.
 */
public interface OnBiExposureListener {
    void onExposure(boolean exposed, String eventName, Map<String, Object> params);

    default boolean onInterceptExposure(String eventName, QuavolixBiEntity entity) {
        return false;
    }
}
