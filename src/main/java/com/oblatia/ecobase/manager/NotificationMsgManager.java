/*
 * Takes the first waiting goods notification from EcoNotificationManager's store and posts it as a
 * system notification. The shared INSTANCE keeps no state of its own; everything lives in the
 * store, so each call uses up at most one item. The tap target is picked in this order: the given
 * activity class with the URL as an extra, then a view intent for the URL limited to this app,
 * then the app's launch intent.
 */
package com.oblatia.ecobase.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.oblatia.ecobase.model.NotificationDo;
import com.oblatia.framework.entry.QuavolixFramework;

/**
 * Shows the goods notifications that wait in EcoNotificationManager when the flash-sale alarm or
 * the notification broadcast arrives (NotificationMsgService, NotificationReceiver).
 */
public class NotificationMsgManager {
    public static final String CHANNEL_ID = "eco_flash_sale";
    public static final String EXTRA_REDIRECT_URL = "redirect_url";
    private static final NotificationMsgManager INSTANCE = new NotificationMsgManager();

    public static NotificationMsgManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the first waiting notification and takes it out of the store; nothing when none waits.
     * A tap opens its redirect URL, through activityClass when one is given.
     *
     * @return the notification shown, or null
     */
    public NotificationDo handleNotification(int code, Class activityClass) {
        Context context = QuavolixFramework.getContext();
        EcoNotificationManager store = EcoNotificationManager.getInstance();
        NotificationDo item = store.getFirstNotification();
        if (context == null || item == null) {
            return null;
        }
        // The item is deleted before any posting step, so it is used up even when a later step
        // returns null.
        store.deleteNotification(item);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return null;
        }
        // Channels exist only from API 26. Creating a channel whose ID already exists does no
        // harm, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Flash sale",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent;
        if (activityClass != null) {
            intent = new Intent(context, activityClass);
            intent.putExtra(EXTRA_REDIRECT_URL, item.redirect_url);
        } else if (!TextUtils.isEmpty(item.redirect_url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.redirect_url));
            // setPackage keeps the view intent inside this app instead of offering other apps that
            // handle the URL.
            intent.setPackage(context.getPackageName());
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                // getLaunchIntentForPackage may return null; an empty Intent still lets the
                // PendingIntent be built.
                intent = new Intent();
            }
        }
        // The framework context need not be an Activity, and starting an activity from a
        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // One id serves as both the PendingIntent request code and the notification id. For
        // example, code 2 and itemId 7 give 2*31+7 = 69. Different ids keep notifications, and
        // their extras, from replacing one another.
        int id = code * 31 + (int) item.itemId;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same id.
        // FLAG_IMMUTABLE is needed when targeting Android 12 or later.
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Falls back to a system icon when the application info has no icon (0).
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_more;
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        // The title falls back to fixed text, and the body falls back to vip_price when
        // recommend_text is empty. Auto-cancel removes the notification once it is tapped.
        builder.setSmallIcon(icon)
                .setContentTitle(TextUtils.isEmpty(item.name) ? "Flash sale" : item.name)
                .setContentText(TextUtils.isEmpty(item.recommend_text) ? item.vip_price : item.recommend_text)
                .setContentIntent(pending)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
        return item;
    }
}
