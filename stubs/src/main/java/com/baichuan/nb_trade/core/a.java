package com.baichuan.nb_trade.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alibaba Baichuan trade SDK 5.x (nb_trade): pages open in the app's own WebView; no Taobao login happens.
 * <p>
 * Obfuscated name of the channel holder of the SDK.
 */
public class a {
    private static final Map<String, String> CHANNELS = new HashMap<>();

    public static void setChannel(String name, String channel) {
        CHANNELS.put(name, channel);
    }
}
