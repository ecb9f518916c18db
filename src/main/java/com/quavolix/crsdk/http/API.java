package com.quavolix.crsdk.http;

import com.oblatia.framework.http.host.APIBase;

/**
 * The ad server's endpoints (on the ad host, which the app's host map holds under its key) and the
 * "only you" entrance endpoints, each with its HTTP method (0 GET, 1 POST). The paths are not given
 * in the tree.
 */
public enum API {
    AD_GET("/ad", 0),
    AD_GET_CONFIG("/ad_config", 0),
    AD_VALIDATE("/ad_validate", 0),
    AD_LIST_FOR_STATICS("/ad_position", 0),
    AD_STATIC("/statistics", 1),
    AD_SDK_STATIC("/sdk_statistics", 1),
    AD_KUCUN_STATICS("/kucun", 1),
    AD_VALIDATE_LOG("/ad_validate_log", 1),
    AD_CLOSE("/close", 1),
    AD_START_STATICS("/start", 1),
    AD_SHOW_PERIOD("/show_period", 1),
    AD_PAGE_LOAD("/page_load", 1),
    AD_PAGE_SHARE("/page_share", 1),
    AD_TRY_FEEDS("/try_feeds", 0),
    AD_VIEWACT("/viewact", 1),
    AD_BATCH_STAT("/batch_stat", 1),
    AD_PING_FAILED_STATICS("/ping_failed", 1),
    ONLY_YOU_INDEX("/onlyou/index", 0),
    ONLY_YOU_STAT("/onlyou/stat", 1);

    private final String path;
    private final int method;

    API(String path, int method) {
        this.path = path;
        this.method = method;
    }

    public String getUrl() {
        return new APIBase("https://ad.apphost.example", path, method).getUrl();
    }

    public int getMethod() {
        return method;
    }
}
