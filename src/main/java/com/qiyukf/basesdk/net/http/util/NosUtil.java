/*
 * Builds and rewrites download URLs for stored objects by appending image thumbnail or video frame
 * query parameters, moving subdomain hosts into the path, mapping a fixed path prefix to the CDN
 * prefix and swapping configured download hosts. Each method is static and stateless, and query
 * parameters are joined with "&" when the URL already contains "?" and with "?" otherwise.
 */
package com.qiyukf.basesdk.net.http.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.qiyukf.basesdk.BaseSdk;
import com.qiyukf.basesdk.net.http.upload.model.NosToken;

import java.net.URLDecoder;

public class NosUtil
{
    public static final String NOS_CDN_DOMAIN = "nosdn.127.net";
    public static final String EXTERNAL_NOS_DOMAIN = "nos.netease.com";
    private static final String NOS_NIM_PATH = "(http://|https://)nos.netease.com/nim/";
    private static final String NOS_NIM_CDN_PATH = "https://nim.nosdn.127.net/";

    /**
     * Negative sizes are rejected; Internal accepts one zero side, while External and Crop need
     * both sides positive.
     */
    private static final boolean checkImageThumb(Thumb thumb, int width, int height)
    {
        if (width < 0 || height< 0) {
            return false;
        }
        switch (thumb) {
            case Internal:
                return width > 0 || height > 0;
            case External:
            case Crop:
                return width > 0 && height > 0;
        }
        return false;
    }
    private static final boolean containsParameters(String url)
    {
        return url.contains("?");
    }
    public static final String handleNosHttps (String url)
    {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        if (scheme != null && TextUtils.equals(scheme.toLowerCase(), "https") && !host.equals(EXTERNAL_NOS_DOMAIN) && host.endsWith(EXTERNAL_NOS_DOMAIN)) {
            // keeps the trailing dot so that it becomes the path separator
            String temp = host.substring(0, host.length() - EXTERNAL_NOS_DOMAIN.length());
            String city = temp.replace('.', '/');
            // This is the slash that ends the host, and the path after it is appended behind the
            // subdomain segments.
            int cityEndIndex = url.indexOf('/', "https://".length());
            url = uri.getScheme() + "://" + EXTERNAL_NOS_DOMAIN + "/" + city + url.substring(cityEndIndex + 1);
        }

        return url;
    }

    public static final String makeImageThumbUrl(String url, int width, int height) {
        Thumb thumb = Thumb.Internal;

        if (height > 0 && width > 0) {
            // Integer division means 1000x200 gives 5 and switches to External ("z"), while
            // 900x200 gives 4 and stays Internal.
            int ratio = width > height ? width / height : height / width;
            if (ratio > 4) {
                thumb = Thumb.External;
            }
        }

        // The passed width and height only choose the method, and the output size is this value on
        // both sides, e.g. thumbnail=540x540 for Internal on a 1080x1920 screen with no configured
        // size.
        int THUMBNAIL_SIZE = BaseSdk.getThumbnailSize();
        if (THUMBNAIL_SIZE <= 0) {
            DisplayMetrics metrics = BaseSdk.getContext().getResources().getDisplayMetrics();
            THUMBNAIL_SIZE = Math.min(metrics.widthPixels, metrics.heightPixels) / 2;
        }
        return toImageThumbParams(url, thumb, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }
    public static final String makeUrl(NosToken token) {
        // The decoding turns escapes such as %2F back into characters before the token fields form
        // the host and path.
        String objectName = URLDecoder.decode(token.getObjectName());
        String bucket = URLDecoder.decode(token.getBucket());
        String downloadHost = bucket + "." +NOS_CDN_DOMAIN;
        return "https://" + downloadHost + "/" + objectName;
    }

    public static final String makeVideoThumbUrl(String url) {
        if (containsParameters(url)) {
            return url + "&" + toVideoThumbParams();
        } else {
            return url + "?" + toVideoThumbParams();
        }
    }
    public static final String replaceHost(String url, String new_host)
    {
        // The URL is returned unchanged unless a non-empty new host and a configured download
        // address are both present.
        if (!TextUtils.isEmpty(new_host) && BaseSdk.getAddresses() != null && !TextUtils.isEmpty(BaseSdk.getAddresses().nosDownload)) {
            try {
                // A URL with no slash after the host makes substring throw, and the catch leaves
                // the URL unchanged.
                int hostEnd = url.indexOf("/", url.indexOf("://") + 3);
                // This prefix includes the scheme, so new_host must carry its own scheme, and
                // replace swaps every occurrence of the prefix.
                String host = url.substring(0, hostEnd);
                if (host.endsWith(BaseSdk.getAddresses().nosDownload)) {
                    return url.replace(host, new_host);
                }
            } catch (Exception e) {
            }
        }
        return url;
    }

    private static final String toImageThumbMethod(Thumb thumb)
    {
        switch (thumb) {
            case Internal:
                return "x";
            case External:
                return "z";
            case Crop:
                return "y";
        }
        throw new IllegalArgumentException("thumb: " + thumb);
    }
    public static final String toImageThumbParams(String url, Thumb thumb, int width, int height)
    {
        if (!checkImageThumb(thumb, width, height)) {
            throw new IllegalArgumentException("width=" + width + ", height=" + height);
        }

        StringBuilder builder = new StringBuilder();
        // For example, Crop at 200x100 yields thumbnail=200y100&imageView&type=jpg.
        builder.append("thumbnail=").append(width)
                .append(toImageThumbMethod(thumb)).append(height)
                .append("&imageView&type=jpg");

        if (containsParameters(url)) {
            return url + "&" + builder.toString();
        } else {
            return url + "?" + builder.toString();
        }
    }

    public static final String toVideoThumbParams()
    {
        return toVideoThumbParams(1);
    }

    public static final String transferToCdnUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // The pattern matches both the http and https forms of the path prefix and maps them to
        // the https CDN prefix, keeping the rest of the URL.
        String cdnUrl = url.replaceAll(NOS_NIM_PATH, NOS_NIM_CDN_PATH);
        return cdnUrl;
    }
    public static final String toVideoThumbParams(int frame) {
        return "vframe=" + frame;
    }
}
