/*
 * Loads native content ads from Google Mobile Ads and places them into the SDK's own UI: a looping
 * banner gallery, a list adapter, a topic manager or a topic header container. Each load method
 * resolves an ad unit id from the position and the configured app type, builds an AdLoader and
 * wires both of its callbacks to one AdmobListener. On success the listener first runs the
 * caller's display action, then keeps the ad and reports a get event; on failure it reports a get
 * event with no ads, and clicks are reported through the same listener. Every report builds a new
 * CRModel tagged with an admob source, takes missing forum and topic ids from the request config,
 * and hands it to the CRController singleton.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.manager.AdapterGalleryManager;
import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.adapter.model.GalleryAdapterModel;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.model.CrsModel;
import com.quavolix.crsdk.view.GMobTopicDetailHeaderCRView;
import com.quavolix.crsdk.view.model.GMobModel;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AdmobManager extends BaseManager {


    private static final String LOG_TAG = "AdmobManager";

    /**
     * App id passed to MobileAds.initialize through getAppId; both app-type groups return it.
     */
    public static final String appId = "YOUR_ADMOB_APP_ID";
    /**
     * Unit ids without a V2 suffix serve app type 1 or lower in getAdUnitId, the only group with a
     * HOME unit.
     */
    public static final String homeAdUnitId = "YOUR_HOME_AD_UNIT_ID";
    public static final String communityHomeAdUnitId = "YOUR_COMMUNITY_HOME_AD_UNIT_ID";
    public static final String blockHomeAdUnitId = "YOUR_BLOCK_HOME_AD_UNIT_ID";
    public static final String topicDetailAdUnitId = "YOUR_TOPIC_DETAIL_AD_UNIT_ID";
    public static final String topicDetailHeaderAdUnitId = "YOUR_TOPIC_DETAIL_HEADER_AD_UNIT_ID";
    public static final String blockBannerAdUnitId = "YOUR_BLOCK_BANNER_AD_UNIT_ID";

    public static final String pregnancyWelfareFallbackAdUnitId = "YOUR_PREGNANCY_WELFARE_AD_UNIT_ID";
    public static final String appIdAlt = "YOUR_ADMOB_APP_ID";

    /**
     * V2 ids serve app type 2, which also maps PREGNANCY_WELFARE_ITEM to pregnancyWelfareAdUnitId.
     */
    public static final String communityHomeAdUnitIdV2 = "YOUR_COMMUNITY_HOME_AD_UNIT_ID_V2";
    public static final String blockHomeAdUnitIdV2 = "YOUR_BLOCK_HOME_AD_UNIT_ID_V2";
    public static final String topicDetailAdUnitIdV2 = "YOUR_TOPIC_DETAIL_AD_UNIT_ID_V2";
    public static final String topicDetailHeaderAdUnitIdV2 = "YOUR_TOPIC_DETAIL_HEADER_AD_UNIT_ID_V2";
    public static final String blockBannerAdUnitIdV2 = "YOUR_BLOCK_BANNER_AD_UNIT_ID_V2";

    //孕育福利
    public static final String pregnancyWelfareAdUnitId = "YOUR_PREGNANCY_WELFARE_AD_UNIT_ID";
    private boolean initialized = false;

    /**
     * Callback each load method supplies to decide where a loaded ad goes; AdmobListener calls it
     * before storing and reporting the ad.
     */
    interface AdmobLoadAction {
        void onAdLoaded(NativeContentAd nativeContentAd);
    }



    public AdmobManager(Context context, CRGlobalConfig globalConfig) {
        super(context, globalConfig);
        // Each new instance initializes the Mobile Ads SDK with the app id that getAppId picks
        // from the app type.
        MobileAds.initialize(mContext, getAppId());
    }

    /**
     * Requests one native content ad for the gallery banner; the unit id comes from
     * config.getAdPosition(), whereas loadTopicAd and loadAd use model.position.
     */
    public void loadGalleryAd(final CRModel model, final CRRequestConfig config, final AdapterGalleryManager galleryManager, final CommunityBannerCRManager communityBannerManager) {
        try {
            String adUnitId = getAdUnitId(config.getAdPosition());
            // Positions with no unit for the current app type, such as HOME under app type 2, stop
            // here with no request and no report.
            if (StringUtils.isNull(adUnitId)) return;
            AdLoader.Builder builder = new AdLoader.Builder(mContext, adUnitId);
            AdmobListener listener = new AdmobListener(config, model, new AdmobLoadAction() {
                @Override
                public void onAdLoaded(NativeContentAd nativeContentAd) {
                    // A null ad is not shown, yet the listener still reports a get event for it
                    // after this action returns.
                    if (nativeContentAd != null) {
                        onAdmobLoaded(model, nativeContentAd);
                        showGalleryAd(model, config, galleryManager, communityBannerManager, nativeContentAd);
                    }
                }
            });
            // Both listeners come from one AdmobListener, so the click callback can report the ad
            // the loaded callback stored.
            builder.forContentAd(listener.getLoadedListener());
            AdLoader adLoader = builder.withAdListener(listener.getFailedListener()).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as loadGalleryAd, but the loaded ad is placed into a list adapter's ad map.
     */
    public void loadAdapterAd(final CRModel model, final CRRequestConfig config, final AdapterModel adapterModel) {
        try {
            String adUnitId = getAdUnitId(config.getAdPosition());
            if (StringUtils.isNull(adUnitId)) return;
            AdLoader.Builder builder = new AdLoader.Builder(mContext, adUnitId);
            AdmobListener listener = new AdmobListener(config, model, new AdmobLoadAction() {
                @Override
                public void onAdLoaded(NativeContentAd nativeContentAd) {
                    if (nativeContentAd != null) {
                        onAdmobLoaded(model, nativeContentAd);
                        showAdapterAd(model, config, adapterModel, nativeContentAd);
                    }
                }
            });
            builder.forContentAd(listener.getLoadedListener());
            AdLoader adLoader = builder.withAdListener(listener.getFailedListener()).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the unit from model.position and hands the loaded ad to the TopicCRManager for
     * display.
     */
    public void loadTopicAd(final CRModel model, final CRRequestConfig config, final TopicCRManager topicManager) {
        try {
            String adUnitId = getAdUnitId(model.position);
            if (StringUtils.isNull(adUnitId)) return;
            AdLoader.Builder builder = new AdLoader.Builder(mContext, adUnitId);
            AdmobListener listener = new AdmobListener(config, model, new AdmobLoadAction() {
                @Override
                public void onAdLoaded(NativeContentAd nativeContentAd) {
                    if (nativeContentAd != null) {
                        onAdmobLoaded(model, nativeContentAd);
                        topicManager.showAdmobAd(model, config, nativeContentAd);
                    }
                }
            });
            builder.forContentAd(listener.getLoadedListener());
            AdLoader adLoader = builder.withAdListener(listener.getFailedListener()).build();
            adLoader.loadAd(new AdRequest.Builder().build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载广告位的广告
     */
    public void loadAd(CRModel model, CRRequestConfig config) {
        try {
            // Despite the general name, a loaded ad here always goes to the topic header container
            // through showTopicHeaderAd.
            String adUnitId = getAdUnitId(model.position);
            if (StringUtils.isNull(adUnitId)) return;
            AdLoader.Builder builder = new AdLoader.Builder(mContext, adUnitId);
            AdmobListener listener = new AdmobListener(config, model, new AdmobLoadAction() {
                @Override
                public void onAdLoaded(NativeContentAd nativeContentAd) {
                    if (nativeContentAd != null) {
                        onAdmobLoaded(model, nativeContentAd);
                        showTopicHeaderAd(model, config, nativeContentAd);
                    }
                }
            });
            builder.forContentAd(listener.getLoadedListener());
            AdLoader adLoader = builder.withAdListener(listener.getFailedListener()).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示Gallery的广告
     */
    final void showGalleryAd(CRModel model, CRRequestConfig config, AdapterGalleryManager galleryManager, CommunityBannerCRManager communityBannerManager, NativeContentAd gmobCRView) {
        try {
            // Nothing is shown unless the community banner already has a controller, a gallery and
            // banner items to mix the ad into.
            if (communityBannerManager == null || communityBannerManager.getBannerController() == null || communityBannerManager.getGallery() == null || communityBannerManager.getBannerItems() == null) {
                LogUtils.debug(LOG_TAG, "原本的Gallery无数据,不显示;");
                return;
            }
            // model.ordinal counts from 1, so 0 cannot be turned into a slot key.
            if (model.ordinal == 0) {
                LogUtils.debug(LOG_TAG, "ordinal为0,不符合逻辑,不显示;");
                return;
            }
            // Stays 0 when the config has no auto-scroll setting; it is only used when a new
            // gallery adapter model is created.
            int autoScrollBannerSeconds = 0;
            if (config.getBannerAutoScroll() != null) {
                autoScrollBannerSeconds = config.getBannerAutoScroll().value();
            }
            GalleryAdapterModel itemModel = galleryManager.findGalleryAdapterModel(config.getAdPosition(), communityBannerManager.getGallery());
            if (itemModel == null) {
                itemModel = galleryManager.createGalleryAdapterModel(config, config.getAdPosition(), autoScrollBannerSeconds, communityBannerManager.getGallery(), communityBannerManager.getBannerController());
            } else {
                // When the gallery already has an adapter model, auto scroll is stopped, earlier
                // ads are cleared and the adapter is reset, so the gallery ends up carrying only
                // this ad.
                communityBannerManager.getBannerController().setAutoScroll(false);
                itemModel.getAdMap().clear();
                itemModel.getAdapter().reset();
            }

            // For example ordinal 3 is stored under key 2.
            int finalOrdinal = model.ordinal - 1;// ordinal从1开始,此处要修改成从0开始
            itemModel.getAdMap().put(finalOrdinal,new GMobModel(model, finalOrdinal,gmobCRView));

            // The adapter is set on the gallery again even when reused, then notified so it
            // rebuilds from the new ad map.
            communityBannerManager.getGallery().setAdapter(itemModel.getAdapter());
            itemModel.getAdapter().notifyDataSetChanged();
            // With a real count of 4 the selection starts at 40, leaving 40 positions to scroll
            // left; with one item no start position is set.
            if (itemModel.getAdapter().getRealCount() > 1) {
                // 将指定的位置作为中心位置 为允许向左循环预留更多空间
                communityBannerManager.getGallery().setSelection(itemModel.getAdapter().getRealCount() * 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike showGalleryAd the ad map is not cleared, so ads at different ordinals accumulate and
     * a repeated ordinal replaces the earlier entry.
     */
    private void showAdapterAd(CRModel model, CRRequestConfig config, AdapterModel adapterModel, NativeContentAd gmobCRView) {
        try {
            LogUtils.debug(LOG_TAG, "请求广告位:" + getAdUnitId(config.getAdPosition()));
            // A missing adapter, missing ad map or ordinal 0 drops the ad without a log line; the
            // listener still sends the get report afterwards.
            if (adapterModel == null || adapterModel.getAdapter() == null || adapterModel.getAdMap() == null || model.ordinal == 0)
                return;
            int finalOrdinal = model.ordinal - 1;// ordinal从1开始,此处要修改成从0开始
            adapterModel.getAdMap().put(finalOrdinal, new GMobModel(model, finalOrdinal, gmobCRView));
            adapterModel.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示topic页面头部的广告
     */
    private void showTopicHeaderAd(CRModel model, CRRequestConfig config, NativeContentAd gmobCRView) {
        try {
            RelativeLayout.LayoutParams layoutParams;
            // Clearing the container first makes each header load replace the previous header ad
            // instead of stacking under it.
            config.getHeaderContainer().removeAllViews();
            //设置view
            final GMobTopicDetailHeaderCRView view = new GMobTopicDetailHeaderCRView(mContext, config);
            // The header view receives this manager together with the loaded native ad.
            view.bindAd(model, this, gmobCRView);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The 10 dp top margin is turned into pixels by DeviceUtils.dp2px before the view is
            // added.
            layoutParams.topMargin = DeviceUtils.dp2px(mContext.getApplicationContext(), 10.0F);
            layoutParams.bottomMargin = 0;
            config.getHeaderContainer().addView(view.getView(), layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the model and config of one load so its callbacks report against them; loadedAd stays
     * null until an ad arrives.
     */
    class AdmobListener {
        CRModel model;
        CRRequestConfig config;
        AdmobLoadAction loadAction;
        NativeContentAd loadedAd;

        public AdmobListener(CRRequestConfig config, CRModel model, AdmobLoadAction action) {
            this.config = config;
            this.model = model;
            this.loadAction = action;
        }

        public NativeContentAd.OnContentAdLoadedListener getLoadedListener() {
            return new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                    // The caller's action sees the ad first; only after it returns is the ad kept
                    // for click reporting and reported as got, so an exception thrown here skips
                    // both.
                    if (loadAction != null) loadAction.onAdLoaded(nativeContentAd);
                    loadedAd = nativeContentAd;
                    reportAdLoaded(model, loadedAd, config);
                }
            };
        }

        public AdListener getFailedListener() {
            return new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    LogUtils.debug(LOG_TAG, "load admob fail:errorCode = " + errorCode);
                    // A failure is reported as a get event whose ad list is empty.
                    reportAdLoaded(model, null, config);
                }

                @Override
                public void onAdClicked() {
                    LogUtils.debug(LOG_TAG, "click admob");
                    // Reports with the ad stored by the loaded callback, which is null if none was
                    // stored.
                    reportClick(model, config, loadedAd);
                }
            };
        }
    }

    /**
     * 上报广告get
     */
    private void reportAdLoaded(CRModel model, NativeContentAd admobAd, CRRequestConfig config) {
        try {
            // The list holds one CrsModel when an ad loaded and stays empty on failure.
            List<CrsModel> crsAds = new ArrayList<>();
            if (admobAd != null) {
                CrsModel crsModel = new CrsModel();
                // Plan id 12 gives "admob-12-abcd-efgh-ijkl", the same string reportShow and
                // reportClick set as the model id.
                crsModel.ad_id = "admob-" + model.planid + "-abcd-efgh-ijkl";
                crsModel.ordinal = model.ordinal;
                crsModel.pos_id = model.position;
                crsModel.is_sdk = 1;
                crsAds.add(crsModel);
            }
            // Ads, source and fallback ids are set on a new CRModel built from model, not on
            // model.
            CRModel crModel2 = new CRModel(model);
            crModel2.setAds(crsAds);
            crModel2.setSource("admob");
            // A forum or topic id of 0 or less counts as missing; for example forum id 0 with
            // config forum 57 is reported as 57.
            if(crModel2.getForum_id() <= 0){
                crModel2.setForum_id(config.getForumId());
            }
            if(crModel2.getTopic_id() <= 0){
                crModel2.setTopic_id(config.getTopicId());
            }
            // Sent with reportSdkAction as SDK_GET, while show and click go through reportAction.
            CRController.getInstance().reportSdkAction(crModel2, ACTION.SDK_GET);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 上报广告show
     */
    public static void reportShow(CRModel model, CRRequestConfig config) {
        try {
            // Static, so it needs no manager instance; fills id, source and fallback ids like
            // reportClick but sends ACTION.SHOW.
            CRModel crModel2 = new CRModel(model);
            // Matches the ad_id that reportAdLoaded puts in the get report for the same plan.
            crModel2.id = "admob-" + crModel2.planid + "-abcd-efgh-ijkl";
            crModel2.setSource("admob");
            if(crModel2.getForum_id() <= 0){
                crModel2.setForum_id(config.getForumId());
            }
            if(crModel2.getTopic_id() <= 0){
                crModel2.setTopic_id(config.getTopicId());
            }
            CRController.getInstance().reportAction(crModel2, ACTION.SHOW);
            LogUtils.debug(LOG_TAG, "-->reportClick title:" + model.title + "-->image:" + model.image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报广告点击
     */
    public void reportClick(CRModel model, CRRequestConfig config, NativeContentAd admobAd) {
        try {
            // Reached from AdmobListener's click callback; builds the report the same way as
            // reportShow but with ACTION.CLICK.
            CRModel crModel2 = new CRModel(model);
            crModel2.id = "admob-" + crModel2.planid + "-abcd-efgh-ijkl";
            crModel2.setSource("admob");
            if(crModel2.getForum_id() <= 0){
                crModel2.setForum_id(config.getForumId());
            }
            if(crModel2.getTopic_id() <= 0){
                crModel2.setTopic_id(config.getTopicId());
            }
            CRController.getInstance().reportAction(crModel2, ACTION.CLICK);
            LogUtils.debug(LOG_TAG, "-->reportClick title:" + model.title + "-->image:" + model.image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 上报广告关闭
     */
    public static void reportClose(CRModel model, CRRequestConfig config) {
        try {
            // Closing is handed to CRController.closeAd as is, without the admob id or source the
            // other reports add.
            CRController.getInstance().closeAd(model, config);
            LogUtils.debug(LOG_TAG, "-->reportClose title:" + model.title + "-->image:" + model.image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取appid
     */
    private String getAppId() {
        // Any app type other than 1 or lower or 2 leaves the id empty.
        String appid = "";
        if (StringUtils.parseInt(mGlobalConfig.getAppType()) <= 1) {
            appid = appId;
        } else if (StringUtils.parseInt(mGlobalConfig.getAppType()) == 2) {
            appid = appId;
        }
        return appid;
    }


    /**
     * 获取adUnitId
     */
    private String getAdUnitId(int crId) {
        // An empty result means no admob ad for this position; each load method checks it with
        // StringUtils.isNull before building a loader.
        String adUnitId = "";
        if (StringUtils.parseInt(mGlobalConfig.getAppType()) <= 1) {
            if (crId == CR_ID.HOME.value()) {
                adUnitId = homeAdUnitId;
            } else if (crId == CR_ID.COMUNITY_HOME.value()) {
                adUnitId = communityHomeAdUnitId;
            } else if (crId == CR_ID.BLOCK_HOME.value()) {
                adUnitId = blockHomeAdUnitId;
            } else if (crId == CR_ID.TOPIC_DETAIL.value()) {
                adUnitId = topicDetailAdUnitId;
            } else if (crId == CR_ID.TOPIC_DETAIL_HEADER.value() || crId == CR_ID.TOPIC_DETAIL_DOWNLOAD.value()) {
                adUnitId = topicDetailHeaderAdUnitId;
            } else if (crId == CR_ID.BLOCK_BANNER.value()) {
                adUnitId = blockBannerAdUnitId;
            }
        } else if (StringUtils.parseInt(mGlobalConfig.getAppType()) == 2) {
            // App type 2 has no HOME unit but adds PREGNANCY_WELFARE_ITEM.
            if (crId == CR_ID.COMUNITY_HOME.value()) {
                adUnitId = communityHomeAdUnitIdV2;
            } else if (crId == CR_ID.BLOCK_HOME.value()) {
                adUnitId = blockHomeAdUnitIdV2;
            } else if (crId == CR_ID.TOPIC_DETAIL.value()) {
                adUnitId = topicDetailAdUnitIdV2;
            } else if (crId == CR_ID.TOPIC_DETAIL_HEADER.value()) {
                adUnitId = topicDetailHeaderAdUnitIdV2;
            } else if (crId == CR_ID.BLOCK_BANNER.value()) {
                adUnitId = blockBannerAdUnitIdV2;
            } else if (crId == CR_ID.PREGNANCY_WELFARE_ITEM.value()){
                adUnitId = pregnancyWelfareAdUnitId;
            }
        }
        return adUnitId;
    }

}
