package com.quavolix.crsdk.summer;

import android.content.Context;

import com.quavolix.crsdk.manager.TopicBannerCRManager;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.oblatia.framework.summer.Protocol;

import java.util.List;

/**
 * The topic page banner behind {@link ITopicBannerFactory}: {@link TopicBannerCRManager} shows the
 * big banner and the mini banner of the page the request config names.
 */
@Protocol("TopicBannerFactory")
public class TopicBannerFactoryImp implements ITopicBannerFactory {
    @Override
    public void handleTopicBanner(Context context, CRRequestConfig crRequestConfig, List<CRModel> banners, List<CRModel> miniBanners) {
        new TopicBannerCRManager(context).handleBannerAD(crRequestConfig, banners, miniBanners);
    }
}
