package com.quavolix.crsdk.summer;

import android.content.Context;

import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.oblatia.framework.summer.ProtocolShadow;

import java.util.List;

/**
 * Summer protocol the ad controller calls with a topic page's banner ads and its mini banners.
 */
@ProtocolShadow("TopicBannerFactory")
public interface ITopicBannerFactory {
    void handleTopicBanner(Context context, CRRequestConfig crRequestConfig, List<CRModel> banners, List<CRModel> miniBanners);
}
