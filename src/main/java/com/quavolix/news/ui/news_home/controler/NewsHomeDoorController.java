/*
 * Holds home-page switches and values that come from server configuration, and lets the rest of
 * the app read them back with defaults. The update methods take a server JSON object and split it
 * into single values. The getters read those values from SharedPreferencesUtil, from
 * NewsDataSaveHelper for layout and web settings, or from OptimizationPBSPManager for the
 * video-first feed values. The holder class at the end builds one shared instance on the first
 * getInstance call. Three update methods take the on/off flag from their boolean argument rather
 * than from the JSON.
 */
package com.quavolix.news.ui.news_home.controler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quavolix.news.ui.news_home.constant.NewsDataSaveHelper;
import com.quavolix.news.ui.news_home.manager.OptimizationPBSPManager;
import com.quavolix.news.ui.news_home.model.NewsHomeTabWebViewModel;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsHomeDoorController {
    private static final String TAG = "NewsHomeDoorController";

    /**
     * 是否显示互动数据
     */
    public boolean isNewsLike() {
        // False until updateFollowLike has stored a value.
        return SharedPreferencesUtil.getBoolean(QuavolixFramework.getContext(), PrefKey.LIKE_KEY, false);
    }

    /**
     * 是否显示关注列表
     */
    public boolean isFollow() {
        return SharedPreferencesUtil.getBoolean(QuavolixFramework.getContext(), PrefKey.FOLLOW_KEY, false);
    }

    /**
     * 保存用户的互动数据
     */
    public void updateFollowLike(JSONObject jsonObject) {
        LogUtils.i(TAG, "saveFollowLikeBindingPhone jsonObject=" + jsonObject.toString());
        JSONObject data = jsonObject.optJSONObject("data");
        // Without a data object both stored flags keep their previous values.
        if (data == null) {
            return;
        }
        // A data object lacking news_follow or news_like writes false, replacing any earlier
        // value.
        SharedPreferencesUtil.saveBoolean(QuavolixFramework.getContext(), PrefKey.FOLLOW_KEY, data.optBoolean("news_follow", false));
        SharedPreferencesUtil.saveBoolean(QuavolixFramework.getContext(), PrefKey.LIKE_KEY, data.optBoolean("news_like", false));
    }

    /**
     * 获取ga的开关
     * //true->ga 打开
     * //false->ga 关闭，但原有的流程该走还是要走
     */
    public boolean isGaSwitch() {
        // Defaults to true, so GA counts as on until the server turns it off.
        return SharedPreferencesUtil.getBoolean(QuavolixFramework.getContext(), PrefKey.GA_SWITCH_KEY, true);
    }

    public void updateGaSwitch(JSONObject jsonObject) {
        // A missing status key saves true.
        SharedPreferencesUtil.saveBoolean(QuavolixFramework.getContext(), PrefKey.GA_SWITCH_KEY, jsonObject.optBoolean("status", true));
    }

    public void setWebOpenHardware(Context context, boolean isOpen) {
        // This flag lives in NewsDataSaveHelper's data_saver store, not under
        // SharedPreferencesUtil like most values here.
        NewsDataSaveHelper.getInstance(context).setWebOpenHardware(isOpen);
    }

    private void setShareDisable(Context context, boolean status) {
        SharedPreferencesUtil.saveBoolean(context, DISABLE_SHARE, status);
    }

    public void  setTataquanCardInfo(Context context, String json){
        // SharedPreferencesUtil's save methods take arguments in different orders: saveBoolean is
        // context, key, value, while saveString and saveInt are key, value, context and saveLong
        // is key, context, value.
        SharedPreferencesUtil.saveString(TATAQUAN_CARD_INFO, json, context);
    }

    public String getTataquanCardInfo(Context context) {
        return SharedPreferencesUtil.getString(TATAQUAN_CARD_INFO, context);
    }

    public void setTataquanPoint(Context context, boolean status){
        SharedPreferencesUtil.saveBoolean(context, TATAQUAN_POINT, status);
    }

    public void setTataquanPublish(Context context, boolean status){
        SharedPreferencesUtil.saveBoolean(context, TATAQUAN_PUSBLISH, status);
    }

    private void setTataquanPointInterval(Context context, int interval){
        SharedPreferencesUtil.saveInt(TATAQUAN_POINT_INTERVAL, interval, context);
    }

    public void setTataquanPointSaveTime(long time){
        SharedPreferencesUtil.saveLong(TATAQUAN_POINT_SAVE_TIME, QuavolixFramework.getContext(), time);
    }

    public long getTataquanPointSaveTime(){
        long defaultTime = 0L;
        // Returns 0 before any save, which makes shouldShowTataquanPoint treat the red dot as long
        // overdue.
        return SharedPreferencesUtil.getLong(TATAQUAN_POINT_SAVE_TIME, QuavolixFramework.getContext(), defaultTime);
    }

    public boolean isShareDisabled(Context context) {
        // False until updateShareDisable stores a status.
        return SharedPreferencesUtil.getBoolean(context, DISABLE_SHARE, false);
    }

    private void setCommunityBottomContentType(Context context, int type) {
        SharedPreferencesUtil.saveInt(COMMUNITY_BOTTOM_CONTENT_TYPE, type, context);
    }

    public int getCommunityBottomContentType(Context mContext) {
        // Defaults to 1 only until updateHomeConfig writes yq_bottom_content.
        return SharedPreferencesUtil.getInt(COMMUNITY_BOTTOM_CONTENT_TYPE, mContext, 1);
    }

    /**
     * 新资讯是否开启缓存策略
     */
    public boolean isFeedsCacheStatus() {
        return SharedPreferencesUtil.getBoolean(QuavolixFramework.getContext(), FEEDS_CACHE_STATUS, false);
    }

    /**
     * 设置新资讯缓存策略的开关
     */
    public void setFeedsCacheStatus(Context context, boolean status) {
        SharedPreferencesUtil.saveBoolean(context, FEEDS_CACHE_STATUS, status);
    }

    /**
     * 首页资讯缓存策略值
     */
    public int getRecommFeedsCache() {
        return SharedPreferencesUtil.getInt(FEEDS_CACHE_RECOMM_FEEDS, QuavolixFramework.getContext(), 0);
    }

    /**
     * 首页资讯缓存策略值
     */
    public void setRecommFeedsCache(int cache) {
        SharedPreferencesUtil.saveInt(FEEDS_CACHE_RECOMM_FEEDS, cache, QuavolixFramework.getContext());
    }

    /**
     * 视频资讯缓存策略值
     */
    public int getVideoFeedsCache() {
        return SharedPreferencesUtil.getInt(FEEDS_CACHE_VIDEO_FEEDS, QuavolixFramework.getContext(), 0);
    }

    /**
     * 视频资讯缓存策略值
     */
    public void setVideoFeedsCache(int cache) {
        SharedPreferencesUtil.saveInt(FEEDS_CACHE_VIDEO_FEEDS, cache, QuavolixFramework.getContext());
    }

    public int getIconViewType(Context mContext) {
        // The default 1 applies only before updateHomeConfig has run; after that a missing
        // icon_view key has been stored as 0 by optInt.
        return SharedPreferencesUtil.getInt(ICON_VIEW_TYPE, mContext, 1);
    }

    private void setIconViewType(Context context, int type) {
        SharedPreferencesUtil.saveInt(ICON_VIEW_TYPE, type, context);
    }

    public int getImageType(Context context) {
        // Same pattern: 1 until updateHomeConfig stores img_type, where a missing key becomes 0.
        return SharedPreferencesUtil.getInt(IMAGE_TYPE, context, 1);
    }

    private void setImageType(Context context, int type) {
        SharedPreferencesUtil.saveInt(IMAGE_TYPE, type, context);
    }

    public void updateUnused(Context context, JSONObject optJSONObject, boolean status) {

    }

    /**
     * 是否优先展示视频类型资讯
     */
    public boolean isVideoFeedsStatus(Context context) {
        // OptimizationPBSPManager reads with a context, but its save methods below take none.
        return OptimizationPBSPManager.getInstance().getBoolean(context, KEY_VIDEO_FEEDS_STATUS);
    }

    /**
     * 修改是否优先推送视频的开关
     */
    private void setVideoFeedsStatus(Context context, boolean status) {
        OptimizationPBSPManager.getInstance().saveBoolean(KEY_VIDEO_FEEDS_STATUS, status);
    }

    public int getVideoFeedsValue(Context context) {
        // Written only by updateVideoFeeds or setVideoFeedsValue.
        return OptimizationPBSPManager.getInstance().getInt(context, KEY_VIDEO_FEEDS_VALUE);
    }

    public void updateVideoFeeds(final Context context, JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        // The switch comes from the top-level status, missing meaning false, while the value comes
        // from data.value; without data the previous value is kept.
        setVideoFeedsStatus(context, jsonObject.optBoolean("status"));
        if (data != null) {
            setVideoFeedsValue(context, data.optInt("value"));
        }
    }

    public void setVideoFeedsValue(Context context, int value) {
        OptimizationPBSPManager.getInstance().saveInt(KEY_VIDEO_FEEDS_VALUE, value);
    }

    public int getTitleBarAbTest(Context mContext, int type) {
        // The view type is appended to the key, so type 2 reads home_title_bar_ab_test2; 0 when
        // unset.
        return SharedPreferencesUtil.getInt(HOME_TITLE_BAR_AB_TEST + type, mContext, 0);
    }

    private void setTitleBarAbTest(Context context, int type, int status) {
        SharedPreferencesUtil.saveInt(HOME_TITLE_BAR_AB_TEST + type, status, context);
    }

    /**
     * Tab内嵌webView配置启用开关
     */
    public boolean isTabWebViewStatus(Context mContext) {
        return SharedPreferencesUtil.getBoolean(mContext, HOME_TAB_WEBVIEW_STATUS, false);
    }

    private void setTabWebViewStatus(Context context, boolean tabWebViewStatus) {
        SharedPreferencesUtil.saveBoolean(context, HOME_TAB_WEBVIEW_STATUS, tabWebViewStatus);
    }

    /**
     * Tab内嵌webView配置信息
     */
    public String getTabWebViewInfo(Context mContext) {
        // Holds the raw JSON array text written by updateTabWebView.
        return SharedPreferencesUtil.getString(HOME_TAB_WEBVIEW_INFO, mContext);
    }

    /**
     * 获取用于比对数据的
     */
    public HashMap<Integer, NewsHomeTabWebViewModel> getTabWebViewModels() {
        // Parses the stored array with fastjson and indexes models by getPos; null entries are
        // skipped, a later model with the same position replaces an earlier one, and with no
        // stored text the map is empty rather than null.
        HashMap<Integer, NewsHomeTabWebViewModel> models = new HashMap<>();
        String tabWebViewInfo = getTabWebViewInfo(QuavolixFramework.getContext());
        if (!StringUtil.isEmptyString(tabWebViewInfo)) {
            List<NewsHomeTabWebViewModel> list = JSON.parseArray(tabWebViewInfo, NewsHomeTabWebViewModel.class);
            if (list != null && list.size() > 0) {
                list.size();
                for (NewsHomeTabWebViewModel model : list) {
                    if (model != null) {
                        models.put(model.getPos(), model);
                    }
                }
            }
        }
        return models;
    }

    private void setTabWebViewInfo(Context context, String tabWebViewInfo) {
        SharedPreferencesUtil.saveString(HOME_TAB_WEBVIEW_INFO, tabWebViewInfo, context);
    }

    public boolean isShow(){
        // Defaults to true, so the top search box shows until a false value is saved.
        return SharedPreferencesUtil.getBoolean(QuavolixFramework.getContext(), HOME_NEW_INDEX_TOP_SEARCH_BOX, true);
    }

    public boolean isTataquanPoint(Context context){
        return SharedPreferencesUtil.getBoolean(context, TATAQUAN_POINT, false);
    }

    public boolean isTataquanPublish(Context context){
        return SharedPreferencesUtil.getBoolean(context, TATAQUAN_PUSBLISH, false);
    }

    public int getTataquanPointInterval(Context context){
        // Seconds, as converted to milliseconds in shouldShowTataquanPoint; 0 when unset.
        return SharedPreferencesUtil.getInt(TATAQUAN_POINT_INTERVAL, context, 0);
    }

    /**
     * 红点开启且距上次存储时间已超过显示间隔(秒)时返回true
     */
    public boolean shouldShowTataquanPoint() {
        if (!isTataquanPoint(QuavolixFramework.getContext())) {
            // With the red dot switched off nothing else is checked.
            return false;
        }
        long saveTime = getTataquanPointSaveTime();
        // The 1000L literal makes the multiplication long, so a large seconds value does not
        // overflow int; 3600 seconds gives 3,600,000 ms.
        long interval = getTataquanPointInterval(QuavolixFramework.getContext()) * 1000L;
        long elapsed = System.currentTimeMillis() - saveTime;
        // Trace: interval 3600 s and a save 2 hours ago give elapsed 7,200,000, which exceeds
        // 3,600,000, so true; a save time in the future gives a negative elapsed and false.
        return 0L < elapsed && elapsed > interval;
    }

    private void setTopSearchBox(Context context, boolean status){
        // Writes with the global framework context; the context parameter is not used.
        SharedPreferencesUtil.saveBoolean(QuavolixFramework.getContext(), HOME_NEW_INDEX_TOP_SEARCH_BOX, status);
    }

    public void updateTataquanPoint(Context context, JSONObject jsonObject, boolean isCacheData){
        try{
            // The red-dot switch is the isCacheData argument, not a JSON field; only the interval
            // comes from data.
            setTataquanPoint(context, isCacheData);
            JSONObject data = jsonObject.optJSONObject("data");
            if(data != null){
                setTataquanPointInterval(context, StringUtil.optInteger(data, "interval"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updateTopSearchBox(Context context, JSONObject jsonObject, boolean isCacheData){
        try{
            // Stores the isCacheData argument as the search-box switch; the JSON object is not
            // read.
            setTopSearchBox(context, isCacheData);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /***
     * 保存首页配置
     */
    public void updateHomeConfig(Context mContext, JSONObject jsonObject, boolean isCacheData) {
        try {
            // Without a data object nothing is written.
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                NewsDataSaveHelper dataSave = NewsDataSaveHelper.getInstance(mContext);
                int communityHomeYdata = StringUtil.optInteger(data, "circle_home_ydata");
                int type = StringUtil.optInteger(data, "type");
                // type is stored as home_show_style in data_saver, replacing NewsDataSaveHelper's
                // default of 3.
                dataSave.setHomeShowStyle(type);
                // A few fields use plain optInt, which gives 0 for a missing key, while the rest
                // go through StringUtil.optInteger.
                int timeView = data.optInt("time_view");
                dataSave.setHomeTimeView(timeView);
                int bottomContent = StringUtil.optInteger(data, "bottom_content");
                dataSave.setHomeBottomContent(bottomContent);
                int splitBar = StringUtil.optInteger(data, "split_bar");
                dataSave.setHomeSplitBar(splitBar);
                int feedbackButton = StringUtil.optInteger(data, "feedback_button");
                dataSave.setHomeFeedbackButton(feedbackButton);
                int communityBottomContentType = StringUtil.optInteger(data, "yq_bottom_content");
                // yq_bottom_content goes to this controller's own store, not to data_saver like
                // the preceding fields.
                setCommunityBottomContentType(mContext, communityBottomContentType);
                int imgType = data.optInt("img_type");
                setImageType(mContext, imgType);
                int iconViewType = data.optInt("icon_view");
                setIconViewType(mContext, iconViewType);

                int refreshInterval = data.optInt("refresh_interval");
                // The int from refresh_interval is widened to long for storage.
                dataSave.setHomeNewsRefreshInterval(refreshInterval);
                int newsViewpagerNewStyle = StringUtil.optInteger(data, "news_viewpager_none");
                // news_viewpager_none is saved as the home pager position type.
                dataSave.setHomePagerPositionType(newsViewpagerNewStyle);

                // Each code in new_type_710 goes to its own title-bar index: jq to 0, hy to 1, by
                // to 2, lm to 3.
                JSONObject jsonObject_710 = StringUtil.optJsonObject(data, "new_type_710");
                if (jsonObject_710 != null) {
                    int jqhome_jq = StringUtil.optInteger(jsonObject_710, "jq");
                    setTitleBarAbTest(mContext, 0, jqhome_jq);
                    int jqhome_by = StringUtil.optInteger(jsonObject_710, "by");
                    setTitleBarAbTest(mContext, 2, jqhome_by);
                    int jqhome_hy = StringUtil.optInteger(jsonObject_710, "hy");
                    setTitleBarAbTest(mContext, 1, jqhome_hy);
                    int jqhome_lm = StringUtil.optInteger(jsonObject_710, "lm");
                    setTitleBarAbTest(mContext, 3, jqhome_lm);
                }
            }
        } catch (Exception e) {
            // An exception skips the remaining writes but keeps those already made, so a partial
            // configuration can remain stored.
            e.printStackTrace();
        }
    }

    /**
     * 启用tab内嵌webView
     */
    public void updateTabWebView(final Context context, JSONObject jsonObject, boolean isCacheData) {
        try {
            // The enable switch is the isCacheData argument; data must be a JSON array, stored as
            // text for getTabWebViewModels.
            setTabWebViewStatus(context, isCacheData);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            // When data is absent or not an array, the earlier stored info is kept.
            if (jsonArray != null) {
                setTabWebViewInfo(context, jsonArray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享开关
     */
    public void updateShareDisable(Context context, JSONObject jsonObject, boolean isCacheData) {
        // A null object leaves the setting unchanged; a missing status stores false.
        if (jsonObject == null) {
            return;
        }
        setShareDisable(context, jsonObject.optBoolean("status"));
    }

    /**
     * Keys for the follow, like and GA switches, all stored through SharedPreferencesUtil.
     */
    private static class PrefKey {

        //关注和互动用户key
        private static final String FOLLOW_KEY = "news_follow";
        private static final String LIKE_KEY = "news_like";
        //GA的开关KEY
        private static final String GA_SWITCH_KEY = "news_ga_switch";
    }

    public static final String TATAQUAN_CARD_INFO = "index_tataquan_card_info";
    public static final String TATAQUAN_POINT = "index_tataquan_point";//他说圈红点
    public static final String TATAQUAN_POINT_INTERVAL = "index_tataquan_point_interval";//他说圈红点显示间隔
    public static final String TATAQUAN_POINT_SAVE_TIME = "index_tataquan_point_save_time";//他说圈红点显示存储时间
    public static final String TATAQUAN_PUSBLISH = "index_tataquan_publish";//他说圈发布帖子红点
    /**
     * 新资讯是否开启缓存策略
     */
    private final String FEEDS_CACHE_STATUS = "KEY_FEEDS_CACHE_STATUS";//是否开启缓存策略
    private final String FEEDS_CACHE_RECOMM_FEEDS = "feeds_cache_recomm_feeds";//首页资讯缓存时间
    private final String FEEDS_CACHE_VIDEO_FEEDS = "feeds_cache_video_feeds";//视频资讯缓存时间
    private final String COMMUNITY_BOTTOM_CONTENT_TYPE = "community_feeds_bottom_content_type";//社區底部内容類型
    /**
     * 是否优先展示视频类型，true便是，false不是
     */
    private final String KEY_VIDEO_FEEDS_STATUS = "KEY_VIDEO_FEEDS_STATUS";
    /**
     * 优先展示视频的配置值
     */
    private final String KEY_VIDEO_FEEDS_VALUE = "KEY_VIDEO_FEEDS_VALUE";
    /**
     * 圖標顯示 位置
     */
    private final String ICON_VIEW_TYPE = "home_feeds_icon_view_type";

    /**
     * 圖片顯示 位置
     */
    private final String IMAGE_TYPE = "home_feeds_image_type";
    private static final String DISABLE_SHARE = "home_share_disable";

    /**
     * 首页标题栏的测试
     */
    private final String HOME_TITLE_BAR_AB_TEST = "home_title_bar_ab_test";
    /**
     * 首页Tab内嵌webView配置信息
     */
    private final String HOME_TAB_WEBVIEW_INFO = "news_home_tab_webview_info";
    /**
     * 首页Tab内嵌webView配置启用开关
     */
    private final String HOME_TAB_WEBVIEW_STATUS = "news_home_tab_webview_status";

    private final String HOME_NEW_INDEX_TOP_SEARCH_BOX = "new_home_index_top_search_box";

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so INSTANCE is
     * created lazily and only once.
     */
    private static class NewsHomeDoorControllerHodler {
        private static final NewsHomeDoorController INSTANCE = new NewsHomeDoorController();
    }

    public static NewsHomeDoorController getInstance() {
        return NewsHomeDoorControllerHodler.INSTANCE;

    }
}
