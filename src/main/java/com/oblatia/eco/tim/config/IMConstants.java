/*
 * Holds shared IM constants: numeric result codes, small type, mode, role, scene and level values,
 * live deep-link URIs, and the app id, secret and expiry used by GenerateTestUserSig. Each numeric
 * name spells out its value.
 */
package com.oblatia.eco.tim.config;

public class IMConstants {
    public static final int CODE_100 = 100;

    public static final int CODE_99 = 99;
    /**
     * This has the same value as CODE_100, so a switch cannot list both as cases, and code testing
     * either matches the same input.
     */
    public static final int CODE_100_1 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;

    public static final int CODE_103 = 103;

    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;

    public static final int CODE_106 = 106;
    public static final int CODE_107 = 107;

    public static final int KIND_2 = 2;
    /**
     * This equals KIND_2, so the two can be used interchangeably in comparisons.
     */
    public static final int KIND_2_ALT = 2;
    /**
     * 签名过期时间，7天
     */
    public static final int SIG_EXPIRE_SECONDS = 7 * 24 * 60 * 60;

    /**
     * Each URI uses the oblatia scheme with an empty authority, and the path names the action.
     */
    public static final String LIVE_FOLLOW_URI = "oblatia:///live/follow";
    public static final String LIVE_PRAISE_URI = "oblatia:///live/praise";
    public static final String LIVE_COMMENT_URI = "oblatia:///live/comment";
    public static final String LIVE_GOODS_LIST_URI = "oblatia:///live/goodsList";
    public static final String LIVE_CLOSE_URI = "oblatia:///live/close";

    public static final int CODE_303 = 303;
    public static final int CODE_300 = 300;
    public static final int CODE_301 = 301;
    public static final int CODE_302 = 302;
    public static final int CODE_304 = 304;
    public static final int CODE_213 = 213;
    public static final int CODE_212 = 212;
    public static final int CODE_200 = 200;
    public static final int CODE_202 = 202;
    public static final int CODE_203 = 203;
    public static final int CODE_204 = 204;
    public static final int CODE_205 = 205;
    public static final int CODE_206 = 206;
    public static final int CODE_207 = 207;
    public static final int CODE_208 = 208;
    public static final int CODE_210 = 210;
    public static final int CODE_211 = 211;


    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    /**
     * genTestUserSig uses this as TLS.sdkappid in both the JSON and the signed text.
     */
    public static final int SDK_APP_ID = 0;
    /**
     * genTestUserSig uses this as the HMAC-SHA256 key, encoded as UTF-8.
     */
    public static final String SDK_SECRET_KEY = "YOUR_SDK_SECRET_KEY";
    public static final int ROLE_1 = 1;
    public static final int ROLE_2 = 2;
    public static final int ROLE_3 = 3;
    public static final int ROLE_4 = 4;

    public static final int SCENE_2 = 2;
    public static final int SCENE_3 = 3;
    public static final int SCENE_4 = 4;

    public static final String STREAM_TYPE_RTMP = "rtmp";
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int NONE_0 = 0;

}
