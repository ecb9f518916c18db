package com.xuanwu.jiyansdk;

/**
 * Stand-in for the Xuanwu JiYan one-tap sign-in SDK: no carrier sign-in here.
 * <p>
 * What the carrier sign-in returned: nothing here. g() is the auth code, l() the masked phone.
 */
public class GlobalAuthInfo {
    public static String g() {
        return "";
    }

    public static String l() {
        return "";
    }
}
