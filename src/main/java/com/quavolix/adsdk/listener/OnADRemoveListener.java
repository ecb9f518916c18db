/*
 * Callback that receives the ADModel of an ad being removed.
 */
package com.quavolix.adsdk.listener;

import com.quavolix.adsdk.model.ADModel;

/**
 * 广告移除
 *
 */
public interface OnADRemoveListener {
    void onADRemove(ADModel ad);
}
