/*
 * Builds a user-agent suffix from the channel and app info, and percent-encodes the values of a
 * URL's query string while leaving the path and keys as they are.
 */
package com.oblatia.framework.ui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.MyAppInfoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLUtil {
    public static String buildUserAgent(Context context) {
        // The leading space lets callers append the result directly to an existing user-agent
        // string.
        String agent = " QuavoLixClient/2.0.0 (" + ChannelUtil.getChannel(context) + ")";
        String info = MyAppInfoUtils.getAppInfo();
        if (!com.oblatia.sdk.core.StringUtils.isNull(info))
            agent += " MYAPPINFO(" + info + ")";

        return agent;
    }

    /**
     * 对URL中的参数值进行URLEncode。
     *
     * @param url
     * @return
     * @throws UnsupportedEncodingException String
     */
    public static String encodeQueryParams(String url) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        int urlPreIndex = url.indexOf("?");
        if (urlPreIndex == -1) {
            return url;
        }
        String urlPre = url.substring(0, urlPreIndex);
        String paramString = url.substring(urlPreIndex + 1);
        String[] kvs = paramString.split("&");
        String newParams = "";
        boolean first = false;
        newParams += urlPre + "?";
        for (String kString : kvs) {
            String[] kv = kString.split("=", 2);
            if (first) {
                newParams += "&";
            } else {
                first = true;
            }
            // A pair is split at its first '='; any further '=' stays in the value and is encoded.
            if (kv.length == 2) {
                newParams += kv[0] + "=" + URLEncoder.encode(kv[1], "UTF-8");
            } else if (kv.length == 1)
                newParams += kv[0] + "=";
        }
        return newParams;
    }
}
