/*
 * Static helpers that pull host names, IP strings and hosts out of network values, mostly by
 * splitting their string forms on "/" and ":". InetAddress and InetSocketAddress are read through
 * toString, whose "host/address" shape decides which side is returned. Each helper catches its own
 * exceptions, prints the stack trace and falls back to an empty string or to the input unchanged.
 */
package com.oblatia.common.apm.util;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

public class URLUtil {
    /**
     * Strip the port from the given "host:port" string and return the part before the first colon.
     * If the input string contains no colon, return the input string.
     *
     * @param url The "host:port" string
     */
    public static String stripPort(String url) {
        // Null and empty input both give an empty string. For "example.com:8080" the split gives
        // ["example.com", "8080"] and the first part is returned; for ":8080" the first part, and
        // so the result, is empty.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            if (url.contains(":")) {
                String[] splits = url.split(":");
                return splits[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String getHostNameFromSocket(InetSocketAddress socketAddress) {
        if (socketAddress == null) return "";
        try {
            String[] splits = socketAddress.toString().split("/");
            if (splits.length == 2) {
                if (!TextUtils.isEmpty(splits[0])) {
                    return splits[0];
                }
                if (splits[1] != null) {
                    if (splits[1].contains(":")) {
                        return splits[1].substring(0, splits[1].lastIndexOf(':'));
                    }
                    return splits[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    public static String getIpFromAddress(InetAddress inetAddress) {
        if (inetAddress == null) return "";
        try {
            String[] split = inetAddress.toString().split("/");
            if (split.length == 2 && !TextUtils.isEmpty(split[1])) {
                return split[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getIpFromSocketAddress(InetSocketAddress inetSocketAddress) {
        if (inetSocketAddress == null) return "";
        try {
            String[] split = inetSocketAddress.toString().split("/");
            if (split.length == 2 && !TextUtils.isEmpty(split[1])) {
                // Cutting at the last colon drops only the port and keeps any colons inside the
                // address itself.
                if (split[1].contains(":")) {
                    return split[1].substring(0, split[1].lastIndexOf(':'));
                }
                return split[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String replaceUrlHost(String url, String replaceHost) {
        // The url is returned as given when replaceHost is empty or already appears anywhere in
        // it.
        if (!TextUtils.isEmpty(replaceHost) && !url.contains(replaceHost)) {
            try {
                URL u = new URL(url);
                if (!TextUtils.isEmpty(u.getHost())) {
                    // Only the host part of the authority is swapped; the path and query are kept.
                    int start = url.indexOf(u.getHost(), url.indexOf("//") + 2
                            + (u.getUserInfo() == null ? 0 : u.getUserInfo().length() + 1));
                    url = url.substring(0, start) + replaceHost
                            + url.substring(start + u.getHost().length());
                }
            } catch (Exception e) {
                // A url that fails to parse is returned unchanged.
                e.printStackTrace();
            }
        }
        return url;
    }
}
