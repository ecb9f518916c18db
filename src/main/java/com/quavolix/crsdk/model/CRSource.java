package com.quavolix.crsdk.model;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Who serves an ad (CRModel.source): the ad server itself ("myad"), another ad network through
 * the ad server's API (its content comes in the model), or a third-party SDK that loads the ad on
 * the device. Tells which of them each kind of ad slot can show.
 */
public class CRSource {
    public static final String SOURCE_MYAD = "myad";
    public static final String SOURCE_ADMOB = "admob";
    public static final String SOURCE_TAOBAO = "taobao";
    public static final String SOURCE_BAIDU = "baidu";
    public static final String SOURCE_YOUDAO = "youdao";
    public static final String SOURCE_INMOBI = "inmobi";
    public static final String SOURCE_TENCENT = "tencent";

    /** The SDKs whose ads the app can load. */
    private static final Set<String> SDK_SOURCES = new HashSet<>(Arrays.asList(
            SOURCE_ADMOB, SOURCE_TAOBAO, SOURCE_BAIDU, SOURCE_YOUDAO, SOURCE_INMOBI, SOURCE_TENCENT));
    /** The SDKs whose ads have a feed view (a list item, banner or header). */
    private static final Set<String> FEED_SDK_SOURCES = new HashSet<>(Arrays.asList(
            SOURCE_ADMOB, SOURCE_TAOBAO, SOURCE_BAIDU, SOURCE_YOUDAO, SOURCE_INMOBI));
    /** The SDKs with an open-screen (splash) ad. */
    private static final Set<String> OPEN_SCREEN_SDK_SOURCES = new HashSet<>(Arrays.asList(
            SOURCE_TENCENT, SOURCE_INMOBI));

    public static boolean isSDKSource(String source) {
        return source != null && SDK_SOURCES.contains(source);
    }

    /** Served by the ad server (its own or another network's through it): the model has the ad. */
    public static boolean isAPISource(CRModel model) {
        return model != null && !TextUtils.isEmpty(model.source) && !isSDKSource(model.source);
    }

    /** Another network through the ad server's API: it counts a click or video step only once. */
    public static boolean isCheckClickOnceSource(CRModel model) {
        return isAPISource(model) && !SOURCE_MYAD.equals(model.source);
    }

    /** The app can show the ad: served with its content, or by an SDK it loads. */
    public static boolean isSupported(CRModel model) {
        return isAPISource(model) || (model != null && isSDKSource(model.source));
    }

    /** An SDK picture is stretched over its slot; the ad server's own keep their ratio. */
    public static boolean shouldFitXY(CRModel model) {
        return model != null && isSDKSource(model.source);
    }

    public static boolean isOpenScreenSDKSource(CRModel model) {
        return model != null && OPEN_SCREEN_SDK_SOURCES.contains(model.source);
    }

    private static boolean isFeedSource(CRModel model) {
        return isAPISource(model) || (model != null && FEED_SDK_SOURCES.contains(model.source));
    }

    public static boolean isHomeItemSDKSource(CRModel model) {
        return isFeedSource(model);
    }

    public static boolean isCommunityHomeItemSDKSource(CRModel model) {
        return isFeedSource(model);
    }

    public static boolean isCommunityHomeBannerItemSDKSource(CRModel model) {
        return isFeedSource(model);
    }

    public static boolean isTopicItemSDKSource(CRModel model) {
        return isFeedSource(model);
    }

    public static boolean isTopicBannerItemSDKSource(CRModel model) {
        return isFeedSource(model);
    }

    public static boolean isTopicDetailHeaderSDKSource(CRModel model) {
        return isFeedSource(model);
    }

    public static boolean isTopicDetailItemSDKSource(CRModel model) {
        return isFeedSource(model);
    }

    public static boolean isNewsDetailHeaderSDKSource(CRModel model) {
        return isFeedSource(model);
    }

    public static boolean isNewsDetailItemSDKSource(CRModel model) {
        return isFeedSource(model);
    }

    public static boolean isPregnancyHomeItemSDKSource(CRModel model) {
        return isFeedSource(model);
    }

    public static boolean isPregnancyHomeTopicItemSDKSource(CRModel model) {
        return isFeedSource(model);
    }

    public static boolean isPregnancyTodayItemSDKSource(CRModel model) {
        return isFeedSource(model);
    }
}
