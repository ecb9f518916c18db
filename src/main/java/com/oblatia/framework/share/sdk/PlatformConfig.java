/*
 * Keeps one process-wide registry of share platform settings, keyed by SHARE_MEDIA. The static
 * block fills the map once with an object for each supported medium. The static setters look those
 * objects up, cast them to the class registered for that key, and write the app key and secret
 * into them. Callers read the settings back through getPlatform. Every class except CustomPlatform
 * answers isConfigured by checking for a non-empty app key, and the settings last for the whole
 * process.
 */
package com.oblatia.framework.share.sdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlatformConfig {

    /**
     * Every registered entry meets this contract: loadFromJson fills fields from JSON,
     * isConfigured says whether the entry can be used, and getName returns the medium it belongs
     * to.
     */
    public static interface Platform {
        void loadFromJson(JSONObject json);

        boolean isConfigured();

        SHARE_MEDIA getName();
    }

    /**
     * Public and mutable, but the setters below rely on each key still mapping to the class the
     * static block put there; otherwise their casts throw ClassCastException, and a removed key
     * gives NullPointerException.
     */
    public static Map<SHARE_MEDIA, Platform> platforms = new HashMap<SHARE_MEDIA, Platform>();

    /**
     * QQ and QZONE are separate objects in the map, so both get the same key and secret here;
     * setting only one would leave the other unconfigured.
     */
    public static void setQQCredentials(String key, String secret) {
        QQZone platform = (QQZone) platforms.get(SHARE_MEDIA.QZONE);
        platform.appKey = key;
        platform.appSecret = secret;
        platform = (QQZone) platforms.get(SHARE_MEDIA.QQ);
        platform.appKey = key;
        platform.appSecret = secret;
    }

    /**
     * Writes identical credentials into the WEIXIN and WEIXIN_CIRCLE entries, which are distinct
     * Weixin objects.
     */
    public static void setWeixinCredentials(String key, String secret) {
        Weixin platform = (Weixin) platforms.get(SHARE_MEDIA.WEIXIN);
        platform.appKey = key;
        platform.appSecret = secret;
        platform = (Weixin) platforms.get(SHARE_MEDIA.WEIXIN_CIRCLE);
        platform.appKey = key;
        platform.appSecret = secret;
    }

    public static void setSinaCredentials(String key, String secret) {
        SinaWeibo platform = (SinaWeibo) platforms.get(SHARE_MEDIA.SINA);
        platform.appKey = key;
        platform.appSecret = secret;
    }

    /**
     * Only the key is written, so the XHS entry's appSecret keeps whatever it held before.
     */
    public static void setXhsKey(String key) {
        Xhs xhs = (Xhs) platforms.get(SHARE_MEDIA.XHS);
        xhs.appKey = key;
    }

    public static void setDingTalkCredentials(String key, String secret) {
        DingTalk platform = (DingTalk) platforms.get(SHARE_MEDIA.DINGTALK);
        platform.appKey = key;
        platform.appSecret = secret;
    }

    public static void setDouyinKey(String key) {
        Douyin platform = (Douyin) platforms.get(SHARE_MEDIA.DOUYIN);
        platform.appKey = key;
    }

    /**
     * Returns null for any medium the static block did not register, so callers must check the
     * result.
     */
    public static Platform getPlatform(SHARE_MEDIA platform) {
        return platforms.get(platform);
    }


    static {
        // Runs once when the class is first loaded, before any setter can be called. QQ and QZONE
        // share the QQZone class, and WEIXIN and WEIXIN_CIRCLE share Weixin; the medium is passed
        // in so getName can tell them apart.
        platforms.put(SHARE_MEDIA.QQ, new QQZone(SHARE_MEDIA.QQ));
        platforms.put(SHARE_MEDIA.QZONE, new QQZone(SHARE_MEDIA.QZONE));
        platforms.put(SHARE_MEDIA.WEIXIN, new Weixin(SHARE_MEDIA.WEIXIN));
        platforms.put(SHARE_MEDIA.WEIXIN_CIRCLE, new Weixin(SHARE_MEDIA.WEIXIN_CIRCLE));
        platforms.put(SHARE_MEDIA.SINA, new SinaWeibo());
        platforms.put(SHARE_MEDIA.SMS, new CustomPlatform(SHARE_MEDIA.SMS));
        platforms.put(SHARE_MEDIA.MORE, new CustomPlatform(SHARE_MEDIA.MORE));
        platforms.put(SHARE_MEDIA.DINGTALK, new DingTalk());
        platforms.put(SHARE_MEDIA.XHS, new Xhs());
        platforms.put(SHARE_MEDIA.DOUYIN, new Douyin());
    }

    public static class QQZone implements Platform {

        public String appKey = null;

        public String appSecret = null;
        private final SHARE_MEDIA media;

        public QQZone(SHARE_MEDIA media) {
            this.media = media;
        }

        @Override
        public void loadFromJson(JSONObject json) {
            // optString returns an empty string when a field is absent, so loading {"secret":"s"}
            // leaves appKey empty and isConfigured false.
            appKey = json.optString("key");
            appSecret = json.optString("secret");
        }

        @Override
        public boolean isConfigured() {
            // TextUtils.isEmpty treats both null and "" as empty, so the entry is usable only
            // after a non-empty key is stored; the secret plays no part.
            return !TextUtils.isEmpty(appKey);
        }

        @Override
        public SHARE_MEDIA getName() {
            return media;
        }
    }

    public static class Weixin implements Platform {

        public String appKey = null;

        public String appSecret = null;
        private final SHARE_MEDIA media;

        public Weixin(SHARE_MEDIA media) {
            this.media = media;
        }

        @Override
        public void loadFromJson(JSONObject json) {

        }

        @Override
        public boolean isConfigured() {
            return !TextUtils.isEmpty(appKey);
        }

        @Override
        public SHARE_MEDIA getName() {
            return media;
        }
    }

    public static class SinaWeibo implements Platform {

        public String appKey = null;

        public String appSecret = null;

        @Override
        public void loadFromJson(JSONObject json) {
            appKey = json.optString("key");
            appSecret = json.optString("secret");
        }

        @Override
        public boolean isConfigured() {
            return !TextUtils.isEmpty(appKey);
        }

        @Override
        public SHARE_MEDIA getName() {
            return SHARE_MEDIA.SINA;
        }
    }

    public static class DingTalk implements Platform {

        public String appKey = null;

        public String appSecret = null;

        @Override
        public void loadFromJson(JSONObject json) {

        }

        @Override
        public boolean isConfigured() {
            return !TextUtils.isEmpty(appKey);
        }

        @Override
        public SHARE_MEDIA getName() {
            return SHARE_MEDIA.DINGTALK;
        }
    }


    public static class Xhs implements Platform {

        public String appKey = null;

        public String appSecret = null;

        @Override
        public void loadFromJson(JSONObject json) {
            appKey = json.optString("key");
            appSecret = json.optString("secret");
        }

        @Override
        public boolean isConfigured() {
            return !TextUtils.isEmpty(appKey);
        }

        @Override
        public SHARE_MEDIA getName() {
            return SHARE_MEDIA.XHS;
        }
    }

    public static class Douyin implements Platform {

        public String appKey = null;

        public String appSecret = null;

        @Override
        public void loadFromJson(JSONObject json) {
            appKey = json.optString("key");
            appSecret = json.optString("secret");
        }

        @Override
        public boolean isConfigured() {
            return !TextUtils.isEmpty(appKey);
        }

        @Override
        public SHARE_MEDIA getName() {
            return SHARE_MEDIA.DOUYIN;
        }
    }


    public static class CustomPlatform implements Platform {
        public String appKey = null;

        public String appSecret = null;
        public String appId = null;

        private SHARE_MEDIA media;
        public CustomPlatform(SHARE_MEDIA media) {
            this.media = media;
        }
        @Override
        public SHARE_MEDIA getName() {
            return media;
        }

        @Override
        public void loadFromJson(JSONObject json) {

        }

        @Override
        public boolean isConfigured() {
            // Always true, so SMS and MORE count as configured whatever appKey, appSecret and
            // appId hold.
            return true;
        }
    }

}
