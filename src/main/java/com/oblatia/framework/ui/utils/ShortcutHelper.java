/*
 * Asks the launcher, through the support library's ShortcutManagerCompat, to pin a shortcut that
 * fires a given intent. Both add methods differ only in how the icon is made, then share pin. The
 * boolean returned comes from requestPinShortcut, and the optional IntentSender is how the caller
 * hears that the pin was made.
 */
package com.oblatia.framework.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * Pins launcher shortcuts that open an intent, through the launcher's pin request.
 */
public class ShortcutHelper {

    public static boolean isShortcutSupported(Context context) {
        // When this is false, a pin request cannot be made, so callers can check it before
        // offering the action.
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    /** Asks the launcher to pin a shortcut with a drawable icon; id names the shortcut. */
    public static boolean addShortcut(Context context, Intent intent, String id, int drawableId, String label, IntentSender callback) {
        // The icon refers to a drawable resource of context's package.
        return pin(context, intent, id, IconCompat.createWithResource(context, drawableId), label, callback);
    }

    public static boolean addShortcutWithBitmap(Context context, Intent intent, String id, Bitmap bitmap, String label, IntentSender callback) {
        return pin(context, intent, id, IconCompat.createWithBitmap(bitmap), label, callback);
    }

    private static boolean pin(Context context, Intent intent, String id, IconCompat icon, String label, IntentSender callback) {
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, id)
                .setIntent(intent)
                .setIcon(icon)
                .setShortLabel(label)
                .build();
        // id, intent, icon and short label are all the shortcut carries here.
        return ShortcutManagerCompat.requestPinShortcut(context, info, callback);
    }
}
