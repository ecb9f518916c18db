/*
 * Base64 helpers built on Android's Base64 with flags 10, which is URL_SAFE plus NO_WRAP. Encoders
 * then map '_' to '/' and '-' to '+', so their output is the standard alphabet with padding and no
 * line breaks. For example, bytes FB FF encode to "-_8=" and are returned as "+/8=". Decoders
 * reverse the mapping and strip '=' before decoding, so both padded and unpadded input decode.
 */
package com.oblatia.framework.ui.safe;

import android.util.Base64;

public class SafeBase64Util {
    /**
     * An AssertionError from the encoder is turned into a checked Exception that keeps only its
     * message.
     */
    public static String encodeToBase64String(byte[] bytes) throws Exception {
        try {
            return Base64.encodeToString(bytes, 10).replace("_", "/").replace("-", "+");
        } catch (AssertionError e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        }
    }

    public static byte[] encodeToBase64Bytes(byte[] bytes) throws Exception {
        try {
            byte[] encoded = Base64.encode(bytes, 10);
            return new String(encoded, "utf-8").replace("_", "/").replace("-", "+").getBytes("utf-8");
        } catch (AssertionError e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        }
    }

    public static String encodeStringToBase64(String str) throws Exception {
        try {
            return Base64.encodeToString(str.getBytes("utf-8"), 10).replace("_", "/").replace("-", "+");
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e);
        }
    }

    /**
     * Input bytes are read as UTF-8 text, converted to the URL-safe alphabet and decoded.
     * Malformed input surfaces as a wrapped Exception.
     */
    public static byte[] decodeUrlSafeBytes(byte[] bytes) throws Exception {
        try {
            return Base64.decode(new String(bytes, "utf-8").replace("/", "_").replace("+", "-").replace("=", "").getBytes("utf-8"), 10);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e);
        }
    }

    public static byte[] decodeUrlSafe(String str) throws Exception {
        try {
            return Base64.decode(str.replace("/", "_").replace("+", "-").replace("=", "").getBytes("UTF-8"), 10);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e);
        }
    }
}
