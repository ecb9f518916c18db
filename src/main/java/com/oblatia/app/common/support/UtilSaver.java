/*
 * Declares the values the shared modules read and write on the host app. They reach it through
 * BeanManager.getInstance, getUtilSaver or getAppConfig, which give the registered bean, or else a
 * reflectively made default, and null when neither exists, so callers have to handle null. Many
 * methods come as get/set or get/save pairs, some taking a Context and some not, and several
 * setters take a group of values in one call.
 */
package com.oblatia.app.common.support;

import android.content.Context;

import java.util.Calendar;

/**
 * The host app's account, configuration and state values that the shared modules read through
 * {@link BeanManager}. The app hands in its implementation.
 */
public interface UtilSaver {

    /**
     * Returns a String, although saveBabyoutDate takes the date as a long.
     */
    String getBabyoutDateString(Context context);

    String getBrandtabName(Context context);

    String getClient();

    Context getContext();

    String getEBOrderUrl(Context context);

    String getEBTitleName(Context context);

    String getMyClient();

    String getNativePosID();

    int getPictureQuality(Context context);

    String getPlatForm();

    /**
     * Pairs with setPregnancyStartTime, which takes a Calendar as well.
     */
    Calendar getPregnancyStartTime(Context context);

    Calendar getPregnancyYuchanTimeCalendar(Context context);

    String getPregnancyYuchanTimeString(Context context);

    /**
     * The QZONE, SINA, WX, WX_PAY and Xiaomi getters have no single setters here; the only setters
     * are the grouped ones: setQZONE_PARAMS, setSINA_PARAMS, setWX_PARAMS, setWX_PAY_PARAMS and
     * setXiaomiParams.
     */
    String getQZONE_CLIENT_ID();

    String getQZONE_SCOPE();

    String getQZONE_SECRET();

    String getSINA_APPKEY();

    String getSINA_REDIRECT_URI();

    String getSINA_SCOPE();

    String getSINA_SECRET();

    String getSkinApkName(Context context);

    String getSkinPackageName(Context context);

    String getTbUserId(Context context);

    int getTcpDeviceType();

    /**
     * Takes no Context, while setUnreadCount does.
     */
    int getUnreadCount();

    int getUploadImageWay();

    String getUserCircleNickName(Context context);

    /**
     * Returns an int user id, while IAccountManager.getUserId returns a long.
     */
    int getUserId(Context context);

    int getUserIdentify(Context context);

    String getUserToken(Context context);

    int getUserVirtualId(Context context);

    String getUserVirtualToken(Context context);

    String getWX_APP_ID();

    String getWX_APP_SECRET();

    String getWX_PAY_APP_ID();

    String getWX_PAY_APP_SECRET();

    String getWX_PUBLIC_APP_ID();

    String getXiaomiAppKey();

    String getXiaomi_app_id();

    String getXiaomi_app_secret();

    boolean isAppUIVisible();

    boolean isBackToMain();

    boolean isEnterMained();

    boolean isForbidUrl(Context context, String urlParms);

    boolean isQuavolixNotifyOpen(Context context);

    boolean isThumbMode(Context context);

    void saveBabyoutDate(Context context, long date);

    void saveSkinApkName(Context context, String apkName);

    void saveSkinPackageName(Context context, String packageName);

    void saveTbUserId(Context context, String taobao_user_id);

    void saveUserCircleNickName(Context context, String nickName);

    void saveUserIdentify(Context context, int userIdentify);

    void setAppUIVisible(boolean isVisible);

    void setBackToMain(boolean backToMain);

    void setBrandTabName(Context context, String name);

    void setClient(String client);

    void setEBTitleName(Context context, String name);

    void setEnteredMain(boolean isEntered);

    void setMyClient(String client);

    void setPictureQuality(Context context, int quality);

    void setPlatForm(String client);

    /**
     * All four arguments are Strings, so swapped ones still compile; keep the order client id,
     * secret, redirect url, scope.
     */
    void setQZONE_PARAMS(String qzone_client_id, String qzone_secret, String redirect_url, String qzone_scope);

    void setSINA_PARAMS(String sina_key, String sina_secret, String redirect_url, String sina_scope);

    void setTcpDeviceType(int type);

    void setThumbMode(Context context, boolean isThumbMode);

    void setUnreadCount(Context context, int i);

    void setUploadImageWay(int way);

    void setWX_PARAMS(String wx_appid, String wx_secret, String wx_public_appId);

    void setWX_PAY_PARAMS(String WX_PAY_APP_ID, String WX_PAY_APP_SECRET);

    /**
     * Takes app_id, app_key and app_secret in that order, all Strings, so callers must not swap
     * them.
     */
    void setXiaomiParams(String app_id, String app_key, String app_secret);

    /**
     * The password methods form a group: isPasswordEmpty, isShowPasswordPage with setShowPswdPage,
     * and getPasswords with setPasswords.
     */
    boolean isPasswordEmpty(Context context);

    boolean isShowPasswordPage(Context context);

    String getPasswords(Context context);

    void setPasswords(Context context, String passwords);

    void setShowPswdPage(Context context, boolean show);

    String getTaobaoId();

    String getApp_id();

    void setPlatFormAppId(String platFormAppId);

    String getPlatFormAppId();

    void setTaokeId(String taokeId);

    String getTaokeId();

    void setTaeId(String taeId);

    String getTaeId();

    int getCurrentGestationState(Context context);

    void setCurrentGestationState(Context context, int gestaionState);

    void setEBTabName(Context context, String str);

    void setEBHomeUrl(Context context, String str);

    String getEBHomeUrl(Context context);

    void setEBFavUrl(Context context, String str);

    String getEBFavUrl(Context context);

    String getEBTabName(Context context);

    void setEBOrderUrl(Context context, String str);

    void setEBMyCartUrl(Context context, String str);

    String getEBMyCartUrl(Context context);

    long getSearchPhraseTime(Context context);

    void setSearchPhraseTime(Context context, long ts);

    void setPregnancyStartTime(Context context, Calendar time);

    void setPregnancyYuchanTimeCalendar(Context context, Calendar time);

    void setIsYuchanTimeChangeLastOpenSeachCircleActivity(Context context, boolean bo);

    boolean getIsYuchanTimeChangeLastOpenSeachCircleActivity(Context context);

    void setQuavolixNotifyOpen(Context context, boolean isOpen);

    /**
     * Night mode has its own skin values: saveNightSkinApkName and saveSkinNightName sit beside
     * the day ones, saveSkinApkName and saveSkinName.
     */
    boolean getIsNightMode(Context context);

    void setIsNightMode(Context context, boolean isNightMode);

    /**
     * The getter is spelled isIsAppInBackgroud while its setter is setAppInBackgroud; both names
     * must be used as they stand.
     */
    boolean isIsAppInBackgroud();

    void setAppInBackgroud(boolean isAppInBackgroud);

    /**
     * Pairs with getContext, which takes no arguments.
     */
    void setContext(Context context);

    void saveSkinName(Context context, String name);

    String getSkinName(Context context);

    void saveNightSkinApkName(Context context, String apkName);

    String getNightSkinApkName(Context context);

    void saveSkinNightName(Context context, String name);

    String getSkinNightName(Context context);
}
