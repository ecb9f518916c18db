/*
 * Requests one native feed ad per call from MMUSDK and passes the outcome to a per-request
 * OnEachSDKLoadListener, and it also reports clicks on such ads to CRController. A request picks a
 * slot id from the configured app id, the model's position and its image style. It then builds
 * MMUFeedProperties around that slot, attaches a listener and hands the properties to the SDK
 * handle fetched from CRController when the manager was built. The listener inspects the first
 * returned entry and, when it passes, wraps the whole list in a TaobaoModel. Early exits and
 * caught exceptions call onSDKLoaded with the second flag false, while every report from inside
 * the listener passes true.
 */
package com.quavolix.crsdk.manager;

import android.app.Activity;
import android.content.Context;

import com.telnenor.config.MMUAdInfo;
import com.telnenor.listener.MMUFeedListener;
import com.telnenor.mobile.sdk.MMUSDK;
import com.telnenor.mobile.sdk.config.MMUFeedProperties;
import com.telnenor.mobile.sdk.config.MmuProperties;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.adapter.model.RecyclerAdapterModel;
import com.quavolix.crsdk.listener.OnEachSDKLoadListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.adsdk.util.EventsUtils;
import com.quavolix.crsdk.view.model.TaobaoModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class TaobaoManager extends BaseManager {

    private static final String TAOBAO_TAG = "TaobaoManager";

    /**
     * Set only in the constructor and never refreshed, so if CRController has no SDK at that
     * moment, every request from this instance reports not loaded.
     */
    private MMUSDK mmuSdk;


    public TaobaoManager( Context context, CRGlobalConfig crGlobalConfig) {
        super(context, crGlobalConfig);
        initSdk();
    }

    private void initSdk() {
        mmuSdk = CRController.getInstance().getMMUSDK();
    }

    /**
     * The parameters are final because the anonymous listener below captures crModel and listener.
     * The result reaches the caller only through listener: either right away on an early exit, or
     * later from the SDK's callback.
     */
    public void requestFeedAds(final CRModel crModel, final CRRequestConfig cRRequestConfig, final AdapterModel adapterModel,
                               final OnEachSDKLoadListener listener) {
        try {
            if (mmuSdk == null) {
                listener.onSDKLoaded("taobao", false, false, null);
                return;
            }
            // An empty slot id means this combination has no slot (for example, app id 2 with the
            // HOME position), so nothing is sent to the SDK.
            String slotid = getSlotId(crModel.getPosition(), crModel.image_style);
            if (StringUtils.isEmpty(slotid)) {
                listener.onSDKLoaded("taobao", false, false, null);
                return;
            }
            // The activity comes from the request config, not from the manager's own context.
            MMUFeedProperties properties = new MMUFeedProperties(cRRequestConfig.getActivity(), slotid);
            properties.a(MmuProperties.ACCT.DATA);
            properties.a(new MMUFeedListener() {
                @Override
                public void a(String s, List<MMUAdInfo> list) {
                    try {
                        // Only the first entry is checked, but the whole list is handed to the
                        // TaobaoModel.
                        if (list != null && list.size() > 0) {
                            MMUAdInfo info = list.get(0);
                            if (info == null) {
                                listener.onSDKLoaded("taobao", true, false, null);
                                return;
                            }
                            // Accepts only info.a values of 1, 2, 3, 9 or 10; any other value,
                            // such as 4, ends as loaded with no content and no model.
                            if (info.a != 1 && info.a != 2 && info.a != 3 && info.a != 9 && info.a != 10) {// 不支持的类型
                                listener.onSDKLoaded("taobao", true, false, null);
                                return;
                            }
                            // hasContent is computed before the image check so that a result
                            // lacking img_url still reports this flag, just with a null model.
                            boolean hasContent = isAdValid(crModel, info);
                            boolean valueAvailable = !StringUtils.isEmpty(info.a("img_url"));
                            if (!valueAvailable) {
                                listener.onSDKLoaded("taobao", true, hasContent, null);
                                return;
                            }
                            // Shifts the ordinal down by one: ordinal 1 gives index 0 and ordinal
                            // 3 gives index 2.
                            int index = crModel.ordinal - 1;
                            TaobaoModel taobaoModel = new TaobaoModel(crModel, index, TaobaoManager.this, list);
                            listener.onSDKLoaded("taobao", true, hasContent, taobaoModel);
                        } else {
                            listener.onSDKLoaded("taobao", true, false, null);
                        }
                    } catch (Exception e) {
                        // A failure while inspecting the result still produces one report, as
                        // loaded with no content, so the listener hears back.
                        listener.onSDKLoaded("taobao", true, false, null);
                        e.printStackTrace();
                    }
                }

                @Override
                public void a(String s, int i) {
                    // This overload always reports loaded with no content, then records a tracking
                    // event with fixed values.
                    listener.onSDKLoaded("taobao", true, false, null);
                    EventsUtils.getInstance().trackEvent(context, "tbwzs", -334, null);
                }

                // Nothing is reported from this overload, so the listener gets no call along this
                // path.
                @Override
                public void a(String s) {

                }
            });
            properties.a(1);
            mmuSdk.a(properties);
        } catch (Exception e) {
            // Covers exceptions from the slot lookup, the property setup and the hand-off to the
            // SDK, all of which report with the second flag false.
            listener.onSDKLoaded("taobao", false, false, null);
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps and sends the same reports as the AdapterModel overload; only the
     * type of the adapter parameter differs.
     */
    public void requestFeedAds(final CRModel crModel, final CRRequestConfig cRRequestConfig, final RecyclerAdapterModel adapterModel,
                               final OnEachSDKLoadListener listener) {
        try {
            if (mmuSdk == null) {
                listener.onSDKLoaded("taobao", false, false, null);
                return;
            }
            String slotid = getSlotId(crModel.getPosition(), crModel.image_style);
            if (StringUtils.isEmpty(slotid)) {
                listener.onSDKLoaded("taobao", false, false, null);
                return;
            }
            MMUFeedProperties properties = new MMUFeedProperties(cRRequestConfig.getActivity(), slotid);
            properties.a(MmuProperties.ACCT.DATA);
            properties.a(new MMUFeedListener() {
                @Override
                public void a(String s, List<MMUAdInfo> list) {
                    try {
                        if (list != null && list.size() > 0) {
                            MMUAdInfo info = list.get(0);
                            if (info == null) {
                                listener.onSDKLoaded("taobao", true, false, null);
                                return;
                            }
                            if (info.a != 1 && info.a != 2 && info.a != 3 && info.a != 9 && info.a != 10) {// 不支持的类型
                                listener.onSDKLoaded("taobao", true, false, null);
                                return;
                            }
                            boolean hasContent = isAdValid(crModel, info);
                            boolean valueAvailable = !StringUtils.isEmpty(info.a("img_url"));
                            if (!valueAvailable) {
                                listener.onSDKLoaded("taobao", true, hasContent, null);
                                return;
                            }
                            int index = crModel.ordinal - 1;
                            TaobaoModel taobaoModel = new TaobaoModel(crModel, index, TaobaoManager.this, list);
                            listener.onSDKLoaded("taobao", true, hasContent, taobaoModel);
                        } else {
                            listener.onSDKLoaded("taobao", true, false, null);
                        }
                    } catch (Exception e) {
                        listener.onSDKLoaded("taobao", true, false, null);
                        e.printStackTrace();
                    }
                }

                @Override
                public void a(String s, int i) {
                    listener.onSDKLoaded("taobao", true, false, null);
                    EventsUtils.getInstance().trackEvent(context, "tbwzs", -334, null);
                }

                @Override
                public void a(String s) {

                }
            });
            properties.a(1);
            mmuSdk.a(properties);
        } catch (Exception e) {
            listener.onSDKLoaded("taobao", false, false, null);
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null ad. Otherwise it calls b() on the ad, then reports a CLICK built
     * from a fresh copy of crModel filled with the ad's title, img_url and promoprice values, so
     * the caller's model keeps its own fields.
     */
    public void reportClick(Activity activity, CRModel crModel, CRRequestConfig cRRequestConfig, MMUAdInfo mmuAdInfo) {
        if (mmuAdInfo != null) {
            try {
                mmuAdInfo.b();
                CRModel clickModel = new CRModel(crModel);
                clickModel.source = "taobao";
                clickModel.title = mmuAdInfo.a("title");
                clickModel.image = mmuAdInfo.a("img_url");
                clickModel.price = mmuAdInfo.a("promoprice");
                // isClicked is set on the original model only after reportAction returns; if b()
                // or the report throws, the model stays unclicked and the exception is only
                // printed.
                CRController.getInstance().reportAction(clickModel, ACTION.CLICK);
                //标记已点击
                crModel.isClicked = true;
                LogUtils.log(TAOBAO_TAG, "-->reportClick title:" + clickModel.title + "-->image:" + clickModel.image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the numeric app id, position and style to a slot id, returning an empty string for any
     * combination not listed. For example, app id "1" with HOME and style 0 gives YOUR_SLOT_ID_2,
     * while the same position with style 3 gives "".
     */
    private String getSlotId(int position, int style) {
        String solt = "";
        // Any app id value of 1 or below uses this table; 2 uses the next one, and every other
        // value yields no slot.
        if (StringUtils.toInt(globalConfig.getAppId()) <= 1) {
            if (position == CR_ID.HOME.value()) {// 首页信息流
                if (style == 5) {
                    solt = "YOUR_SLOT_ID_1";
                } else if (style == 0 || style == 1) {
                    solt = "YOUR_SLOT_ID_2";
                }
            } else if (position == CR_ID.BLOCK_ITEM.value()) {// 专题列表头部
                if (style == 1) {
                    solt = "YOUR_SLOT_ID_3";
                }
            } else if (position == CR_ID.COMUNITY_HOME_FEED.value()) {// 社区信息流
                if (style == 0 || style == 1) {
                    solt = "YOUR_SLOT_ID_4";
                }
            }
        } else if (StringUtils.toInt(globalConfig.getAppId()) == 2) {
            if (position == CR_ID.BLOCK_ITEM.value()) {// 专题列表
                if (style == 1) {
                    solt = "YOUR_SLOT_ID_5";
                }
            } else if (position == CR_ID.COMUNITY_HOME_FEED.value()) {// 社区信息流
                if (style == 0 || style == 1) {
                    solt = "YOUR_SLOT_ID_6";
                }
            } else if (position == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value()) {// 孕期专题
                if (style == 5) {
                    solt = "YOUR_SLOT_ID_7";
                }
            }
        }
        return solt;
    }

}
