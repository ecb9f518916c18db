/*
 * Rewrites request URLs so that chosen API paths go to a configured host, but only while the
 * stored "yzj_api_host_config" switch is on. The path-to-host table is read lazily from a JSON
 * array string kept in shared preferences under "yzj_api_host_list". Each entry's path gets a
 * leading slash and becomes a key. addPathHost can add entries at runtime, and reload rebuilds the
 * table from preferences. The table is a single static map, and the instance methods that read or
 * write it are synchronized.
 */
package com.oblatia.eco_youpin_base.http.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiYouPinSwitchManager {

    /**
     * Holder class, so the singleton is created when getInstance first loads it, and the JVM's
     * class initialization makes that creation thread-safe.
     */
    private static class Instatnce {
        public static ApiYouPinSwitchManager instance = new ApiYouPinSwitchManager();
    }

    public static ApiYouPinSwitchManager getInstance() {
        return Instatnce.instance;
    }

    /**
     * Stays null until the first load, and is never null after one. A LinkedHashMap keeps
     * configuration order, and that order decides which key resolveUrl matches first.
     */
    private static HashMap<String, String> hostMap;

    /**
     * Builds a fresh map before reading, so an empty preference or a JSON error leaves an empty
     * table rather than a null one. Items that lack either field, or fail to parse, are skipped
     * one by one.
     */
    private synchronized void loadHostList() {
        hostMap = new LinkedHashMap<>();
        try {
            final String apiHost = EcoSPHepler.getShareInstance().getString("yzj_api_host_list", "");
            if (StringUtils.isNull(apiHost)) {
                return;
            }
            JSONArray hostArray = new JSONArray(apiHost);
            int size = hostArray.length();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    try {
                        JSONObject item = hostArray.getJSONObject(i);
                        String path_url = item.optString("path_url", "");
                        String host_url = item.optString("host_url", "");
                        if (!TextUtils.isEmpty(path_url) && !TextUtils.isEmpty(host_url)) {
                            path_url = "/" + path_url;
                            hostMap.put(path_url, host_url);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ApiYouPinSwitchManager() {

    }

    /**
     * Loads the stored table first so the runtime entry is added to it rather than replaced by a
     * later lazy load. A later reload drops runtime entries.
     */
    public synchronized void addPathHost(String apiPath, String host) {
        if (TextUtils.isEmpty(apiPath) || TextUtils.isEmpty(host)) {
            return;
        }
        if (hostMap == null) {
            loadHostList();
        }
        if (!apiPath.startsWith("/")) {
            apiPath = "/" + apiPath;
        }
        if (hostMap != null) {
            hostMap.put(apiPath, host);
        }
    }

    /**
     * Example: host_url "H" configured for path "api/list" turns a URL whose path is "/api/list"
     * and query "x=1" into "H/api/list?x=1".
     */
    public synchronized String resolveUrl(String url) {
        boolean isOpenChange = EcoSPHepler.getShareInstance().getBoolean("yzj_api_host_config", false);
        if (!isOpenChange) {
            return url;
        }
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (hostMap == null) {
            loadHostList();
        }
        String host = null;
        Uri uri = Uri.parse(url);
        String urlPath = uri.getEncodedPath();
        String query = uri.getEncodedQuery();
        if (hostMap.size() > 0) {
            for (String pathKey : hostMap.keySet()) {
                // Matches by substring against the whole URL, and the first key in insertion order
                // wins, so "/api" listed before "/api/list" would take precedence.
                if (url.contains(pathKey)) {
                    host = hostMap.get(pathKey);
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(host)) {
            return url;
        } else {
            // 用配置的 host 替换原 host，保留 path 和查询参数
            return host + urlPath + "?" + query;
        }
    }

    /**
     * Rebuilds the table from preferences, which discards entries added through addPathHost.
     */
    public void reload() {
        loadHostList();
    }

}
