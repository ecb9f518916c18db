/*
 * Builds a new map on each call, from share type to app key and secret, taking the QQ, WeChat and
 * Weibo entries from PlatformConfig and skipping any platform whose entry or key is missing.
 */
package com.oblatia.framework.share;

import com.oblatia.framework.share.sdk.PlatformConfig;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * The app ids the share platforms know this app by, read from the share SDK's PlatformConfig.
 */
public class Config {

    /** One platform's ids. */
    public static class AppConfig {
        public String appId;
        public String appSecret;

        public AppConfig(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }
    }

    /** The ids by share type, for the platforms that have them set. */
    public Map<ShareType, AppConfig> getAppConfigs() {
        Map<ShareType, AppConfig> configs = new HashMap<>();
        PlatformConfig.QQZone qq = (PlatformConfig.QQZone) PlatformConfig.getPlatform(SHARE_MEDIA.QQ);
        if (qq != null && qq.appKey != null) {
            // One QQ key serves both QQ friends and QZone, so both types get equal but separate
            // AppConfig objects.
            configs.put(ShareType.QQ_FRIENDS, new AppConfig(qq.appKey, qq.appSecret));
            configs.put(ShareType.QQ_ZONE, new AppConfig(qq.appKey, qq.appSecret));
        }
        PlatformConfig.Weixin weixin = (PlatformConfig.Weixin) PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN);
        if (weixin != null && weixin.appKey != null) {
            // WeChat friends and Moments likewise share one key pair.
            configs.put(ShareType.WX_FRIENDS, new AppConfig(weixin.appKey, weixin.appSecret));
            configs.put(ShareType.WX_CIRCLES, new AppConfig(weixin.appKey, weixin.appSecret));
        }
        PlatformConfig.SinaWeibo sina = (PlatformConfig.SinaWeibo) PlatformConfig.getPlatform(SHARE_MEDIA.SINA);
        if (sina != null && sina.appKey != null) {
            // Weibo covers a single type, so a full map holds at most five entries.
            configs.put(ShareType.SINA, new AppConfig(sina.appKey, sina.appSecret));
        }
        // Empty when no platform is set; each caller gets its own HashMap, so changing it does not
        // affect later calls.
        return configs;
    }
}
