package com.tencent.tads.utility;

/**
 * Stand-in for the Tencent tads ads SDK: no ads for this device.
 * <p>
 * Obfuscated holder of the mid (device id for ads).
 */
public class k {
    private static String mid;

    public static void a(String value) {
        mid = value;
    }
}
