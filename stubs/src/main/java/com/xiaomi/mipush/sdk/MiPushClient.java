package com.xiaomi.mipush.sdk;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Xiaomi push SDK (MiPush): no push service on this device, so no token and no messages. */
public class MiPushClient {
    /** The aliases this app has set, as the SDK keeps them on the device. */
    private static final List<String> ALIASES = new ArrayList<>();

    /** registerPush: there is no push service to register with, so no register result arrives. */
    public static void a(Context context, String appId, String appKey) {
    }

    /** getAllAlias: the live list of aliases set (callers clear it). */
    public static List<String> b(Context context) {
        return ALIASES;
    }

    /** setAlias. */
    public static void b(Context context, String alias, String category) {
        if (alias != null && !ALIASES.contains(alias)) {
            ALIASES.add(alias);
        }
    }

    /** unsetAlias. */
    public static void c(Context context, String alias, String category) {
        ALIASES.remove(alias);
    }

    public static void setAlias(Context context, String alias, String category) {
        b(context, alias, category);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        c(context, alias, category);
    }

    /** unregisterPush. */
    public static void g(Context context) {
        ALIASES.clear();
    }

    /** No push service here to report the click to. */
    public static void reportMessageClicked(Context context, String messageId) {
    }
}
