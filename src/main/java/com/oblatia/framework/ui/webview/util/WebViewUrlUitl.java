/*
 * Helpers that classify and rewrite URLs used by the web view. They strip the query string to
 * match file extensions for MIME types and resource checks, and append an env query parameter to
 * app-domain URLs. They also split query strings into ordered maps, one decoding values as
 * URL-safe Base64 and one keeping them raw, and convert between text and URL-safe Base64. A
 * process-wide user-agent string sits in a static field that is written and read only through its
 * accessors.
 */
package com.oblatia.framework.ui.webview.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.http.DomainManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class WebViewUrlUitl {

    private static String ENCODING = "UTF-8";
    /**
     * Shared static value, null until setWebViewUserAgent is called.
     */
    private static String mWebViewUserAgent;

    public static void setWebViewUserAgent(String webViewUserAgent) {
        WebViewUrlUitl.mWebViewUserAgent = webViewUserAgent;
    }

    public static String getWebViewUserAgent() {
        return mWebViewUserAgent;
    }

    /**
     * Matching is case-sensitive and uses the query-stripped URL. For example, "x/app.js?v=2"
     * becomes "x/app.js" and maps to "text/javascript", while "a.PNG" or any unlisted extension
     * falls back to "text/html".
     */
    public static String getMimeType(String url) {
        String urlString = getSimpleUrl(url);
        String mimeType = "text/html";
        if (urlString.endsWith(".png")) {
            mimeType = "image/png";
        } else if (urlString.endsWith(".jsp")) {
            mimeType = "text/html";
        } else if (urlString.endsWith(".js")) {
            mimeType = "text/javascript";
        } else if (urlString.endsWith(".jpg")) {
            mimeType = "image/jpg";
        } else if (urlString.endsWith(".jpeg")) {
            mimeType = "image/jpeg";
        } else if (urlString.endsWith(".css")) {
            mimeType = "text/css";
        } else if (urlString.endsWith(".gif")) {
            mimeType = "image/gif";
        } else if (urlString.endsWith(".webp")) {
            mimeType = "image/webp";
        } else if (urlString.endsWith(".ico")) {
            mimeType = "image/x-icon";
        } else if (urlString.endsWith(".bmp")) {
            mimeType = "image/bmp";
        }
        return mimeType;
    }

    public static boolean isResUrl(String url) {
        String urlString = getSimpleUrl(url);
        // This list is wider than getMimeType's: ".ttf", ".svg", ".tif" and ".woff" count as
        // resources here but would get the "text/html" default there.
        if (urlString.endsWith(".js")
                || urlString.endsWith(".jpg")
                || urlString.endsWith(".png")
                || urlString.endsWith(".gif")
                || urlString.endsWith(".jpeg")
                || urlString.endsWith(".ico")
                || urlString.endsWith(".webp")
                || urlString.endsWith(".bmp")
                || urlString.endsWith(".css")
                || urlString.endsWith(".ttf")
                || urlString.endsWith(".svg")
                || urlString.endsWith(".tif")
                || urlString.endsWith(".woff")) {
            return true;
        }
        return false;
    }

    public static boolean isMediaUrl(String url) {
        // Unlike the two checks above, this one searches the whole URL including its query, so
        // "page?f=a.mp4" counts as media.
        return url.contains(".mp4") || url.contains(".mp3") || url.contains(".avi") || url.contains(".3gp") || url.contains(".wav");
    }

    public static String getSimpleUrl(@NonNull String url) {
        // The test is spPos > 0, so a "?" at index 0 is not cut: "?a=1" is returned unchanged, as
        // is any URL without "?".
        int spPos = url.indexOf("?");
        if (spPos > 0) {
            url = url.substring(0, spPos);
        }
        return url;
    }

    public static String addEnv(Context context, String url) {
        if (DomainManager.getInstance().isAppDomainUrl(url)) {
            ConfigManager.Environment env = ConfigManager.getInstance(context).getEnvironment();
            String envName = "";
            switch (env) {
                case PRODUCT:
                    envName = "prod";
                    break;
                case TEST:
                    envName = "test";
                    break;
                case PRE_PRODUCT:
                    envName = "yf";
                    break;
            }
            return addParams(url, "env", envName);
        }
        return url;
    }

    private static String addParams(String url, String key, String value) {
        if (TextUtils.isEmpty(url))
            return url;
        // The separator depends on whether "?" is already present: "a?x=1" with env/prod becomes
        // "a?x=1&env=prod". An empty value adds the key without "=", and an empty or null url is
        // returned as is.
        if (!url.contains("?")) {
            url = url + "?" + key;
        } else {
            url = url + "&" + key;
        }
        if (!TextUtils.isEmpty(value)) {
            url = url + "=" + value;
        }
        return url;
    }

    /**
     * Keys are URL-decoded, and values are read as URL-safe Base64 and decoded to UTF-8 text. A
     * pair without "=", or whose value is not Base64, is skipped. Order is kept, and a duplicate
     * key keeps its last value.
     */
    public static Map<String, String> getParamMap(Uri uri) {
        Map<String, String> paramsMap = new LinkedHashMap<>();
        try {
            // The encoded query is split so that "&" and "=" escaped inside keys or values cannot
            // break up pairs.
            String paramsString = uri.getEncodedQuery();
            if (StringUtils.isNull(paramsString)) {
                return paramsMap;
            }
            String[] params = paramsString.split("&");
            if (params == null) {
                return paramsMap;
            }
            for (String param : params) {
                // The split is at the first "=", so Base64 padding such as "ab==" stays inside the
                // value, where base64UrlDecode strips it.
                int pos = param.indexOf("=");
                if (pos < 0)
                    continue;
                try {
                    String key = URLDecoder.decode(param.substring(0, pos), "UTF-8");
                    String value = base64UrlDecode(param.substring(pos + 1));
                    paramsMap.put(key, value);
                } catch (IllegalArgumentException e) {
                    LogUtils.logException(e.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e.getLocalizedMessage());
        }
        return paramsMap;
    }

    /**
     * The query is split like getParamMap, but keys and values stay exactly as encoded. A null uri
     * or a missing query gives an empty map, and a later duplicate key overwrites the earlier one.
     */
    public static Map<String, String> getParamMapByUri(Uri uri) {
        Map<String, String> paramsMap = new LinkedHashMap<>();
        if (uri == null)
            return paramsMap;
        try {
            String paramsString = uri.getEncodedQuery();
            if (paramsString == null) {
                return paramsMap;
            }
            String[] params = paramsString.split("&");
            if (params == null) {
                return paramsMap;
            }
            for (String param : params) {
                int pos = param.indexOf("=");
                if (pos < 0)
                    continue;
                String key = param.substring(0, pos);
                String value = param.substring(pos + 1);
                paramsMap.put(key, value);
            }
        } catch (Exception e) {
        
        }
        return paramsMap;
    }

    public static String base64UrlDecode(String param) {
        // Standard-alphabet characters are mapped to their URL-safe ones and padding is dropped,
        // so both alphabets decode. For example, "+/8=" becomes "-_8". Null comes back only if
        // UTF-8 were unsupported.
        String base64String = param.replace("/", "_").replace("+", "-").replace("=", "");
        byte[] input = Base64.decode(base64String, Base64.URL_SAFE);
        try {
            return new String(input, ENCODING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static String base64UrlEncode(String param) {
        // getBytes() uses the platform default charset. With only URL_SAFE set, Android's encoder
        // keeps "=" padding, wraps long output, and ends it with a newline.
        byte[] output = Base64.encode(param.getBytes(), Base64.URL_SAFE);
        try {
            return new String(output, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
