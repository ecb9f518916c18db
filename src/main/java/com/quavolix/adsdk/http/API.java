package com.quavolix.adsdk.http;

import com.oblatia.framework.ui.http.AppHost;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The older ad SDK's endpoints on the ad host (the same ad server as crsdk's), each with its HTTP
 * method (0 GET, 1 POST). The paths are not given in the tree.
 */
public enum API {
    AD_GET("/ad", 0),
    AD_GET_CONFIG("/ad_config", 0),
    AD_VALIDATE("/ad_validate", 0),
    AD_LIST_FOR_STATICS("/ad_position", 0),
    AD_STATIC("/statistics", 1),
    AD_KUCUN_STATICS("/kucun", 1),
    AD_VALIDATE_LOG("/ad_validate_log", 1),
    AD_CLOSE("/close", 1),
    AD_START_STATICS("/start", 1),
    IMAGE_LOAD_STATICS("/image_load", 1);

    private final String path;
    private final int method;
    /** The address built by getHostMap; until then getUrl builds it from the current ad host. */
    private String url;

    API(String path, int method) {
        this.path = path;
        this.method = method;
    }

    /**
     * Builds every endpoint's address on the ad host in force now (the controller calls it once
     * its HTTP helper is set up, with the same second-host flag) and gives them by name.
     */
    public static Map<String, String> getHostMap(boolean secondFlag) {
        Map<String, String> map = new LinkedHashMap<>();
        for (API api : values()) {
            api.url = AppHost.getAdHost() + api.path;
            map.put(api.name(), api.url);
        }
        return map;
    }

    public String getUrl() {
        return url != null ? url : AppHost.getAdHost() + path;
    }

    public int getMethod() {
        return method;
    }
}
