/*
 * Static helpers that compute HMAC-SHA1 over UTF-8 text and return the digest as raw bytes, Base64
 * or lowercase hex. buildSortedQuery turns a URL's query into a name-sorted string suitable as a
 * message. getShareSign builds a fixed message from user and device identifiers and signs it
 * through hmacSha1Base64. The two keys are looked up by name once, when the class initializes.
 */
package com.oblatia.framework.ui.utils;

import android.net.Uri;

import com.velmefen.securitysdk.SecuritySDK;
import com.oblatia.framework.devicedns.DeviceDnsController;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.Base64;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1Utils {
    private static final String TAG = "HmacSha1Utils";
    private static final String ALGORITHM = "HmacSHA1";
    private static final String CHARSET = "UTF-8";

    public final static String newsHmacKey = SecuritySDK.getInstance().getKey("KEY_HMAC_NEWS");

    /**
     * The key of request URLs registered without one of their own (V2EncryptHttpIntercept).
     */
    public final static String DEFAULT_KEY = SecuritySDK.getInstance().getKey("KEY_HMAC_DEFAULT");

    /**
     * 将字节数组转为16进制字符串
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder hexValue = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff reads the byte as unsigned, so byte -1 becomes 255 and prints as
            // "ff". %02x pads small values, so 10 prints as "0a"; each input byte gives exactly
            // two characters.
            int val = ((int) b) & 0xff;
            hexValue.append(String.format("%02x", val));
        }
        return hexValue.toString();
    }

    /**
     * 返回一个 hmac-sha1 字符串的 base64 值
     */
    public static String hmacSha1Base64(String message, String key) {
        // Stays empty if hashing fails, for example on a null key or a null message.
        String res = "";
        try {
            byte[] bytes = key.getBytes(CHARSET);
            SecretKey secretKey = new SecretKeySpec(bytes, ALGORITHM);
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(secretKey);
            // The 20-byte HMAC-SHA1 result is Base64-encoded by the SDK encoder.
            res = Base64.encodeToString(mac.doFinal(message.getBytes(CHARSET)), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 返回一个 hmac-sha1 字符串二进制
     */
    public static byte[] hmacSha1Bytes(String message, String key) {
        // Null on failure, unlike hmacSha1Base64, which returns an empty string.
        byte[] res = null;
        try {
            byte[] bytes = key.getBytes(CHARSET);
            SecretKey secretKey = new SecretKeySpec(bytes, ALGORITHM);
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(secretKey);
            res = mac.doFinal(message.getBytes(CHARSET));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 构建排序后的请求串
     */
    public static String buildSortedQuery(String url) {
        // A null or empty URL is returned unchanged.
        if (com.oblatia.sdk.core.StringUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);

        // 获取所有请求参数名
        Set<String> params = uri.getQueryParameterNames();
        // TreeMap orders names by natural String order, so "?b=2&a=1" becomes "a=1&b=2". For a
        // name repeated in the URL, only the first decoded value that getQueryParameter returns is
        // kept.
        Map<String, String> paramMaps = new TreeMap<>();
        // 组装参数
        for (String param : params) {
            paramMaps.put(param, uri.getQueryParameter(param));
        }
        // 构建排序后的请求串
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : paramMaps.entrySet()) {
            stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Drops the trailing '&'; a URL without a query yields the empty string.
        String result = stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "";
        LogUtils.print(TAG, "result:" + result);
        return result;
    }

    /**
     * 返回一个 分享的sign
     */
    public static String getShareSign(String encryptKey, long timestamp) {
        String result = "";
        try {
            // Field names and their order are fixed, with the timestamp last; any change here
            // produces a different sign.
            String message = "uid=" + FrameworkDocker.getInstance().getUserId() + "&dna=" + DeviceDnsController.getInstance().getDna() + "&openudid="
                    + DeviceUtils.getIdentity(QuavolixFramework.getContext()) + "&ua=" + DeviceUtils.getModel() + "&" + "timestamp="
                    + timestamp;
            LogUtils.log("HmacSha1Utils", "getShareSign :" + message);
            result = HmacSha1Utils.hmacSha1Base64(message, encryptKey);
            LogUtils.log("HmacSha1Utils", "getShareSign result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives an empty sign.
            result = "";
        }
        return result;
    }

    /**
     * 返回一个 hmac-sha1 字符串的 hex String
     */
    public static String hmacSha1Hex(String message, String key) {
        // Null on failure; on success 40 lowercase hex characters, two for each byte of the
        // 20-byte digest.
        String str = null;
        try {
            byte[] bytes = key.getBytes(CHARSET);
            SecretKey secretKey = new SecretKeySpec(bytes, ALGORITHM);
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(secretKey);
            byte[] res = mac.doFinal(message.getBytes(CHARSET));
            str = toHexString(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
