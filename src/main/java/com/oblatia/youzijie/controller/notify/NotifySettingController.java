/*
 * Keeps the user's notification switches and push registration ids in the private preference file
 * notify_setting, and sends them to the server as JSON posts. Every read and write goes through
 * prefs, so callers may pass any Context. Several getters are other names for one stored switch.
 * The upload methods first save the local values. They then build a body with the user id and 0/1
 * flags and hand it to post, which adds the token as a query and runs the request either on the
 * calling thread or on TaskManager.
 */
package com.oblatia.youzijie.controller.notify;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationManagerCompat;

import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.youzijie.http.API;

import org.json.JSONObject;

/**
 * The user's notification settings and push registration ids: kept on the device and reported to
 * the server with the user id and token whenever they change or the user logs in.
 */
public class NotifySettingController {
    private static final String TAG = "NotifySettingController";
    /**
     * Renaming the file or any key makes the stored settings read back as their defaults.
     */
    private static final String PREF_NAME = "notify_setting";
    private static final String KEY_NOTIFY_OPEN = "notify_open";
    private static final String KEY_NO_DISTURB = "no_disturb";
    private static final String KEY_NEW_VERSION_NOTICE = "new_version_notice";
    private static final String KEY_PRENATAL_NOTICE = "prenatal_notice";
    private static final String KEY_CHAT_SHOW = "notification_chat_show";
    private static final String KEY_REG_IDS = "reg_ids";

    /**
     * Created eagerly and keeps no fields of its own, since every value lives in the preference
     * file.
     */
    private static final NotifySettingController instance = new NotifySettingController();

    public static NotifySettingController getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        // Opening through the application context means callers with an Activity or a Service all
        // reach the same file.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The app's own push switch. */
    public boolean isNotifyOpen(Context context) {
        // Reads as on until uploadNotifySetting stores a value.
        return prefs(context).getBoolean(KEY_NOTIFY_OPEN, true);
    }

    /**
     * Reads the same stored switch as isNotifyOpen.
     */
    public boolean isQuavolixNotifyOpen(Context context) {
        return isNotifyOpen(context);
    }

    public boolean isPushMessageOpen(Context context) {
        return isNotifyOpen(context);
    }

    /** Whether the system lets this app post notifications. */
    public boolean isSystemNotifyOpen(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Off until uploadNotifySetting stores a value.
     */
    public boolean isNoDisturbEnabled(Context context) {
        return prefs(context).getBoolean(KEY_NO_DISTURB, false);
    }

    /**
     * Reads the same stored switch as isNoDisturbEnabled.
     */
    public boolean isDisturbTimeOpen(Context context) {
        return isNoDisturbEnabled(context);
    }

    /**
     * Both notice switches default to on, and only updateSettings writes them.
     */
    public boolean isNewVersionNotice(Context context) {
        return prefs(context).getBoolean(KEY_NEW_VERSION_NOTICE, true);
    }

    public boolean isPrenatalNotice(Context context) {
        return prefs(context).getBoolean(KEY_PRENATAL_NOTICE, true);
    }

    /** Chat messages show as notifications while the app's push switch is on. */
    public boolean isNotificationChatShow(Context context) {
        // Always false while the push switch is off, whatever the chat key holds; with nothing
        // stored, both default to true.
        return isNotifyOpen(context) && prefs(context).getBoolean(KEY_CHAT_SHOW, true);
    }

    public String getRegIds(Context context) {
        // Gives an empty string when nothing was saved, and uploadRegIds sends this value as cid.
        return prefs(context).getString(KEY_REG_IDS, "");
    }

    public void saveRegIds(Context context, String regIds) {
        // apply writes to disk in the background, but getRegIds sees the new value at once.
        prefs(context).edit().putString(KEY_REG_IDS, regIds).apply();
    }

    /**
     * Reports the push switches of this user to the server; async posts in the background.
     */
    public void uploadNotifySetting(Context context, int userId, String authToken, boolean isPushOpen,
                                    boolean isNoDisturb, boolean async) {
        // The switches are saved before the request, so they stay changed even if the post fails.
        prefs(context).edit().putBoolean(KEY_NOTIFY_OPEN, isPushOpen).putBoolean(KEY_NO_DISTURB, isNoDisturb).apply();
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", userId);
            body.put("push_open", isPushOpen ? 1 : 0);
            body.put("no_disturb", isNoDisturb ? 1 : 0);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
        post(context, API.USER_SETTINGS.getUrl(), authToken, body, async);
    }

    public void handlePostClientInfoToServer(Context context, int userId, String authToken, boolean isOpen,
                                             boolean isNoDisturb, boolean async) {
        uploadNotifySetting(context, userId, authToken, isOpen, isNoDisturb, async);
    }

    /**
     * Reports the stored push registration ids with the app and system notification switches.
     */
    public void uploadRegIds(Context context, int userId, String authToken, boolean isAppNotifyOpen,
                             boolean isSystemNotifyOpen, boolean async) {
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", userId);
            // Sends whatever saveRegIds last stored.
            body.put("cid", getRegIds(context));
            body.put("app_notify", isAppNotifyOpen ? 1 : 0);
            body.put("system_notify", isSystemNotifyOpen ? 1 : 0);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
        // Posts to the cid collection URL of the HTTP config, not to USER_SETTINGS.
        post(context, EcoHttpConfigures.usersCidCollectUrl, authToken, body, async);
    }

    /**
     * Saves the account's notice switches and reports them for that user.
     */
    public void updateSettings(Context context, int userId, String accountName, boolean newVersionNotice,
                               boolean prenatalNotice, boolean async) {
        prefs(context).edit().putBoolean(KEY_NEW_VERSION_NOTICE, newVersionNotice)
                .putBoolean(KEY_PRENATAL_NOTICE, prenatalNotice).apply();
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", userId);
            // org.json drops the key when accountName is null instead of sending a null.
            body.put("account", accountName);
            body.put("new_version_notice", newVersionNotice ? 1 : 0);
            body.put("prenatal_notice", prenatalNotice ? 1 : 0);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
        // With a null token, post sends an empty query, so no auth parameter goes out.
        post(context, API.USER_SETTINGS.getUrl(), null, body, async);
    }

    private void post(final Context context, final String url, String authToken, JSONObject body, boolean async) {
        // A token abc gives the query auth=abc.
        final String query = authToken == null ? "" : "auth=" + authToken;
        // The body is turned into a string here, so later changes to the JSONObject do not reach
        // the request.
        final String postBody = body.toString();
        Runnable request = new Runnable() {
            @Override
            public void run() {
                EcoHttpManager.getInstance().requestEcoPost(context, url, query, postBody);
            }
        };
        // With async the request is queued on TaskManager under opt; otherwise the network call
        // runs on the calling thread before post returns.
        if (async) {
            TaskManager.getInstance().submitLocal("opt", request);
        } else {
            request.run();
        }
    }
}
