/*
 * Callbacks for community home banner ads, each given the ad and its banner position.
 */
package com.quavolix.adsdk.listener;

import com.quavolix.adsdk.model.ADModel;

/**
 * 社区首页banner点击广告
 *
 */
public interface OnCommunityHomeBannerListener {
    void onBannerClick(ADModel ad, int position);

    void onBannerShow(ADModel ad, int position);

}
