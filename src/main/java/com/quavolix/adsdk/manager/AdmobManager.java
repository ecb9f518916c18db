/*
 * Places Google Mobile Ads banners into host lists, either a gallery carousel through
 * showGalleryAd or a feed list through showFeedsAd. Each path puts an entry in an adapter model's
 * ad map under the zero-based key model.ordinal − 1. It then installs a listener on the adapter
 * that builds an ad view only for that slot, and reports an SDK_GET action through notifyAdsGet.
 * getAdUnitId picks the banner's unit id from the static constants, using the ad position and the
 * tier in the global config. The listeners read the context3 and adShown fields long after the
 * call that set them up has returned.
 */
package com.quavolix.adsdk.manager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.R;
import com.quavolix.adsdk.adapter.ExGalleryAdapter;
import com.quavolix.adsdk.adapter.FeedsAdapter;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.model.AD_ID;
import com.quavolix.adsdk.model.AdapterModel;
import com.quavolix.adsdk.model.AdsModel;
import com.quavolix.adsdk.model.GalleryAdapterModel;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;

public class AdmobManager extends BaseManager {

    /**
     * Context used to build every AdView, wrapper layout and placeholder view, including those
     * built later inside adapter callbacks.
     */
    Context context3;

    /**
     * 首页
     */
    public static final String homeAdUnitId = "ca-app-pub-0000000000000000/0000000001";
    /**
     * 社区
     */
    public static final String communityHomeAdUnitId = "ca-app-pub-0000000000000000/0000000002";
    /**
     * 分类版块
     */
    public static final String blockHomeAdUnitId = "ca-app-pub-0000000000000000/0000000003";
    /**
     * 帖子列表
     */
    public static final String topicDetailAdUnitId = "ca-app-pub-0000000000000000/0000000003";
    /**
     * 帖子详情
     */
    public static final String topicDetailHeaderAdUnitId = "ca-app-pub-0000000000000000/0000000004";
    /**
     * 版块Banner
     */
    public static final String blockBannerAdUnitId = "ca-app-pub-0000000000000000/0000000005";

    /**
     * Tier2
     */
    public static final String communityHomeAdUnitIdTier2 = "ca-app-pub-0000000000000000/0000000006";
    /**
     * 分类版块
     */
    public static final String blockHomeAdUnitIdTier2 = "ca-app-pub-0000000000000000/0000000007";
    /**
     * 帖子列表
     */
    public static final String topicDetailAdUnitIdTier2 = "ca-app-pub-0000000000000000/0000000008";
    /**
     * 帖子详情
     */
    public static final String topicDetailHeaderAdUnitIdTier2 = "ca-app-pub-0000000000000000/0000000009";
    /**
     * 版块Banner
     */
    public static final String blockBannerAdUnitIdTier2 = "ca-app-pub-0000000000000000/0000000010";


    /**
     * Holds the tier string that getAdUnitId converts with StringUtils.toInt to choose between the
     * two groups of unit ids.
     */
    private ADGlobalConfig globalConfig;

    public AdmobManager(Context context, ADGlobalConfig config) {
        super(context);
        this.globalConfig = config;
        context3 = context;
    }


    /**
     * Inserts one banner into an existing gallery at slot model.ordinal − 1. It reuses the
     * GalleryAdapterModel that galleryAdapterManager already holds for this ad id and gallery, or
     * creates one with the configured padding. It does nothing when the holder lacks its adapter,
     * gallery or model list, or when the ordinal is 0, which has no zero-based slot. Exceptions
     * are printed and swallowed, so a failure part-way through is never seen by the caller.
     */
    public void showGalleryAd(final ADModel model, final ADRequestConfig adRequestConfig, GalleryAdapterManager galleryAdapterManager, final CommunityBannerADManager galleryAdapterHolder) {
        try {
            if (galleryAdapterHolder == null || galleryAdapterHolder.getGalleryAdapter() == null || galleryAdapterHolder.getGallery() == null || galleryAdapterHolder.getAdModels() == null) {
                LogUtils.debug(TAG, "原本的Gallery无数据,不显示;");
                return;
            }
            if (model.ordinal == 0) {
                LogUtils.debug(TAG, "ordinal为0,不符合逻辑,不显示;");
                return;
            }
            int intPadding = 0;
            // Padding defaults to 0 when the config has none, and it is only used when a new
            // gallery model has to be created.
            if (adRequestConfig.getPadding() != null) {
                intPadding = adRequestConfig.getPadding().value();
            }
            GalleryAdapterModel galleryAdapterModel = galleryAdapterManager.findModel(adRequestConfig.getAdIdValue(),galleryAdapterHolder.getGallery());
            if (galleryAdapterModel == null) {
                galleryAdapterModel = galleryAdapterManager.getOrCreateModel(adRequestConfig.getAdIdValue(), intPadding, galleryAdapterHolder.getGallery(), galleryAdapterHolder.getGalleryAdapter());
            } else {
                //已经有了
                galleryAdapterHolder.getGalleryAdapter().setAdShown(false);
                // A reused model keeps no earlier ad slots: its map is cleared and its adapter
                // reset, so only the slot added below is live, and the holder's adapter is also
                // marked as not shown.
                galleryAdapterModel.getAdMap().clear();
                galleryAdapterModel.getAdapter().reset();

            }
            // The map holds a copy of the model under a zero-based key, so ordinal 3 is stored at
            // key 2.
            ADModel newAdModel = new ADModel(model);
            galleryAdapterModel.getAdMap().put(model.ordinal - 1, newAdModel);
            // Points the gallery at the ad-aware adapter from the gallery model, replacing the
            // adapter the holder's gallery had before.
            galleryAdapterHolder.getGallery().setAdapter(galleryAdapterModel.getAdapter());
            // With more than one model, the selection jumps to 10 × (count + 1). For example, four
            // models select position 50; a single model leaves the selection untouched.
            if (galleryAdapterHolder.getAdModels().size() > 1) {
                galleryAdapterHolder.getGallery().setSelection(10 * (galleryAdapterHolder.getAdModels().size() + 1));
            }
            // adShown is shared by every call on this manager, so each gallery call clears the
            // flag that onViewShow later sets.
            adShown = false;
            galleryAdapterModel.getAdapter().setViewImplementListener(new ExGalleryAdapter.ViewImplementListener() {
                @Override
                public View createView(ExGalleryAdapter adapter, int ordinal, Object... objects) {
                    try {
                        int innerOrdinal = model.ordinal - 1;
                        // Only the slot for this ad gets a view. Every other ordinal falls through
                        // to the null return at the end.
                        if (ordinal == model.ordinal - 1) {
                            // Only the community-home id gets a real banner, with a fixed 320 ×
                            // 270 AdSize. Any other id at the ad slot gets an empty View.
                            if (adRequestConfig.getAdIdValue() == AD_ID.COMUNITY_HOME.value()) {
                                AdSize adSize = new AdSize(320, 270);
                                // The ad starts loading as soon as the view is built. The wrapper
                                // then sizes the AdView to the gallery adapter's item width and
                                // height, so the banner fills one gallery cell.
                                AdView adView = new AdView(context3);
                                adView.setAdUnitId(getAdUnitId(adRequestConfig.getAdIdValue()));
                                adView.setAdSize(adSize);
                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView.loadAd(adRequest);
                                RelativeLayout relativeLayout = new RelativeLayout(context3);
                                relativeLayout.addView(adView, new RelativeLayout.LayoutParams(
                                        galleryAdapterHolder.getGalleryAdapter().getItemWidth(), galleryAdapterHolder.getGalleryAdapter().getItemHeight()));
                                LogUtils.debug(TAG, "-->createADView position:" + ordinal + "-->ordianl-1:" + innerOrdinal + "-->adid:" + adRequestConfig.getAdIdValue() + "--height:" + galleryAdapterHolder.getGalleryAdapter().getItemHeight() + "--width:" + galleryAdapterHolder.getGalleryAdapter().getItemWidth());
                                return relativeLayout;
                            }
                            return new View(context3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Null is returned both for non-ad ordinals and when building the banner
                    // throws.
                    return null;
                }

                @Override
                public void onViewShow(View v, int ordinal, Object object) {
                    try {
                        // This only flips adShown the first time the ad slot is shown. No show
                        // report is sent from the gallery path.
                        if (ordinal == model.ordinal - 1 && !adShown) {
                            adShown = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The SDK_GET report goes out as soon as the slot is set up, before any banner has
            // loaded, and carries no ad entries.
            notifyAdsGet(model, adRequestConfig, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reserves a feed-list slot at model.ordinal − 1 and installs a listener that builds a banner
     * there through createAdView. The unit id is looked up and logged before the guard, so it is
     * logged even when the call returns early for a missing adapter, adapter map or a 0 ordinal.
     * notifyDataSetChanged makes the list rebuild so that the new slot is drawn.
     */
    public void showFeedsAd(final ADModel model, final ADRequestConfig adRequestConfig, AdapterModel adapterModel) {
        try {
            final String adUnitId = getAdUnitId(adRequestConfig.getAdIdValue());
            LogUtils.debug(TAG, "请求广告位:" + adUnitId);

            if (adapterModel == null || adapterModel.getAdapter() == null || adapterModel.getAdMap() == null || model.ordinal == 0) {
                return;
            }
            // The map value is the adapter model itself rather than an ad object, and the key
            // alone marks the slot. For example, ordinal 5 reserves position 4.
            adapterModel.getAdMap().put(model.ordinal - 1, adapterModel);
            adapterModel.getAdapter().setViewImplementListener(new FeedsAdapter.ViewImplementListener() {
                @Override
                public View createView(FeedsAdapter adapter, int ordinal, Object... objects) {
                    try {
                        if (ordinal == model.ordinal - 1) {
                            // HOME and BLOCK_HOME return a banner; other ad ids get an empty View.
                            if (adRequestConfig.getAdIdValue() == AD_ID.HOME.value()) {
                                return createAdView(adUnitId);
                            }
                            if (adRequestConfig.getAdIdValue() == AD_ID.BLOCK_HOME.value()) {
                                return createAdView(adUnitId);
                            }
                            return new View(context3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returned for every ordinal other than the ad slot, and when building the
                    // banner throws.
                    return null;
                }

                @Override
                public void onViewShow(View v, int ordinal, Object object) {
                    try {
                        if (ordinal == model.ordinal - 1) {

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            adapterModel.getAdapter().notifyDataSetChanged();
            notifyAdsGet(model, adRequestConfig, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a banner that spans the screen width and is 270 units tall, with a 1 dp divider
     * placed under it by the BELOW rule. The white skin background shows until the ad arrives. The
     * layout is returned even if setup throws, in which case it holds only the views added before
     * the failure.
     */
    private RelativeLayout createAdView(String adUnitId) {
        final RelativeLayout relativeLayout = new RelativeLayout(context3);
        try {
            // 广告加载前先显示白色背景
            SkinEngine.getInstance().setViewBackground(context3, relativeLayout, R.drawable.apk_all_white);
            // Screen pixels divided by density give dp, the unit AdSize takes, and the int cast
            // drops the fraction. For example, 1080 px at density 3.0 gives 360; 1080 px at
            // density 2.625 gives 411.
            int width = (int) (DeviceUtils.getScreenWidth(context3) / context3.getResources().getDisplayMetrics().density);
            AdSize adSize = new AdSize(width, 270);
            final AdView adView = new AdView(context3);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(adSize);
            // The callbacks only log, except onAdFailedToLoad. That one empties the wrapper so
            // neither the failed banner nor the divider stays on screen.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    LogUtils.debug("AdmobManager", "----onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    LogUtils.debug("AdmobManager", "----onAdFailedToLoad code:" + i);
                    relativeLayout.removeAllViews();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    LogUtils.debug("AdmobManager", "----onAdLeftApplication ");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    LogUtils.debug("AdmobManager", "----onAdOpened ");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    LogUtils.debug("AdmobManager", "----onAdLoaded ");
                }

            });

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setId(1);
            relativeLayout.addView(adView);
            ImageView line = new ImageView(context3);
            SkinEngine.getInstance().setViewBackground(context3, line, R.drawable.apk_all_line);
            // The divider fills the parent's width and is one dp high, converted to pixels by
            // DeviceUtils.dip2px.
            RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, DeviceUtils.dip2px(context3, 1));
            // The AdView is given an id above, so this rule places the divider below it.
            LP.addRule(RelativeLayout.BELOW, adView.getId());
            relativeLayout.addView(line, LP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return relativeLayout;
    }

    /**
     * Reports SDK_GET for a copy of the model, marked with source admob and given an empty ad
     * list, so the caller's model is never altered. Forum and topic ids are taken from the request
     * config only when the model's own values are 0 or negative.
     */
    private void notifyAdsGet(ADModel model, ADRequestConfig config, Object object) {
        try {
            ArrayList<AdsModel> currentAds = new ArrayList<AdsModel>();
            ADModel adModel = new ADModel(model);
            adModel.setAds(currentAds);
            adModel.setSource("admob");
            if (adModel.getForum_id() <= 0) {
                adModel.setForum_id(config.getForumId());
            }
            if (adModel.getTopic_id() <= 0) {
                adModel.setTopic_id(config.getTopicId());
            }
            ADController.getInstance().reportSdkAction(adModel, ACTION.SDK_GET);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cleared at the start of each showGalleryAd and set by the first matching onViewShow. Because
     * one field serves every gallery call, a newer call overwrites an older call's state.
     */
    boolean adShown = false;
    private static final String TAG = "AdmobManager";

    /**
     * Maps an ad position to a unit id for tier 1 or below, or for tier 2. The tier-1 group covers
     * six positions including HOME. The tier-2 group covers five and has no HOME entry. Any other
     * tier or unmatched position returns an empty string. For example, tier "2" with COMUNITY_HOME
     * returns communityHomeAdUnitIdTier2, while tier "2" with HOME falls through to "".
     */
    private String getAdUnitId(int adPosition) {
        if (StringUtils.toInt(globalConfig.getTier()) <= 1) {
            if (adPosition == AD_ID.HOME.value()) {
                return homeAdUnitId;
            }
            if (adPosition == AD_ID.COMUNITY_HOME.value()) {
                return communityHomeAdUnitId;
            }
            if (adPosition == AD_ID.BLOCK_HOME.value()) {
                return blockHomeAdUnitId;
            }
            if (adPosition == AD_ID.TOPIC_DETAIL.value()) {
                return topicDetailAdUnitId;
            }
            if (adPosition == AD_ID.TOPIC_DETAIL_HEADER.value()) {
                return topicDetailHeaderAdUnitId;
            }
            if (adPosition == AD_ID.BLOCK_BANNER.value()) {
                return blockBannerAdUnitId;
            }

            // tier2
        } else if (StringUtils.toInt(globalConfig.getTier()) == 2) {
            if (adPosition == AD_ID.COMUNITY_HOME.value()) {
                return communityHomeAdUnitIdTier2;
            }
            if (adPosition == AD_ID.BLOCK_HOME.value()) {
                return blockHomeAdUnitIdTier2;
            }
            if (adPosition == AD_ID.TOPIC_DETAIL.value()) {
                return topicDetailAdUnitIdTier2;
            }
            if (adPosition == AD_ID.TOPIC_DETAIL_HEADER.value()) {
                return topicDetailHeaderAdUnitIdTier2;
            }
            if (adPosition == AD_ID.BLOCK_BANNER.value()) {
                return blockBannerAdUnitIdTier2;
            }
        }
        return "";
    }
}
