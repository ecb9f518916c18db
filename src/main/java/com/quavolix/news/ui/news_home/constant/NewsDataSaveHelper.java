/*
 * Reads and writes news-home settings in one preference store named data_saver, through the
 * getInt, putLong and similar helpers of its base class. Many keys get the current user id, and
 * some the app version code, appended, so each user keeps separate values and some values start
 * over after an app update. Besides layout and first-use flags, it keeps per-news recommend
 * request times and a comma-separated list of read recommendation ids, which is reloaded from
 * storage before each change or check.
 */
package com.quavolix.news.ui.news_home.constant;

import android.annotation.SuppressLint;
import android.content.Context;

import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.io.PrefBase;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.StringUtils;

public class NewsDataSaveHelper extends PrefBase {
    public static final String DATA_SAVER_NAME = "data_saver";// 数据存储
    private static NewsDataSaveHelper instance;
    Context localContext;

    public NewsDataSaveHelper(Context context) {
        super(context);
    }

    /**
     * The first call creates the instance from the application context and points it at
     * data_saver; later calls return it and ignore their context argument.
     */
    public static NewsDataSaveHelper getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new NewsDataSaveHelper(context);
            instance.setPrefName(DATA_SAVER_NAME);
        }
        return instance;
    }

    public long getRefreshInterval(){
        return getLong("home_news_refresh_interval", 0);
    }

    private int getCurrentUserId() {
        // Uses the context field inherited from the base class; keys built from this value change
        // when the logged-in user changes.
        return BeanManager.getInstance().getUserId(context);
    }

    public long getLastCategoryClickTime() {
        long defValue = 0;
        // The id is appended with no separator, so user 42 reads key
        // NEWS_HOME_LAST_CATEGORY_CLICK_TIME42; returns 0 when nothing is stored.
        return getLong(PrefKey.NEWS_HOME_LAST_CATEGORY_CLICK_TIME + getCurrentUserId(), defValue);
    }

    public long getLastCategoryTime() {
        long defValue = 0;
        return getLong(PrefKey.NEWS_HOME_LAST_CATEGORY_TIME + getCurrentUserId(), defValue);
    }

    public int getShowStyle(){
        // Falls back to 3 until a style has been saved, for example by the home config update.
        return getInt("home_show_style",3);
    }

    public int getTimeView(){
        return getInt("home_time_view",0);
    }

    public int getSplitBar(){
        return getInt("home_split_bar",0);
    }

    public long getLastRequestTime() {
        long defValue = 0;
        // Key is prefix, version code, then user id; for version 120 and user 7 it is
        // NEWS_HOME_LAST_REQUEST_TIME1207, so a new app version starts from 0.
        return getLong(PrefKey.NEWS_HOME_LAST_REQUEST_TIME + PackageUtil.getVersionCode(context) + getCurrentUserId(), defValue);
    }

    public boolean isFirstUseNet() {
        return getBoolean(PrefKey.IS_FIRST_USE_NET, false);
    }

    public void setFirstUseNet(boolean isFirstUseNet) {
        putBoolean(PrefKey.IS_FIRST_USE_NET, isFirstUseNet);
    }

    public boolean isCommunityFirstUseNet() {
        return getBoolean(PrefKey.COMMUNITY_FIRST_USE_NET, false);
    }

    public void setCommunityFirstUseNet(boolean isFirstUseNet) {
        putBoolean(PrefKey.COMMUNITY_FIRST_USE_NET, isFirstUseNet);
    }

    public boolean isShowedNextVideo() {
        return getBoolean(PrefKey.IS_SHOWED_NEXT_VIDEO, false);
    }


    public void setShowedNextVideo(boolean isShowedNextVideo) {
        putBoolean(PrefKey.IS_SHOWED_NEXT_VIDEO, isShowedNextVideo);
    }

    public boolean isShowedAutoPlayNextVideo() {
        return getBoolean(PrefKey.IS_SHOWED_AUTO_PLAY_NEXT_VIDEO, false);
    }

    public void setShowedAutoPlayNextVideo(boolean isShowedNextVideo) {
        putBoolean(PrefKey.IS_SHOWED_AUTO_PLAY_NEXT_VIDEO, isShowedNextVideo);
    }

    public void setHomeShowStyle(int pos) {
        putInt("home_show_style",pos);
    }

    public void setHomeTimeView(int pos) {
        putInt("home_time_view",pos);
    }

    public void setHomeBottomContent(int pos) {
        putInt("home_bottom_content",pos);
    }

    public int getHomeBottomContent() {
        return getInt("home_bottom_content",1);
    }

    public void setHomeSplitBar(int pos) {
        putInt("home_split_bar",pos);
    }

    public void setHomeFeedbackButton(int pos) {
        putInt("home_feedback_button",pos);
    }

    public int getHomeFeedbackButton() {
        return getInt("home_feedback_button",0);
    }

    public void setHomePagerPositionType(int type) {
        putInt("home_pager_position_type",type);
    }

    public int getHomePagerPositionType() {
        return getInt("home_pager_position_type",0);
    }

    public void setHomeNewsRefreshInterval(long itnerval) {
        putLong("home_news_refresh_interval",itnerval);
    }

    public void setHomeFirstRequest(String key,int reuqest){
        // The caller's key is appended to the prefix, so each key keeps its own counter; missing
        // entries read as 0 in the getter below.
        putInt("home_first_request"+key,reuqest);
    }

    public int getHomeFirstRequest(String key){
        return getInt("home_first_request"+key,0);
    }

    private static class PrefKey {
        // 最近点击栏目记录
        private static final String NEWS_HOME_LAST_CATEGORY_CLICK_TIME = "NEWS_HOME_LAST_CATEGORY_CLICK_TIME";
        // 最近栏目的记录时间
        private static final String NEWS_HOME_LAST_CATEGORY_TIME = "NEWS_HOME_LAST_CATEGORY_TIME";
        // 最近一次请求栏目列表的记录时间
        private static final String NEWS_HOME_LAST_REQUEST_TIME = "NEWS_HOME_LAST_REQUEST_TIME";
        // 是否第一次使用流量
        private static final String IS_FIRST_USE_NET = "is_first_use_net";
        // 首页社区第一次使用流量
        private static final String COMMUNITY_FIRST_USE_NET = "community_first_use_net";
        private static final String IS_SHOWED_NEXT_VIDEO = "is_showed_next_video";
        // 是否已经显示过Ta说连播视频自动播放的弹框
        private static final String IS_SHOWED_AUTO_PLAY_NEXT_VIDEO = "is_showed_auto_play_next_video";
    }

    private static final String NEWS_WEB_OPEN_HARDWARE = "NEWS_WEB_OPEN_HARDWARE";

    public void setWebOpenHardware(boolean isOpen) {
        putBoolean(NEWS_WEB_OPEN_HARDWARE, isOpen);
    }

    public boolean isWebOpenHardware() {
        return getBoolean(NEWS_WEB_OPEN_HARDWARE, false);
    }

    public void setRecommendNewsTopicRequestTime(String topicTimes, int newsId) {
        // Stored per news id and user, as a string; the getter returns "0" when absent.
        putString("recommend_news_topic_request_time" + newsId + getCurrentUserId(), topicTimes);
    }

    public String getRecommendNewsTopicRequestTime(int newsId) {
        return getString("recommend_news_topic_request_time" + newsId + getCurrentUserId(), "0");
    }

    public void setRecommendRequestTime(String times, int newsId) {
        putString("recommend_request_time" + newsId + getCurrentUserId(), times);
    }

    public String getRecommendRequestTime(int newsId) {
        return getString("recommend_request_time" + newsId + getCurrentUserId(), "0");
    }

    public void clearRecommendTimes(int newsId) {
        // Resets both request times for this news id and the current user.
        setRecommendRequestTime(StringUtils.valueOf(0), newsId);
        setRecommendNewsTopicRequestTime(StringUtils.valueOf(0), newsId);
    }

    /**
     * In-memory copy of the stored read list, a comma-separated string of bracketed ids such as
     * [5],[12]; the mark and check methods reload it first.
     */
    private String readedRecommend = "";

    @SuppressLint("DefaultLocale")
    public void markRecommendReaded(int newsId) {
        loadReadedRecommend();
        // Brackets mark id edges, so checking 1 looks for [1] and does not match inside [12];
        // indexOf treats the text literally despite the variable name.
        String regex = String.format("[%d]", newsId);
        if (readedRecommend.indexOf(regex) >= 0) {
            // Already recorded ids are not added again, so the list holds each id once.
            return;
        }
        if (readedRecommend.trim().length() == 0) {
            readedRecommend = regex;
        } else {
            // Trace: an empty list becomes [5] on marking 5, then [5],[12] on marking 12, and is
            // then written back.
            readedRecommend = readedRecommend + "," + regex;
        }
        saveReadedRecommend();
    }

    @SuppressLint("DefaultLocale")
    public boolean isRecommendReaded(int newsId) {
        loadReadedRecommend();
        // An empty stored list means nothing has been read.
        if (StringUtils.isEmpty(readedRecommend)) {
            return false;
        } else {
            return containsRecommendId(readedRecommend,newsId);
        }
    }

    public boolean containsRecommendId(String content,int newsId){
        String regex = String.format("[%d]", newsId);
        return content.indexOf(regex) >= 0;
    }

    public String loadReadedRecommend() {
        // Key is prefix, user id, then version code, so each user has a separate list and an app
        // update starts an empty one; the loaded value is also returned.
        readedRecommend = getString("home_readed_recommend_" + getCurrentUserId() + PackageUtil.getVersionCode(context), "");
        return readedRecommend;
    }

    public void saveReadedRecommend() {
        // Skips the write when the in-memory list is null.
        if (readedRecommend != null) {
            putString("home_readed_recommend_" + getCurrentUserId() + PackageUtil.getVersionCode(context), readedRecommend);
        }
    }

    public int getTataTabFirstRequest(){
        return getInt("home_tata_tab_first_request",0);
    }

    public void setTataTabFirstRequest(int request){
        putInt("home_tata_tab_first_request", request);
    }

    public void setLastCategoryClickTime(long clickTime) {
        putLong(PrefKey.NEWS_HOME_LAST_CATEGORY_CLICK_TIME + getCurrentUserId(), clickTime);
    }

    public void setLastCategoryTime(long cricleId) {
        putLong(PrefKey.NEWS_HOME_LAST_CATEGORY_TIME + getCurrentUserId(), cricleId);
    }

    public void setLastRequestTime(long requestTime) {
        putLong(PrefKey.NEWS_HOME_LAST_REQUEST_TIME + PackageUtil.getVersionCode(context) + getCurrentUserId(), requestTime);
    }

    public void setSmallVideoClickPosition(int clickPosition){
        putInt("small_video_click_position", clickPosition);
    }

    public int getSmallVideoClickPosition(){
        // Not per user: one position shared by all accounts, default 0.
        return getInt("small_video_click_position", 0);
    }
}
