/*
 * Implements UtilSaver as a holder for app-wide settings and account values backed by three kinds
 * of store. Static fields hold runtime flags and third-party platform credentials, written by the
 * set methods and read back by the matching getters, in memory only. EcoSPHepler preferences keep
 * persisted values such as picture quality, tab names and the user identify value.
 * AppConfigurationManager and AccountManager supply configuration and the current account. Static
 * fields are shared by every instance, except backToMain. Many methods near the end store nothing
 * and return fixed values.
 */
package com.oblatia.youzijie.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.common.support.UtilSaver;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.AppConfigurationManager;
import com.oblatia.youzijie.manager.user.AccountManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 公用业务
 */
public class UtilSaverProxy implements UtilSaver {
    /**
     * Static, so the flag set by setAppUIVisible is seen by every instance.
     */
    private static boolean appUIVisible;

    /**
     * Reads the millisecond value saved by saveBabyoutDate, with 0 as the default, and formats it
     * as year-month-day with no zero padding on month or day, in the default time zone. Any
     * exception is printed and yields an empty string.
     */
    public String getBabyoutDateString(Context context) {

        try {
            long date =  EcoSPHepler.getShareInstance().getLongWithContext("babyout_date",  context, 0L);
            Calendar calendar = (Calendar) Calendar.getInstance().clone();
            calendar.setTimeInMillis(date);
            return new SimpleDateFormat("yyyy-M-d").format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Instance field, unlike the other flags, so setBackToMain only affects this object.
     */
    private boolean backToMain;
    @Override
    public String getBrandtabName(Context context) {
        // Falls back to the bundled brand_tab string when StringUtils.isNull reports the stored
        // value as missing. setBrandTabName writes the same key.
        String name = EcoSPHepler.getShareInstance().getString4("brand_tab_name");
        return  StringUtils.isNull(name) ? context.getString(R.string.brand_tab) : name;
    }

    /**
     * platForm is replaced by setPlatForm. myClient and client start empty until setMyClient and
     * setClient fill them.
     */
    private static String platForm = "android";
    private static String myClient = "";
    private static String client = "";
    @Override
    public String getClient() {
        return client;
    }

    @Override
    public Context getContext() {
        return FrameworkApplication.getContext();
    }

    @Override
    public String getEBOrderUrl(Context context) {
        // Reads AppConfigurationManager directly. setEBOrderUrl in this class writes nothing
        // there.
        return AppConfigurationManager.getInstance().getEbOrderUrl();
    }

    @Override
    public String getEBTitleName(Context context) {
        String name = EcoSPHepler.getShareInstance().getString4("eb_title_name");
        // Same fallback rule as getBrandtabName, using today_sale_tab and the key written by
        // setEBTitleName.
        return  StringUtils.isNull(name) ? context.getString(R.string.today_sale_tab) : name;
    }

    @Override
    public String getMyClient() {
        return myClient;
    }

    private static String nativePosId = "";
    @Override
    public String getNativePosID() {
        return nativePosId;
    }

    @Override
    public int getPictureQuality(Context context) {
        // Defaults to 80 until setPictureQuality stores a value.
        return EcoSPHepler.getShareInstance().getInt("picture_quality", 80);
    }

    @Override
    public String getPlatForm() {
        return platForm;
    }

    @Override
    public Calendar getPregnancyStartTime(Context context) {
        // Returns a new Calendar at the current moment, and no stored start time is read.
        return Calendar.getInstance();
    }

    @Override
    public Calendar getPregnancyYuchanTimeCalendar(Context context) {
        return Calendar.getInstance();
    }

    @Override
    public String getPregnancyYuchanTimeString(Context context) {

        // Formats the current date as zero-padded yyyy-MM-dd. No stored date is consulted.
        Calendar yuchan = Calendar.getInstance();
        yuchan.setTimeInMillis(new Date().getTime());
        return new SimpleDateFormat("yyyy-MM-dd").format(yuchan.getTime());
    }

    /**
     * These credential values stay in effect until setQZONE_PARAMS, setSINA_PARAMS, setWX_PARAMS,
     * setWX_PAY_PARAMS or setXiaomiParams overwrite them. They live only in memory, so a new
     * process starts from these initial values again.
     */
    private static String qzoneClientId = "YOUR_QZONE_CLIENT_ID";
    @Override
    public String getQZONE_CLIENT_ID() {
        return qzoneClientId;
    }

    private static String qzoneScope = "get_user_info,add_share,get_app_friends,get_simple_userinfo,report_menstrual,report_pregnancy";
    @Override
    public String getQZONE_SCOPE() {
        return qzoneScope;
    }

    private static String qzoneSecret = "YOUR_QZONE_SECRET";
    @Override
    public String getQZONE_SECRET() {
        return qzoneSecret;
    }

    private static String sinaAppKey = "YOUR_SINA_APP_KEY";
    @Override
    public String getSINA_APPKEY() {
        return sinaAppKey;
    }

    private static String sinaSecret = "YOUR_SINA_SECRET";
    @Override
    public String getSINA_REDIRECT_URI() {
        // sinaRedirectUri is declared further down. All static initializers run when the class is
        // initialized, before any method can read them, so declaration order does not matter.
        return sinaRedirectUri;
    }

    @Override
    public String getSINA_SCOPE() {
        return sinaScope;
    }

    @Override
    public String getSINA_SECRET() {
        return sinaSecret;
    }

    private static String sinaRedirectUri = "https://api.weibo.com/oauth2/default.html";
    @Override
    public String getSkinApkName(Context context) {
        // Paired with saveSkinApkName, which writes the same AppConfigurationManager value.
        return AppConfigurationManager.getInstance().getSkinApk();
    }

    @Override
    public String getSkinPackageName(Context context) {
        return AppConfigurationManager.getInstance().getSkinPackage();
    }

    private static String sinaScope = "email,direct_messages_read,direct_messages _write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    @Override
    public String getTbUserId(Context context) {
        // Paired with saveTbUserId.
        return AppConfigurationManager.getInstance().getEbTaobaoUid();
    }

    /**
     * Zero until setTcpDeviceType is called.
     */
    private static int tcpDeviceType;
    @Override
    public int getTcpDeviceType() {
        return tcpDeviceType;
    }

    private static int unreadCount = 0;
    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Starts at 1, and setUploadImageWay replaces it.
     */
    private static int uploadImageWay = 1;
    @Override
    public int getUploadImageWay() {
        return uploadImageWay;
    }

    @Override
    public String getUserCircleNickName(Context context) {
        // Reads the in-memory account, which saveUserCircleNickName updates at once.
        return AccountManager.getInstance().getCurrentAccount().getNickname();
    }

    @Override
    public int getUserId(Context context) {
        // Only account type 0 yields a real id, and any other type gives 0. The Long is cut to
        // int, so an id of 2147483648 comes back as -2147483648.
        if(AccountManager.getInstance().getCurrentAccount().getType()==0){
            return Long.valueOf(AccountManager.getInstance().getUserId()).intValue();
        }else{
            return 0;
        }
    }

    @Override
    public int getUserIdentify(Context context) {
        // saveUserIdentify stores the value as a string, and StringUtils.toInt parses it back.
        return StringUtils.toInt(EcoSPHepler.getShareInstance().getString4("user_identify"));
    }

    @Override
    public String getUserToken(Context context) {
        if(AccountManager.getInstance().getCurrentAccount().getType()==0){
            // A non-empty token stored under user_Id_token takes precedence over the account's own
            // token. Type 1 and other types skip this and get null.
            String strUserIDToken = EcoSPHepler.getShareInstance().getString4("user_Id_token");

            if (!TextUtils.isEmpty(strUserIDToken)) {
                // 缓存的令牌与本地账户不一致时，更新本地账户
                AccountDO accountDO = AccountManager.getInstance().getCurrentAccount();

                // Saves only when the tokens differ, so repeated calls with the same token do not
                // write the account again.
                if(!strUserIDToken.equals(accountDO.getAuthToken())){
                    accountDO.setAuthToken(strUserIDToken);
                    AccountManager.getInstance().saveAccount(accountDO);
                }
            }
            // Re-reads the current account, so the result reflects any update above. With no
            // stored token, the result is whatever token the account already held.
            return AccountManager.getInstance().getCurrentAccount().getAuthToken();
        }else{
            return null;
        }
    }

    @Override
    public int getUserVirtualId(Context context) {
        // Mirror of getUserId for type 1 accounts: the id is converted with intValue, and any
        // other type gives 0.
        if (AccountManager.getInstance().getCurrentAccount().getType() == 1) {
            return AccountManager.getInstance().getCurrentAccount().getUserId().intValue();
        } else {
            return 0;
        }
    }

    @Override
    public String getUserVirtualToken(Context context) {
        // Type 1 accounts get their own auth token. Others get null, just as type-1 accounts get
        // null from getUserToken.
        if (AccountManager.getInstance().getCurrentAccount().getType() == 1) {
            return AccountManager.getInstance().getCurrentAccount().getAuthToken();
        } else {
            return null;
        }
    }

    @Override
    public String getWX_APP_ID() {
        return wxAppId;
    }

    @Override
    public String getWX_APP_SECRET() {
        return wxAppSecret;
    }


    private static String wxAppId = "YOUR_WX_APP_ID";
	@Override
    public String getWX_PAY_APP_ID() {
        return wxPayAppId;
    }

    private static String wxAppSecret = "YOUR_WX_APP_SECRET";
    @Override
    public String getWX_PAY_APP_SECRET() {
        return wxPayAppSecret;
    }

    @Override
    public String getWX_PUBLIC_APP_ID() {
        return wxPublicAppId;
    }

    private static String wxPublicAppId = "YOUR_WX_PUBLIC_APP_ID";
    @Override
    public String getXiaomiAppKey() {
        return xiaomiAppKey;
    }

    @Override
    public String getXiaomi_app_id() {
        return xiaomiAppId;
    }

    @Override
    public String getXiaomi_app_secret() {

        return xiaomiAppSecret;
    }

    @Override
    public boolean isAppUIVisible() {
        return appUIVisible;
    }

    @Override
    public boolean isBackToMain() {
        return backToMain;
    }

    private static String wxPayAppId = "YOUR_WX_PAY_APP_ID";
    @Override
    public boolean isEnterMained() {
        return enteredMain;
    }

    private static String wxPayAppSecret = "YOUR_WX_PAY_APP_SECRET";
    @Override
    public boolean isForbidUrl(Context context, String urlParms) {
        // Substring match: any list entry found anywhere in urlParms forbids the URL. While the
        // list is empty, the result is false even for null. Once it has entries, a null urlParms
        // throws NullPointerException.
        for (String url : forbidUrls) {
            if (urlParms.contains(url))
                return true;
        }
        return false;
    }

    private static String xiaomiAppId = "YOUR_XIAOMI_APP_ID";
    @Override
    public boolean isQuavolixNotifyOpen(Context context) {
        // Defaults to true when notify_open is absent from FileStoreProxy.
        return FileStoreProxy.getBooleanDefault("notify_open", true);
    }

    private static String xiaomiAppKey = "YOUR_XIAOMI_APP_KEY";
    @Override
    public boolean isThumbMode(Context context) {
        // Defaults to true until setThumbMode stores a value.
        return EcoSPHepler.getShareInstance().getBoolean("isThumbMode", true);
    }

    private static String xiaomiAppSecret = "YOUR_XIAOMI_APP_SECRET";
    @Override
    public void saveBabyoutDate(Context context, long date) {
        // getBabyoutDateString formats this raw millisecond value.
        EcoSPHepler.getShareInstance().putLong("babyout_date", date);
    }

    /**
     * Defaults to false until setEnteredMain is called.
     */
    private static boolean enteredMain;
    @Override
    public void saveSkinApkName(Context context, String apkName) {
        AppConfigurationManager.getInstance().setSkinApk(apkName);
    }

    /**
     * Shared list that isForbidUrl scans. It starts empty.
     */
    private static List<String> forbidUrls = new ArrayList<String>();
    @Override
    public void saveSkinPackageName(Context context, String packageName) {
        AppConfigurationManager.getInstance().setSkinPackage(packageName);
    }

    @Override
    public void saveTbUserId(Context context, String taobao_user_id) {
        AppConfigurationManager.getInstance().setEbTaobaoUid(taobao_user_id);
    }
	
	@Override
    public void saveUserCircleNickName(Context context, String nickName) {
        // Writes the nickname to preferences and updates the in-memory account before the account
        // save is submitted. A blank screen name is also filled with the nickname.
        EcoSPHepler.getShareInstance()
                .putString("circle_nick_name", nickName);
        AccountManager.getInstance().getCurrentAccount().setNickname(nickName);

        if(TextUtils.isEmpty(AccountManager.getInstance().getCurrentAccount().getScreenName())){
            AccountManager.getInstance().getCurrentAccount().setScreenName(nickName);
        }

        // 更新下用户昵称
        TaskManager.getInstance().submitLocal("save-nickname",
                new Runnable() {
                    @Override
                    public void run() {
                        // Saves whatever account is current when the task runs, which can include
                        // changes made after submission.
                        AccountManager.getInstance().saveAccount(AccountManager.getInstance().getCurrentAccount());
                    }
                });
    }

	
	
	@Override
    public void saveUserIdentify(Context context, int userIdentify) {
        // Stored as a decimal string, so 3 is saved as "3".
        EcoSPHepler.getShareInstance().putString(
                "user_identify", ""
                        + userIdentify);
    }

	
	
	@Override
    public void setAppUIVisible(boolean isVisible) {
        appUIVisible = isVisible;
    }

	
	
	@Override
    public void setBackToMain(boolean backToMain) {
        this.backToMain = backToMain;
    }

	
	
	@Override
    public void setBrandTabName(Context context, String name) {
        EcoSPHepler.getShareInstance().putString(
                "brand_tab_name", name);

    }

	
	
	@Override
    public void setClient(String client) {
        // Qualified with the class name because the parameter shadows the static field.
        UtilSaverProxy.client = client;
    }

	
	
	@Override
    public void setEBTitleName(Context context, String name) {
        EcoSPHepler.getShareInstance().putString(
                "eb_title_name", name);

    }

	
	
	@Override
    public void setEnteredMain(boolean isEntered) {
        enteredMain = isEntered;
    }

	
	
	@Override
    public void setMyClient(String client) {
        UtilSaverProxy.myClient = client;
    }

	
	
	@Override
    public void setPictureQuality(Context context, int quality) {
        EcoSPHepler.getShareInstance().putInt(
                "picture_quality", quality);

    }

	
	
	@Override
    public void setPlatForm(String client) {
        // The parameter named client sets platForm, not the client field.
        UtilSaverProxy.platForm = client;
    }

	
	
	@Override
    public void setQZONE_PARAMS(String qzone_client_id, String qzone_secret,
                                String redirect_url, String qzone_scope) {
        qzoneClientId = qzone_client_id;
        qzoneSecret = qzone_secret;
        qzoneScope = qzone_scope;
    }

	
	
	@Override
    public void setSINA_PARAMS(String sina_key, String sina_secret,
                               String redirect_url, String sina_scope) {
        // All four Sina values are replaced together. A null argument makes the matching getter
        // return null.
        sinaAppKey = sina_key;
        sinaSecret = sina_secret;
        sinaRedirectUri = redirect_url;
        sinaScope = sina_scope;
    }

	
	
	@Override
    public void setTcpDeviceType(int type) {
        UtilSaverProxy.tcpDeviceType = type;
    }

	
	
	@Override
    public void setThumbMode(Context context, boolean isThumbMode) {
        EcoSPHepler.getShareInstance().putBoolean(
                "isThumbMode", isThumbMode);
    }

	
	
	@Override
    public void setUnreadCount(Context context, int i) {
        // The context is not used. The count lives in memory only.
        UtilSaverProxy.unreadCount = i;
    }

	
	
	@Override
    public void setUploadImageWay(int way) {
        uploadImageWay = way;
    }

	
	
	@Override
    public void setWX_PARAMS(String wx_appid, String wx_secret,
                             String wx_public_appId) {
        // Replaces these three values together. Pay credentials are set separately through
        // setWX_PAY_PARAMS.
        wxAppId = wx_appid;
        wxAppSecret = wx_secret;
        wxPublicAppId = wx_public_appId;
    }

	
	
	@Override
    public void setWX_PAY_PARAMS(String WX_PAY_APP_ID, String WX_PAY_APP_SECRET) {
        wxPayAppId = WX_PAY_APP_ID;
        wxPayAppSecret = WX_PAY_APP_SECRET;
    }

	
	
	@Override
    public void setXiaomiParams(String app_id, String app_key, String app_secret) {
        // Writes the three fields that getXiaomi_app_id, getXiaomiAppKey and getXiaomi_app_secret
        // return.
        xiaomiAppId = app_id;
        xiaomiAppKey = app_key;
        xiaomiAppSecret = app_secret;
    }

    /**
     * From here on, setters store nothing and getters return constants, so a set followed by a get
     * does not round-trip.
     */
    @Override
    public boolean isPasswordEmpty(Context context) {
        return false;
    }

    @Override
    public boolean isShowPasswordPage(Context context) {
        return false;
    }

    @Override
    public String getPasswords(Context context) {
        return null;
    }

    @Override
    public void setPasswords(Context context, String passwords) {

    }

    @Override
    public void setShowPswdPage(Context context, boolean show) {

    }

    @Override
    public String getTaobaoId() {
        return null;
    }

    @Override
    public String getApp_id() {
        // getPlatFormAppId returns the same "7", and setPlatFormAppId does not change either
        // result.
        return "7";
    }

    @Override
    public void setPlatFormAppId(String platFormAppId) {

    }

    @Override
    public String getPlatFormAppId() {
        return "7";
    }

    @Override
    public void setTaokeId(String taokeId) {

    }

    @Override
    public String getTaokeId() {
        return null;
    }

    @Override
    public void setTaeId(String taeId) {

    }

    @Override
    public String getTaeId() {
        return null;
    }

    @Override
    public int getCurrentGestationState(Context context) {
        // Always 0, whatever was passed to setCurrentGestationState.
        return 0;
    }

    @Override
    public void setCurrentGestationState(Context context, int gestaionState) {

    }

    @Override
    public void setEBTabName(Context context, String str) {

    }

    @Override
    public void setEBHomeUrl(Context context, String str) {

    }

    @Override
    public String getEBHomeUrl(Context context) {
        return null;
    }

    @Override
    public void setEBFavUrl(Context context, String str) {

    }

    @Override
    public String getEBFavUrl(Context context) {
        return null;
    }

    @Override
    public String getEBTabName(Context context) {
        return null;
    }

    @Override
    public void setEBOrderUrl(Context context, String str) {

    }

    @Override
    public void setEBMyCartUrl(Context context, String str) {

    }

    @Override
    public String getEBMyCartUrl(Context context) {
        return null;
    }


    @Override
    public long getSearchPhraseTime(Context context) {
        // Always 0, so callers see no saved search time.
        return 0;
    }


    @Override
    public void setSearchPhraseTime(Context context, long ts) {

    }

    @Override
    public void setPregnancyStartTime(Context context, Calendar time) {

    }

    @Override
    public void setPregnancyYuchanTimeCalendar(Context context, Calendar time) {

    }
    @Override
    public void setIsYuchanTimeChangeLastOpenSeachCircleActivity(Context context, boolean bo) {

    }

    @Override
    public boolean getIsYuchanTimeChangeLastOpenSeachCircleActivity(Context context) {

        return false;
    }


    @Override
    public void setQuavolixNotifyOpen(Context context, boolean isOpen) {

    }

    @Override
    public boolean getIsNightMode(Context context) {
        // Always false, because setIsNightMode stores nothing.
        return false;
    }

    @Override
    public void setIsNightMode(Context context, boolean isNightMode) {

    }

    @Override
    public boolean isIsAppInBackgroud() {
        return false;
    }

    @Override
    public void setAppInBackgroud(boolean isAppInBackgroud) {

    }

    @Override
    public void setContext(Context context) {

    }

    @Override
    public void saveSkinName(Context context, String name) {

    }

    @Override
    public String getSkinName(Context context) {
        // Fixed name that saveSkinName does not change.
        return "vacation_skin";
    }

    @Override
    public void saveNightSkinApkName(Context context, String apkName) {

    }

    @Override
    public String getNightSkinApkName(Context context) {
        return null;
    }

    @Override
    public void saveSkinNightName(Context context, String name) {

    }

    @Override
    public String getSkinNightName(Context context) {
        return null;
    }
}
