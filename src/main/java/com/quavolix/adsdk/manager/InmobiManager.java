/*
 * Loads an InMobi native strand ad for one feed slot, reports the outcome to ADController, and
 * inserts the strand into a feeds adapter at the slot given by the model's ordinal. The
 * constructor runs initSdk before any load. loadAd then builds a strand with a placement id from
 * getPlacementId and attaches a listener. That listener reports every load result through
 * sendStrandAds, registers a view listener on the adapter, and sends SHOW and CLICK events whose
 * forum and topic ids fall back to the request config. Both SHOW paths share the hasShown field,
 * so a strand reported as shown is not reported again until the next successful load resets it.
 */
package com.quavolix.adsdk.manager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNativeStrand;
import com.inmobi.sdk.InMobiSdk;
import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.adapter.FeedsAdapter;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.model.AD_ID;
import com.quavolix.adsdk.model.AdapterModel;
import com.quavolix.adsdk.model.AdsModel;
import com.quavolix.adsdk.view.InmobiView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InmobiManager extends BaseManager {

    private static final String logTag = "InmobiManager";

    private ADGlobalConfig globalConfig;

    private static final String sdkKey = "12345678901234567890123456789012";
    Activity activity;

    /**
     * Shared by the adapter's view callback and the strand's show callback so the two paths send
     * one SHOW between them; it is reset each time a non-null strand arrives.
     */
    boolean hasShown = false;

    public InmobiManager(Activity activity, ADGlobalConfig globalConfig) {

        super(activity);
        this.globalConfig = globalConfig;
        this.activity = activity;
        // Runs in the constructor so the SDK call has happened before any loadAd on this instance.
        initSdk();
    }


    private void initSdk() {
        try {
            // Exceptions are printed and swallowed, so construction still succeeds if this call
            // fails.
            InMobiSdk.a(activity, sdkKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载广告
     */
    public void loadAd(final ADModel model, final ADRequestConfig config, final AdapterModel adapterModel) {
        try {
            // If no placement rule matches, getPlacementId returns 0 and that id is passed through
            // unchanged.
            InMobiNativeStrand strand = new InMobiNativeStrand(activity, getPlacementId(config), new InMobiNativeStrand.NativeStrandAdListener() {
                @Override
                public void a(InMobiNativeStrand inMobiNativeStrand, InMobiAdRequestStatus inMobiAdRequestStatus) {
                    LogUtils.d(logTag, "-->获取广告失败 onAdLoadFailed :" + (inMobiAdRequestStatus != null ? inMobiAdRequestStatus.b() : ""));
                    // A failure is still reported, with a null strand, so ADController receives an
                    // SDK_GET carrying an empty ads list.
                    sendStrandAds(model, config, null);
                }

                @Override
                public void a(final InMobiNativeStrand strand) {
                    // Reported before the null check, so a null strand also produces an SDK_GET
                    // with an empty list.
                    sendStrandAds(model, config, strand);

                    LogUtils.d(logTag, "-->获取到广告 onAdImpressed ");
                    if (strand == null) {
                        LogUtils.d(logTag, "-->获取成功,但是没有广告");
                    } else {
                        // Ordinal 0 is skipped because the slot index is ordinal - 1, which would
                        // be -1; for example, ordinal 3 places the strand at adapter position 2.
                        if (adapterModel == null || adapterModel.a() == null || adapterModel.b() == null || model.ordinal == 0) {
                            return;
                        }
                        // Reset so this newly loaded strand can be reported as shown.
                        hasShown = false;
                        adapterModel.b().put(model.ordinal - 1, strand);
                        adapterModel.a().a(new FeedsAdapter.ViewImplementListener() {

                            @Override
                            public void a(View view, int position, Object o) {
                                try {
                                    // Only the ad's own slot triggers a SHOW; binds at other
                                    // positions are ignored.
                                    if (position == model.ordinal - 1) {
                                        try {
                                            LogUtils.d(logTag, "-->广告被展示了 showADView :" + hasShown);
                                            if (!hasShown) {
                                                ADModel tempModel = new ADModel(model);
                                                // The forum and topic ids fall back to the request
                                                // config only when the model's values are zero or
                                                // negative.
                                                if (tempModel.getForum_id() <= 0) {
                                                    tempModel.setForum_id(config.aa());
                                                }
                                                if (tempModel.getTopic_id() <= 0) {
                                                    tempModel.setTopic_id(config.Y());
                                                }
                                                tempModel.source = "inmobi";
                                                tempModel.title = model.getTitle();
                                                tempModel.image = model.getImage();
                                                tempModel.price = model.price;
                                                ADController.getInstance().a(tempModel, ACTION.SHOW);
                                                hasShown = true;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public View a(FeedsAdapter adapter, int position, Object... param) {
                                try {
                                    if (position == model.ordinal - 1) {
                                        // For TOPIC_DETAIL the strand view is built from param[1]
                                        // and param[2] and wrapped by InmobiView; other ad ids get
                                        // an empty View. Fewer than three params throws, which is
                                        // caught below and yields null.
                                        return config.getAdIdValue() == AD_ID.TOPIC_DETAIL.value() ? new InmobiView(activity, config, strand.a((View) param[1], (ViewGroup) param[2])).b() : new View(activity);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Null is returned for positions other than the ad slot, and also
                                // after a caught exception.
                                return null;
                            }
                        });
                        // Refreshes the adapter so it asks the registered listener for the ad
                        // slot's view.
                        adapterModel.a().notifyDataSetChanged();
                    }
                }

                @Override
                public void b(InMobiNativeStrand inMobiNativeStrand) {
                    LogUtils.d(logTag, "-->广告被展示了 onAdImpressed :" + hasShown);
                    try {
                        // The same guard as the view callback, so whichever path runs first sends
                        // the single SHOW.
                        if (!hasShown) {
                            ADModel tempModel = new ADModel(model);
                            if (tempModel.getForum_id() <= 0) {
                                tempModel.setForum_id(config.aa());
                            }
                            if (tempModel.getTopic_id() <= 0) {
                                tempModel.setTopic_id(config.Y());
                            }
                            tempModel.source = "inmobi";
                            tempModel.title = model.getTitle();
                            tempModel.image = model.getImage();
                            tempModel.price = model.price;
                            ADController.getInstance().a(tempModel, ACTION.SHOW);
                            hasShown = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void c(InMobiNativeStrand inMobiNativeStrand) {
                    LogUtils.d(logTag, "-->广告被点击了 onAdImpressed ");
                    // Clicks are not gated by hasShown, so every call sends a CLICK; unlike SHOW,
                    // source, title, image and price are not set here.
                    ADModel tempModel = new ADModel(model);
                    if (tempModel.getForum_id() <= 0) {
                        tempModel.setForum_id(config.aa());
                    }
                    if (tempModel.getTopic_id() <= 0) {
                        tempModel.setTopic_id(config.Y());
                    }
                    ADController.getInstance().a(tempModel, ACTION.CLICK);
                }
            });
            strand.a();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a list holding one AdsModel (ad_id "0", is_sdk 1, with the model's ordinal and
     * position) when a strand exists, or an empty list otherwise. It sends that list as SDK_GET
     * through ADController.b with source "inmobi".
     */
    private void sendStrandAds(ADModel model, ADRequestConfig config, InMobiNativeStrand strand) {
        try {
            List<AdsModel> list = new ArrayList<>();
            if (strand != null) {
                AdsModel adsModel = new AdsModel();
                adsModel.ad_id = "0";
                adsModel.ordinal = model.ordinal;
                adsModel.pos_id = model.position;
                adsModel.is_sdk = 1;
                list.add(adsModel);
            }
            ADModel tempModel = new ADModel(model);
            tempModel.setAds(list);
            tempModel.setSource("inmobi");
            if (tempModel.getForum_id() <= 0) {
                tempModel.setForum_id(config.aa());
            }
            if (tempModel.getTopic_id() <= 0) {
                tempModel.setTopic_id(config.Y());
            }
            ADController.getInstance().b(tempModel, ACTION.SDK_GET);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks the placement id from the integer value of globalConfig.h() and the request's ad id.
     * Values of 1 or below use the first table and 2 uses the second; any other value returns 0.
     * For example, a value of "2" with PREGNANCY_HOME returns the first id in the second table.
     */
    private long getPlacementId(ADRequestConfig config) {
        if (StringUtils.toInt(globalConfig.h()) <= 1) {
            if (config.getAdIdValue() == AD_ID.COMUNITY_HOME.value()) {
                return Long.valueOf("1460120675397");
            } else if (config.getAdIdValue() == AD_ID.TOPIC_DETAIL.value()) {
                // In the first table, TOPIC_DETAIL has two ids, and config.ah() chooses between
                // them.
                return config.ah() ? Long.valueOf("1461007982963") : Long.valueOf("1461448089419");
            }
        } else if (StringUtils.toInt(globalConfig.h()) == 2) {
            if (config.getAdIdValue() == AD_ID.PREGNANCY_HOME.value()) {
                return Long.valueOf("1459246582714");
            } else if (config.getAdIdValue() == AD_ID.COMUNITY_HOME.value()) {
                return Long.valueOf("1462161567991");
            } else if (config.getAdIdValue() == AD_ID.TOPIC_DETAIL.value()) {
                return Long.valueOf("1461901199669");
            }
        }
        // Reached for any combination not listed, for example PREGNANCY_HOME when the config value
        // is 1 or below.
        return 0;
    }
}
