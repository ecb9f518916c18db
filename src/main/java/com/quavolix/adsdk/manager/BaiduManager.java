/*
 * Requests native feed ads from the Baidu SDK and shows them in a feed list at slot model.ordinal
 * − 1. The constructor starts the SDK with an app key chosen by tier, and loadFeedsAd sends a
 * BaiduNative request for a placement id chosen the same way. On a non-empty load, the ad content
 * is reported and the response list goes into the adapter model's ad map. A listener then renders
 * TopicDetailItemADView for the TOPIC_DETAIL id and sends one round of SHOW reports.
 * reportAdsLoaded sends SDK_GET with ad ids read by reflection in getAdId.
 */
package com.quavolix.adsdk.manager;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdView;
import com.baidu.mobads.interfaces.IXAdInstanceInfo;
import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.adapter.FeedsAdapter;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.model.AD_ID;
import com.quavolix.adsdk.model.AdapterModel;
import com.quavolix.adsdk.model.AdsModel;
import com.quavolix.adsdk.view.TopicDetailItemADView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BaiduManager extends BaseManager {

    /**
     * Context used for SDK setup, the tier toast and the ad views built inside adapter callbacks.
     */
    Context context4;

    private ADGlobalConfig globalConfig;

    /**
     * SDK setup runs from the constructor, so globalConfig and context4 must be assigned before
     * initSdk, because getAppKey reads both.
     */
    public BaiduManager(Context context, ADGlobalConfig config) {
        super(context);
        context4 = context;
        this.globalConfig = config;
        initSdk();
    }

    private void initSdk() {
        // 初始化百度广告SDK
        AdView.a(context4, getAppKey());
    }

    /**
     * Returns the key only when the tier is 1 or below. For any higher tier it returns an empty
     * string and also shows a short toast on context4.
     */
    private String getAppKey() {
        String appKey = "";
        if (StringUtils.toInt(globalConfig.getTier()) <= 1) {
            appKey = "YOUR_BAIDU_APP_ID";
        } else {
            Toast.makeText(context4, "获取百度广告位为空", Toast.LENGTH_SHORT).show();
        }
        return appKey;
    }


    /**
     * Placement id only for tier 1 or below; any higher tier gets an empty string. The int tier is
     * widened to double for the comparison, which gives the same result as comparing with 1.
     */
    private String getPlaceId() {
        String placeId = "";
        if (StringUtils.toInt(globalConfig.getTier()) <= 1.0) {
            placeId = "YOUR_BAIDU_PLACE_ID";
        }
        return placeId;
    }


    /**
     * Shared across every load on this manager. It is cleared before each listener is installed
     * and set after the first matching onViewShow, so later show events for the slot send no
     * reports.
     */
    boolean adShown = false;
    private static final String TAG = "BaiduManager";

    /**
     * Sends an asynchronous native-ad request, and all results are handled in the network
     * listener. The SDK is given the activity from the request config, while the ad views use
     * context4.
     */
    public void loadFeedsAd(final ADModel model, final ADRequestConfig adRequestConfig, final AdapterModel adapterModel) {
        try {
            BaiduNative baidu = new BaiduNative(adRequestConfig.getActivity(), getPlaceId(),
                    new BaiduNative.BaiduNativeNetworkListener() {

                        @Override
                        public void onNativeFail(NativeErrorCode arg0) {
                            LogUtils.debug(TAG, "-->获取广告失败 onNativeFail :" + arg0);
                            // A failed request still reports SDK_GET, with an empty ad list
                            // because null is passed.
                            reportAdsLoaded(model, adRequestConfig, null);
                        }

                        @Override
                        public void onNativeLoad(final List<NativeResponse> datas) {
                            LogUtils.debug(TAG, "-->获取广告成功 onNativeLoad success ");
                            // A null or empty result returns here without reporting SDK_GET,
                            // unlike the failure path.
                            if (datas != null && datas.size() != 0) {
                                reportNativeAds(model, datas);
                            } else {
                                LogUtils.debug(TAG, "-->获取成功,但是没有广告");
                                return;
                            }
                            // Without a usable adapter model the ads are still reported as loaded
                            // below, but they are never shown.
                            if (adapterModel != null && adapterModel.getAdapter() != null && adapterModel.getAdMap() != null) {
                                // Ordinal 0 has no zero-based slot, and this return also skips the
                                // reportAdsLoaded call at the end.
                                if (model.ordinal == 0) {
                                    return;
                                }
                                adShown = false;
                                // The whole response list is stored under a zero-based key, so
                                // ordinal 2 maps to key 1.
                                adapterModel.getAdMap().put(model.ordinal - 1, datas);
                                adapterModel.getAdapter().setViewImplementListener(new FeedsAdapter.ViewImplementListener() {
                                    @Override
                                    public View createView(FeedsAdapter adapter, int ordinal, Object... objects) {
                                        try {
                                            if (ordinal == model.ordinal - 1) {
                                                // Only TOPIC_DETAIL renders the ads; any other id at
                                                // the slot gets an empty View, and other ordinals
                                                // get null.
                                                if (adRequestConfig.getAdIdValue() == AD_ID.TOPIC_DETAIL.value()) {
                                                    TopicDetailItemADView topicDetailItemADView = new TopicDetailItemADView(context4, adRequestConfig, model.image_style);
                                                    topicDetailItemADView.bindBaiduAd(ordinal, adapterModel.getAdapter(), datas, model, BaiduManager.this);
                                                    return topicDetailItemADView.getRootView();
                                                }
                                                return new View(context4);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }

                                    @Override
                                    public void onViewShow(View v, int ordinal, Object object) {
                                        try {
                                            // On the first show of the slot, each response gets
                                            // its own SHOW report. The report is built from a copy
                                            // of the model with source baidu, id "0" and the
                                            // original price. Forum and topic ids are filled from
                                            // the config when they are not positive. mData.a is
                                            // then called with the shown view.
                                            if (ordinal == model.ordinal - 1 && !adShown) {
                                                for (NativeResponse mData : datas) {
                                                    ADModel newOne = new ADModel(model);
                                                    if (newOne.getForum_id() <= 0) {
                                                        newOne.setForum_id(adRequestConfig.getForumId());
                                                    }
                                                    if (newOne.getTopic_id() <= 0) {
                                                        newOne.setTopic_id(adRequestConfig.getTopicId());
                                                    }
                                                    newOne.source = "baidu";
                                                    newOne.title = mData.a();
                                                    newOne.image = mData.d();
                                                    newOne.id = "0";
                                                    newOne.price = model.price;
                                                    ADController.getInstance().reportAction(newOne, ACTION.SHOW);
                                                    mData.a(v);
                                                }
                                                adShown = true;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                adapterModel.getAdapter().notifyDataSetChanged();
                            }
                            reportAdsLoaded(model, adRequestConfig, datas);
                        }

                    });
            // RequestParameters.Builder使用完成请调用build()产生一个RequestParameters
            baidu.makeRequest(new RequestParameters.Builder().a(true).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the response's declared field named a by reflection, casts it to IXAdInstanceInfo and
     * joins two of its values with an underscore. Returns "0" when no such field exists or when
     * any step throws, such as a null field value or a failed cast.
     */
    public String getAdId(NativeResponse nativeResponse) {
        try {
            // 通过反射读取NativeResponse内部的广告实例信息
            Field[] allField = nativeResponse.getClass().getDeclaredFields();
            for (Field field : allField) {
                if (field.getName().equals("a")) {
                    field.setAccessible(true);
                    IXAdInstanceInfo iXAdInstanceInfo = (IXAdInstanceInfo) field.get(nativeResponse);
                    String id = iXAdInstanceInfo.al() + "_" + iXAdInstanceInfo.a();
                    LogUtils.debug(TAG, "百度广告ID:" + id);
                    return id;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Builds one AdsModel per response, holding the id from getAdId, the model's ordinal and
     * position, and is_sdk set to 1. A null list gives no entries, which is how failures are
     * reported. The SDK_GET report uses a copy of the model with source baidu, and forum and topic
     * ids are filled from the config when not positive.
     */
    private void reportAdsLoaded(ADModel model, ADRequestConfig config, List<NativeResponse> datas) {
        try {
            List<AdsModel> currentAds = new ArrayList<AdsModel>();
            if (datas != null) {
                for (NativeResponse nativeResponse : datas) {
                    AdsModel adsModel = new AdsModel();
                    adsModel.ad_id = getAdId(nativeResponse);
                    adsModel.ordinal = model.ordinal;
                    adsModel.pos_id = model.position;
                    adsModel.is_sdk = 1;
                    currentAds.add(adsModel);
                }
            }
            ADModel adModel = new ADModel(model);
            adModel.setAds(currentAds);
            adModel.setSource("baidu");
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

}
