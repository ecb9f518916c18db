package com.quavolix.wukong.analytics.callback;

import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;

import java.util.Map;

/**
 * OnBiExposureListener that also hears when a view starts being on screen (real-time and timed
 * exposures), with the tracked entity.
 */
public interface OnNewBiExposureListener extends OnBiExposureListener {
    @Override
    void onExposure(boolean exposed, String eventName, Map<String, Object> params);

    void onExposureStart(String eventName, QuavolixBiEntity entity);
}
