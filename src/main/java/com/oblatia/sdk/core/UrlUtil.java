package com.oblatia.sdk.core;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * URL helpers of the sdk layer; image sizes are read as {@link com.oblatia.app.common.util.UrlUtil}
 * reads them.
 */
public class UrlUtil {

    public static int[] parseImageSize(String url) {
        return com.oblatia.app.common.util.UrlUtil.parseImageSize(url);
    }

    public static int[] getImageSizeFromUrl(String url) {
        return parseImageSize(url);
    }

    public static boolean isValidUrl(String url) {
        return com.oblatia.app.common.util.UrlUtil.isUrl(url);
    }

    /** True for a URL without a query (one that names no dynamic resource). */
    public static boolean hasNoQuery(String url) {
        return url != null && !url.contains("?");
    }

    /** The query parameters of uri (the last value of a repeated name). */
    public static Map<String, String> getQueryParams(Uri uri) {
        Map<String, String> result = new HashMap<>();
        if (uri == null || uri.isOpaque()) {
            return result;
        }
        for (String name : uri.getQueryParameterNames()) {
            result.put(name, uri.getQueryParameter(name));
        }
        return result;
    }
}
