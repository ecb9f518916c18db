/*
 * Reads pendant and task-center page addresses from the ConfigCenterSDK shared instance, passing
 * the framework context and a three-level key path on each lookup. The three pendant getters share
 * the "community" and "pendant_config" levels and differ only in the last key. The task-center
 * getter reads "community", then "task_center", then "url". Nothing is cached here, so each call
 * asks the config center again.
 */
package com.velmefen.seeyou.util_seeyou;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK;

public class CommunityPendantConfigUtils {

    /**
     * Last-level keys. The getters pass them after the group key (community) and the section key
     * (pendant_config or task_center).
     */
    private final static String getPendantUrlKey = "get_pendant_url";
    private final static String myPendantUrlKey = "my_pendant_url";
    private final static String myPendantWallUrlKey = "my_pendant_wall_url";
    private final static String taskCenterKey = "task_center";
    private final static String pendantConfigKey = "pendant_config";
    private final static String communityKey = "community";
    private final static String urlKey = "url";


    /**
     * 获取挂件地址
     */
    public static String getGetPendantUrl() {
        return ConfigCenterSDK.getSharedInstance().getString(QuavolixFramework.getContext(), communityKey, pendantConfigKey, getPendantUrlKey);
    }

    /**
     * 获取我的挂件中心地址
     */
    public static String getMyPendantUrl() {
        return ConfigCenterSDK.getSharedInstance().getString(QuavolixFramework.getContext(), communityKey, pendantConfigKey, myPendantUrlKey);
    }

    /**
     * 获取挂件墙地址
     */
    public static String getMyPendantWallUrl() {
        return ConfigCenterSDK.getSharedInstance().getString(QuavolixFramework.getContext(), communityKey, pendantConfigKey, myPendantWallUrlKey);
    }

    /**
     * 获取任务中心地址
     */
    public static String getTaskCenterUrl() {
        // Uses its own section rather than pendant_config: the url key under task_center.
        return ConfigCenterSDK.getSharedInstance().getString(QuavolixFramework.getContext(), communityKey, taskCenterKey, urlKey);
    }


}
