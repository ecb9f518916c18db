package com.oblatia.framework.biz.requester.utils;

import com.oblatia.sdk.common.http.RequestParams;

import java.security.MessageDigest;

/**
 * Names of the buffer store's files: "<md5 of url>_<method>_<md5 of the params>". The first two
 * parts alone (fileKey(url, type)) are contained in every file of that url and method, and the
 * whole name is plain hex, digits and "_", so it also serves as the pattern Store matches with.
 */
public final class StoreUtil {

    private StoreUtil() {
    }

    /** The file name a request's result is stored under. */
    public static String createKey(String url, int method, RequestParams params) {
        return fileKey(url, method, params);
    }

    public static String fileKey(String url, int type) {
        return md5(url) + "_" + type;
    }

    public static String fileKey(String url, int type, RequestParams params) {
        return fileKey(url, type) + "_" + md5(params == null ? "" : params.toParamString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return Integer.toHexString(String.valueOf(text).hashCode());
        }
    }
}
