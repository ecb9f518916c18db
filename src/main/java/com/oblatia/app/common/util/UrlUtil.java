package com.oblatia.app.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Helpers on image and page URLs. An image URL names its size at the end of its file name,
 * "name_<width>_<height>.<ext>" (for example "a_300_200.jpg" is 300 by 200); a thumbnail is asked
 * for with an "imageView2" query naming the wanted width, height and quality.
 */
public class UrlUtil {

    private static final int DEFAULT_QUALITY = 80;

    // ---- size named in the URL ----

    /** {width, height} named by the URL, or null when it names none. */
    public static int[] parseImageSize(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot <= slash) {
            dot = path.length();
        }
        String[] parts = path.substring(slash + 1, dot).split("_");
        if (parts.length < 3) {
            return null;
        }
        try {
            int width = Integer.parseInt(parts[parts.length - 2]);
            int height = Integer.parseInt(parts[parts.length - 1]);
            if (width <= 0 || height <= 0) {
                return null;
            }
            return new int[]{width, height};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static int[] getImageSize(String url) {
        return parseImageSize(url);
    }

    public static int[] getImageWidthHeight(String url) {
        return parseImageSize(url);
    }

    public static int[] getImageSizeFromUrl(String url) {
        return parseImageSize(url);
    }

    public static int[] getImageSizeFromChunyuUrl(String url) {
        return parseImageSize(url);
    }

    public static int[] getImageSizeOrNull(String url) {
        return parseImageSize(url);
    }

    public static int[] getIconSize(String url) {
        return parseImageSize(url);
    }

    public static int[] getPictureSize(String url) {
        return parseImageSize(url);
    }

    public static int[] getTagImageSize(String url) {
        return parseImageSize(url);
    }

    public static int[] getWidthHeight(String url) {
        return parseImageSize(url);
    }

    public static int[] getWidthHeightByUrl(String url) {
        return parseImageSize(url);
    }

    public static int[] getWidthAndHeightFromUrl(String url) {
        return parseImageSize(url);
    }

    // ---- kind of URL ----

    public static boolean isUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static boolean isGif(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = url.toLowerCase(Locale.US);
        int query = path.indexOf('?');
        return (query >= 0 ? path.substring(0, query) : path).endsWith(".gif");
    }

    /** 1 for a GIF, 2 for a PNG, 3 for a WebP, 0 for any other image. */
    public static int getImageType(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        if (isGif(url)) {
            return 1;
        }
        String lower = url.toLowerCase(Locale.US);
        if (lower.contains(".png")) {
            return 2;
        }
        return lower.contains(".webp") ? 3 : 0;
    }

    /** The quality a URL asks for with "/q/<n>", else the default. */
    public static int getImageQuality(String url) {
        if (url != null) {
            int index = url.indexOf("/q/");
            if (index >= 0) {
                int end = index + 3;
                while (end < url.length() && Character.isDigit(url.charAt(end))) {
                    end++;
                }
                try {
                    return Integer.parseInt(url.substring(index + 3, end));
                } catch (NumberFormatException ignored) {
                    // no number after /q/
                }
            }
        }
        return DEFAULT_QUALITY;
    }

    // ---- thumbnails ----

    /**
     * The URL of url's thumbnail of width by height at quality (1 to 100). GIFs, local paths and
     * URLs that already ask for a thumbnail are returned unchanged, as are sizes of 0 or less.
     */
    public static String getThumbUrl(Context context, String url, int width, int height, int quality) {
        if (!isUrl(url) || isGif(url) || url.contains("imageView2") || width <= 0 || height <= 0) {
            return url;
        }
        int q = quality <= 0 ? DEFAULT_QUALITY : Math.min(quality, 100);
        return url + (url.contains("?") ? "&" : "?") + "imageView2/1/w/" + width + "/h/" + height + "/q/" + q;
    }

    public static String getThumbUrl(Context context, String url, int width, int height) {
        return getThumbUrl(context, url, width, height, DEFAULT_QUALITY);
    }

    public static String getThumbImageUrl(Context context, String url, int width, int height) {
        return getThumbUrl(context, url, width, height, DEFAULT_QUALITY);
    }

    public static String getThumbImageUrl(Context context, String url, int width, int height, int quality) {
        return getThumbUrl(context, url, width, height, quality);
    }

    public static String getResizedImageUrl(Context context, String url, int width, int height) {
        return getThumbUrl(context, url, width, height, DEFAULT_QUALITY);
    }

    public static String getSizedImageUrl(Context context, String url, int width, int height) {
        return getThumbUrl(context, url, width, height, DEFAULT_QUALITY);
    }

    public static String resizeImageUrl(Context context, String url, int width, int height, int quality) {
        return getThumbUrl(context, url, width, height, quality);
    }

    // ---- query parameters ----

    public static String getQueryParam(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** url with key=value added to its query, the value URL-encoded. */
    public static String appendParam(String url, String key, String value) {
        if (url == null) {
            return null;
        }
        return url + (url.contains("?") ? "&" : "?") + key + "=" + Uri.encode(value == null ? "" : value);
    }

    public static String appendFloor(String url, int floor) {
        return TextUtils.isEmpty(url) ? url : appendParam(url, "floor", String.valueOf(floor));
    }

    /** The query suffix ("?" or "&" then mode=...) that tells a page the user's mode. */
    public static String getCommonParams(Context context, String url, int mode) {
        return (url != null && url.contains("?") ? "&" : "?") + "mode=" + mode;
    }

    public static String getUserIdentifyParams(Context context, String url, int userIdentify) {
        return getCommonParams(context, url, userIdentify);
    }

    // ---- drawables ----

    public static int getDrawableHeight(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    public static int getDrawableSize(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }
}
