/*
 * Callback that receives the ADModel of a clicked beside ad.
 */
package com.quavolix.adsdk.listener;

import com.quavolix.adsdk.model.ADModel;

/**
 * 旁边广告点击
 *
 */
public interface OnBesideADListener {
    void onBesideADClick(ADModel model);
}
