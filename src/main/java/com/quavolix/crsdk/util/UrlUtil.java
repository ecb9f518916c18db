package com.quavolix.crsdk.util;

import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.sdk.common.image.beans.ImageSize;

/**
 * Url helpers of the ad views: the picture size an ad image url names (name_width_height.ext),
 * and the guid a download url carries so its progress can be told apart.
 */
public class UrlUtil {
    private static final String GUID = "guid";

    /** The size the picture's url names, or null when it names none. */
    public static ImageSize getImageWHByUrl(String url) {
        int[] size = com.oblatia.app.common.util.UrlUtil.parseImageSize(url);
        return size == null ? null : new ImageSize(size[0], size[1]);
    }

    public static ImageSize parseImageSize(String url) {
        return getImageWHByUrl(url);
    }

    public static ImageSize getImageSize(String url) {
        return getImageWHByUrl(url);
    }

    /** uri with guid added as its "guid" query parameter. */
    public static String uriAddGUID(String uri, String guid) {
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(guid)) {
            return uri;
        }
        return uri + (uri.contains("?") ? "&" : "?") + GUID + "=" + Uri.encode(guid);
    }

    /** The "guid" query parameter of uri, or null. */
    public static String getGUIDFromUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        try {
            return Uri.parse(uri).getQueryParameter(GUID);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }
}
