/*
 * Singleton facade that passes every call straight to AppConfigurationManager, with each method
 * mapped to a differently named getter, e.g. getUrl returns getCopyRightTail and getRetryCount
 * returns getTopicCacheHourTime. It holds no state of its own.
 */
package com.oblatia.youzijie.community;

import android.content.Context;

import com.oblatia.youzijie.manager.AppConfigurationManager;

public class CommunityManager {


    public static CommunityManager instance;

    public static CommunityManager getInstance() {

        // The instance is created lazily on the first call; the public static field can also be
        // read or set directly.
        if (instance == null) {
            instance = new CommunityManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        return AppConfigurationManager.getInstance().getDelReviewStatus();
    }

    public int getCount() {
        return AppConfigurationManager.getInstance().getDelReviewTimes();
    }

    public boolean isVisible() {
        return AppConfigurationManager.getInstance().getDelTopicStatus();
    }

    public int getLimit() {
        return AppConfigurationManager.getInstance().getDelTopicTimes();
    }

    /**
     * Methods that take a Context forward it unchanged; the others use configuration getters that
     * take none.
     */
    public boolean isSupported(Context context) {
        return AppConfigurationManager.getInstance().getFollowupTopicStatus(context);
    }

    public String getUrl(Context context) {
        return AppConfigurationManager.getInstance().getCopyRightTail(context);
    }

    public int getVersion(Context context) {
        return AppConfigurationManager.getInstance().getCommunityFeedsBottomContentType(context);
    }

    public int getStatus(Context context) {
        return AppConfigurationManager.getInstance().getHotReviewDefaultCount(context);
    }

    public boolean isReady(Context context) {
        return AppConfigurationManager.getInstance().getHotReviewStatus(context);
    }

    public int getRetryCount(Context context) {
        return AppConfigurationManager.getInstance().getTopicCacheHourTime(context);
    }

    public boolean isOpen(Context context) {
        return AppConfigurationManager.getInstance().getTopicCacheHourTimeStatus(context);
    }

    public boolean isAllowed(Context context) {
        // True only when getHomeTimeView returns exactly 1; 0, 2 or any other value gives false.
        return AppConfigurationManager.getInstance().getHomeTimeView(context) == 1;
    }
}
