package com.cmic.sso.util;

/**
 * Stand-in for the China Mobile one-tap sign-in SDK: no carrier sign-in here.
 * <p>
 * Obfuscated settings: d/e set the app id and key; h tells whether a phone is known, i holds it.
 */
public class Constant {
    public static boolean h;
    public static String i;
    private static String appId;
    private static String appKey;

    public static void d(String id) {
        appId = id;
    }

    public static void e(String key) {
        appKey = key;
    }
}
