package com.tencent.tads.utility;

/**
 * Stand-in for the Tencent tads ads SDK: no ads for this device.
 * <p>
 * Obfuscated settings: a(boolean) shows the ad log, a(String) the channel id, field a the domain.
 */
public class AdSetting {
    public static String a;
    private static boolean showAdLog;
    private static String channelId;

    public static void a(boolean show) {
        showAdLog = show;
    }

    public static void a(String chid) {
        channelId = chid;
    }
}
