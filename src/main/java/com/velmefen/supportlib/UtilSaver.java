/*
 * Bridges the community modules to the host app: most getters ask the app's own saver, reached
 * through app(), and fall back to the private "supportlib" preferences or to fixed defaults when
 * that saver is absent. Many methods are plain aliases of another getter, so one value's behaviour
 * is changed in its base method only. Setters write either to the app's saver or to the supportlib
 * file. Several write only to that file, which the paired getter reads only when the app's saver
 * is missing.
 */
package com.velmefen.supportlib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The host app's values as the community modules read them. Account, skin and SDK settings come
 * from the app's own {@link com.oblatia.app.common.support.UtilSaver}; the values only these modules
 * keep live in the preferences file "supportlib".
 */
public class UtilSaver {

    private static final String PREFS = "supportlib";
    /**
     * Cached application context; it stays null until setContext runs or getContext first finds
     * the app's saver.
     */
    private Context context;

    /**
     * Package-private, so instances come from this package's BeanManager, which holds one.
     */
    UtilSaver() {
    }

    /**
     * Looked up on every call rather than cached, so each method sees the app's saver as it is at
     * that moment, including null.
     */
    private static com.oblatia.app.common.support.UtilSaver app() {
        return com.oblatia.app.common.support.BeanManager.getInstance();
    }

    public Context getContext() {
        // Copies the app's context only once; after that, the cached one is returned even if the
        // app's saver changes. It returns null when neither source has a context.
        if (context == null && app() != null) {
            context = app().getContext();
        }
        return context;
    }

    public Context getUIInterpreterBean() {
        return getContext();
    }

    public Context getUIInterpreterSource() {
        return getContext();
    }

    public void setContext(Context context) {
        // Keeps the application context so a passed activity is not held by this long-lived
        // object; null clears the cache and lets getContext ask the app again.
        this.context = context == null ? null : context.getApplicationContext();
    }

    private SharedPreferences prefs(Context context) {
        // The caller's context wins; with null, getContext is used, so one of the two must be
        // non-null before any preference is read or written.
        Context c = context != null ? context : getContext();
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String string(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    private int integer(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    // ---- the app ----

    /** The app's id ("0", "1": the period apps; "2": the pregnancy app...). */
    public String getAppId() {
        String id = app() == null ? null : app().getApp_id();
        // The app's id is used when present; otherwise the stored "app_id", and "0" if that is
        // missing too.
        return id == null ? string(null, "app_id", "0") : id;
    }

    public String getWhatAppString() {
        return getAppId();
    }

    public String getAppType() {
        // Defaults to the app id, so with no stored "app_type" and app id "2" this returns "2".
        return string(null, "app_type", getAppId());
    }

    public String getAppChannel() {
        return string(null, "app_channel", "0");
    }

    public String getLoadType() {
        return string(null, "load_type", "0");
    }

    public String getFloatStatus() {
        return string(null, "float_status", "0");
    }

    public String getMoodConfig() {
        return string(null, "mood_config", "0");
    }

    public String getCommunityFooterSwitch() {
        return string(null, "community_footer_switch", "0");
    }

    public String getClientId() {
        return app() == null ? "" : app().getClient();
    }

    public String getClientInfo() {
        return app() == null ? "" : app().getMyClient();
    }

    public String getPackageName(Context context) {
        // Needs a non-null context; it does not fall back to getContext.
        return context.getPackageName();
    }

    // ---- the user ----

    public int getUserId(Context context) {
        // With the app's saver present, the id comes from it and the "user_id" key is ignored;
        // setUserId below writes only that key.
        return app() == null ? integer(context, "user_id", 0) : app().getUserId(context);
    }

    public int getUserId() {
        return getUserId(getContext());
    }

    public void setUserId(Context context, int userId) {
        // apply() writes to disk asynchronously, but the same SharedPreferences instance returns
        // the new value at once from memory.
        prefs(context).edit().putInt("user_id", userId).apply();
    }

    public int getVirtualUserId(Context context) {
        return app() == null ? integer(context, "virtual_user_id", 0) : app().getUserVirtualId(context);
    }

    public int getGuestUserId(Context context) {
        return getVirtualUserId(context);
    }

    public int getTempUserId(Context context) {
        return getVirtualUserId(context);
    }

    public int getFallbackUserId(Context context) {
        return getVirtualUserId(context);
    }

    public void setVirtualUserId(Context context, int userId) {
        prefs(context).edit().putInt("virtual_user_id", userId).apply();
    }

    /** The user id as text, the prefix of per-user keys. */
    public String getUserIdString(Context context) {
        return String.valueOf(getUserId(context));
    }

    /** The user id, else the guest id. */
    public int getUserOrVirtualId(Context context) {
        // Ids of 0 or below count as no user: a user id of 0 with guest id 57 gives 57.
        int id = getUserId(context);
        return id > 0 ? id : getVirtualUserId(context);
    }

    public int getYid(Context context) {
        return integer(context, "yid", 0);
    }

    public String getUserToken(Context context) {
        return app() == null ? string(context, "auth_token", "") : app().getUserToken(context);
    }

    public String getVirtualToken(Context context) {
        return app() == null ? string(context, "virtual_auth_token", "") : app().getUserVirtualToken(context);
    }

    public void setAuthToken(Context context, String token) {
        prefs(context).edit().putString("auth_token", token).apply();
    }

    public void setVirtualAuthToken(Context context, String token) {
        prefs(context).edit().putString("virtual_auth_token", token).apply();
    }

    public void setPassword(Context context, String password) {
        // Without the app's saver, the password is not stored anywhere.
        if (app() != null) {
            app().setPasswords(context, password);
        }
    }

    /** The user's identity (mode): 0 period, 1 trying, 2 pregnant, 3 mother. */
    public int getUserIdentify(Context context) {
        return app() == null ? integer(context, "identify", 0) : app().getUserIdentify(context);
    }

    public String getUserIdentity(Context context) {
        return String.valueOf(getUserIdentify(context));
    }

    public String getUserIdentity() {
        return getUserIdentity(getContext());
    }

    public int getMode(Context context) {
        return getUserIdentify(context);
    }

    public String getMode() {
        return String.valueOf(getMode(getContext()));
    }

    public int getUserMode(Context context) {
        return getMode(context);
    }

    public int getUrlParamsMode(Context context) {
        return getMode(context);
    }

    public String getNickName(Context context) {
        return app() == null ? string(context, "nickname", "") : app().getUserCircleNickName(context);
    }

    public String getUserName(Context context) {
        return getNickName(context);
    }

    public void setNickName(Context context, String nickName) {
        // Writes where getNickName reads: the app's circle nickname when the app is present, else
        // the "nickname" key.
        if (app() != null) {
            app().saveUserCircleNickName(context, nickName);
        } else {
            prefs(context).edit().putString("nickname", nickName).apply();
        }
    }

    public String getUserAccount(Context context) {
        return string(context, "user_account", "");
    }

    public String getUserEmail(Context context) {
        return string(context, "user_email", "");
    }

    // ---- dates of the cycle ----

    public String getDate(Context context) {
        return string(context, "date", "");
    }

    public String getPredictDate(Context context) {
        // Without the app, the stored "predict_date" is used; with it, the app's pregnancy date
        // string.
        return app() == null ? string(context, "predict_date", "") : app().getPregnancyYuchanTimeString(context);
    }

    public void setBabyOutDate(Context context, long date) {
        // Dropped when the app's saver is absent; nothing here reads a baby-out date.
        if (app() != null) {
            app().saveBabyoutDate(context, date);
        }
    }

    public int getPregnancyId() {
        // Reads only the supportlib file, through getContext, since it takes no context.
        return integer(null, "pregnancy_id", 0);
    }

    // ---- shopping ----

    public String getTaobaoUserId(Context context) {
        return app() == null ? string(context, "taobao_user_id", "") : app().getTbUserId(context);
    }

    public String getTbUid(Context context) {
        return getTaobaoUserId(context);
    }

    public String getTbUserId(Context context) {
        return getTaobaoUserId(context);
    }

    public void setTaobaoUserId(Context context, String userId) {
        if (app() != null) {
            app().saveTbUserId(context, userId);
        } else {
            prefs(context).edit().putString("taobao_user_id", userId).apply();
        }
    }

    public String getEcoMode(Context context) {
        return string(context, "eco_mode", "");
    }

    public String getCartEventParam(Context context) {
        return string(context, "cart_event_param", "");
    }

    public int getUnreadCoinCount(Context context) {
        return integer(context, "unread_coin_count", 0);
    }

    public int getSearchType(Context context) {
        return integer(context, "search_type", 0);
    }

    public void saveBottomTabTitle(Context context, String title) {
        prefs(context).edit().putString("bottom_tab_title", title).apply();
    }

    public void updateBottomTabTitle(Context context, String title) {
        saveBottomTabTitle(context, title);
    }

    // ---- images ----

    public boolean isImageQualityEnabled(Context context) {
        // Without the app's saver, thumbnails count as on and quality is 80; with it, both come
        // from the app.
        return app() == null || app().isThumbMode(context);
    }

    public int getImageQuality(Context context) {
        return app() == null ? 80 : app().getPictureQuality(context);
    }

    // ---- skin ----

    public void setSkinName(Context context, String name) {
        // The skin setters do nothing without the app's saver, and no skin getters exist here.
        if (app() != null) {
            app().saveSkinName(context, name);
        }
    }

    public void setSkinPackageName(Context context, String name) {
        if (app() != null) {
            app().saveSkinPackageName(context, name);
        }
    }

    public void setSkinFileName(Context context, String name) {
        if (app() != null) {
            app().saveSkinApkName(context, name);
        }
    }

    // ---- SDK keys ----

    public String getWeixinAppId() {
        // Each SDK key getter returns "" when the app's saver is absent.
        return app() == null ? "" : app().getWX_APP_ID();
    }

    public String getWeChatAppId() {
        return getWeixinAppId();
    }

    public String getWeixinAppSecret() {
        return app() == null ? "" : app().getWX_APP_SECRET();
    }

    public String getQqAppId() {
        return app() == null ? "" : app().getQZONE_CLIENT_ID();
    }

    public String getQqAppKey() {
        return app() == null ? "" : app().getQZONE_SECRET();
    }

    public String getSinaAppKey() {
        return app() == null ? "" : app().getSINA_APPKEY();
    }

    public String getPushAppId() {
        return app() == null ? "" : app().getXiaomi_app_id();
    }

    public String getPushAppKey() {
        return app() == null ? "" : app().getXiaomiAppKey();
    }
}
