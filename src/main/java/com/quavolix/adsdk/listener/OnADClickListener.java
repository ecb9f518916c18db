/*
 * Callback that receives the ADModel of an ad the user clicked.
 */
package com.quavolix.adsdk.listener;

import com.quavolix.adsdk.model.ADModel;

/**
 * 广告点击
 *
 */
public interface OnADClickListener {
    void onADClick(ADModel ad);
}
