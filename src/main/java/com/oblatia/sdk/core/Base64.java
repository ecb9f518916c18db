package com.oblatia.sdk.core;

/**
 * Base64 text of bytes, with the flags of android.util.Base64.
 */
public class Base64 {

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
