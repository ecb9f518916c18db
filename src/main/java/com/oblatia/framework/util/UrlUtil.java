package com.oblatia.framework.util;

import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.framework.biz.http.host.HostConfig;
import com.oblatia.framework.biz.http.host.HostKey;

import java.util.Map;

/**
 * Sorts request URLs by the hosts of HostConfig: v1 URLs go to the API hosts, v2 URLs to the web
 * hosts (the main site and its H5 pages). Both get the common headers in their compact form.
 */
public class UrlUtil {

    private static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isWebKey(String key) {
        return HostKey.H5_HOST.equals(key) || HostKey.MAIN_SITE_HOST.equals(key);
    }

    private static boolean matches(String url, boolean web) {
        String host = hostOf(url);
        if (host == null) {
            return false;
        }
        for (Map.Entry<String, String> entry : HostConfig.hostMap.entrySet()) {
            if (isWebKey(entry.getKey()) == web && host.equalsIgnoreCase(hostOf(entry.getValue()))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isV1Url(String url) {
        return matches(url, false);
    }

    public static boolean isV2Url(String url) {
        return matches(url, true);
    }

    public static boolean isApiUrl(String url) {
        return isV1Url(url);
    }

    public static boolean isWebUrl(String url) {
        return isV2Url(url);
    }

    public static boolean isMainHostUrl(String url) {
        return isV1Url(url);
    }

    public static boolean isSubHostUrl(String url) {
        return isV2Url(url);
    }

    /** A v2 URL: the statistics info it carries leaves out source, channel and version. */
    public static boolean isMatchedUrl(String url) {
        return isV2Url(url);
    }

    /** Not an http(s) page: local files, assets and app schemes. */
    public static boolean isSpecialUrl(String url) {
        return !TextUtils.isEmpty(url) && !url.startsWith("http");
    }
}
