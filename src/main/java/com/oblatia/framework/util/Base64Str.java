package com.oblatia.framework.util;

import android.util.Base64;

/**
 * Base64 of byte data, in one line, as URI params and socket payloads carry it.
 */
public class Base64Str {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static byte[] decodeBytes(byte[] data) {
        return decode(data);
    }
}
