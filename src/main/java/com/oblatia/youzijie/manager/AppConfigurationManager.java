/*
 * Stores app settings and server-supplied flags as key-value pairs and builds the intent for the
 * H5 address page. Nearly every method is a thin getter or setter over one string key, kept either
 * in FileStoreProxy or in the shared EcoSPHepler instance. Where a key has both a getter and a
 * setter, both use the same store. Getters pass a default for keys that were never written, so
 * values such as true for the notification, sound and first-start switches decide behaviour on a
 * fresh install. Callers reach all of it through the singleton from getInstance, for example
 * GlobalJumpManager for jump types 22, 89 and 104.
 */
package com.oblatia.youzijie.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velmefen.seeyou.ui.activity.user.ContactWayActivity;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.eco.tae.manager.AliTaeManager;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.StringToolUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.StringUtils;

public class AppConfigurationManager extends PsUserManager {
    /**
     * Created by the first getInstance call and then returned to every later caller.
     */
    private static AppConfigurationManager instance;

    public static AppConfigurationManager getInstance() {
        if (instance == null) {
            instance = new AppConfigurationManager();
        }
        return instance;
    }

    /**
     * Picks one of two screens by whether an H5 address is saved under "address_h5_url". With no
     * address, the contact-way screen opens, and a non-empty from_url goes along as the
     * "uri-call-param" extra. With an address, the page opens in the framework WebView and shows
     * the page's own title. In that branch from_url never enters the URL; it only decides whether
     * fromNative=1 is appended. For example, GlobalJumpManager passes "" for jump type 22, so a
     * saved address gets fromNative=1 added.
     */
    public Intent buildH5Intent(final String from_url) {
        // Read through SharedPreferencesUtil with the framework context, not through
        // FileStoreProxy or EcoSPHepler, and this class has no setter for the key.
        String url = SharedPreferencesUtil.getString("address_h5_url", QuavolixFramework.getContext());
        if (StringUtils.isEmpty(url)) {
            Intent intent = ContactWayActivity.getNotifyIntent(QuavolixFramework.getContext());
            if (StringUtils.isNotEmpty(from_url))
                intent.putExtra("uri-call-param", from_url);
            return intent;
        } else {
            if (StringUtils.isEmpty(from_url)) {
                url = UrlUtil.appendParam(url, "fromNative", "1");
            }
            WebViewParams params = WebViewParams.newBuilder().withUrl(url).withUseWebTitle(true).build();
            return WebViewActivity.getIntent(QuavolixFramework.getContext(), params);
        }
    }

    public void startH5Activity(String from_url) {
        // Launches on QuavolixFramework's global context rather than on an Activity of the caller.
        QuavolixFramework.getContext().startActivity(buildH5Intent(from_url));
    }

    public boolean isNewUcoinAction() {
        // Reads with getBooleanValue, the same variant setNewUcoinAction writes with, unlike keys
        // such as firstStart that use the getBoolean/setBoolean pair.
        return FileStoreProxy.getBooleanValue("isNewUcoinAction", false);
    }

    public void setFirstStart(boolean firstStart) {
        // Pairs with isFirstStart, which reports true until false is stored here.
        FileStoreProxy.setBoolean("firstStart", firstStart);
    }

    public boolean isNewReplay() {
        // GlobalJumpManager passes this flag to FeedBackWebViewActivity for jump types 89 and 104.
        return FileStoreProxy.getBoolean("isNewReplay", false);
    }

    public void setLowConsume(boolean lowConsume) {
        FileStoreProxy.setBooleanValue("is_low_consume", lowConsume);
    }

    public boolean isNewVersion() {
        return FileStoreProxy.getBoolean("is_new_version", false);
    }

    public void setNewUcoinAction(boolean newUcoinAction) {
        FileStoreProxy.setBooleanValue("isNewUcoinAction", newUcoinAction);
    }

    public boolean isUpdateImageWithoutWifi() {
        // Defaults to true when the key has never been written, so this setting starts out on.
        return FileStoreProxy.getBooleanValue("is_update_image_without_wifi", true);
    }

    public void setNewReplay(boolean newReplay) {
        FileStoreProxy.setBoolean("isNewReplay", newReplay);
    }

    public String getUpgradeAlert() {
        return FileStoreProxy.getString("upgrade_alert");
    }

    public void setNewVersion(boolean newVersion) {
        FileStoreProxy.setBoolean("is_new_version", newVersion);
    }

    public boolean isNotYqSwitchModeCommunity(Context context) {
        // Comes from the shared EcoSPHepler preferences, where setNotYqSwitchModeCommunity writes
        // the same key. It is not read from FileStoreProxy.
        return EcoSPHepler.getShareInstance().getBoolean("not_yq_switch_mode_community", false);
    }

    public void setUpdateImageWithoutWifi(boolean updateImageWithoutWifi) {
        FileStoreProxy.setBooleanValue("is_update_image_without_wifi", updateImageWithoutWifi);
    }

    public String getSkinApk() {
        return FileStoreProxy.getString("skin_apk");
    }

    public void setUpgradeAlert(String upgradeAlert) {
        FileStoreProxy.setString("upgrade_alert", upgradeAlert);
    }

    public String getSkinPackage() {
        return FileStoreProxy.getString("skin_package");
    }

    /**
     * Writes the three values as ints under separate keys. The isPhoneBindDoorOthers* getters
     * treat any non-zero int as true, so storing 2 reads back true just like 1.
     */
    public void setPhoneBindDoorOthers(Context context, int platform, int email, int all) {
        EcoSPHepler.getShareInstance().putInt("is_phone_bind_door_others_platform", platform);
        EcoSPHepler.getShareInstance().putInt("is_phone_bind_door_others_email", email);
        EcoSPHepler.getShareInstance().putInt("is_phone_bind_door_others_all", all);
    }

    public boolean isNotifyOpen() {
        // Defaults to true, so this switch counts as open until setNotifyOpen(false) has been
        // stored.
        return FileStoreProxy.getBoolean("notify_open", true);
    }

    public void setPhoneBindDoorStatus(Context context, boolean status) {
        EcoSPHepler.getShareInstance().putBoolean("phone_bind_door_status", status);
    }

    public boolean isSoundOpen() {
        return FileStoreProxy.getBoolean("sound_open", true);
    }

    public void setShowBaibaoxiang(boolean show) {
        FileStoreProxy.setBooleanValue("showBaibaoxiang", show);
    }

    public boolean getTopicCacheHourTimeStatus(Context context) {
        return EcoSPHepler.getShareInstance().getBoolean("topic_cache_hour_time_status", false);
    }

    public void setEbIsShow(boolean show) {
        FileStoreProxy.setBoolean("eb_is_show", show);
    }

    public int getTopicCacheHourTime(Context context) {
        // Returns 24 until setTopicCacheHourTime stores a value. The on/off flag is kept
        // separately under "topic_cache_hour_time_status", which defaults to false.
        return EcoSPHepler.getShareInstance().getInt("topic_cache_hour_time", 24);
    }

    public void setUpgradeIsShow(boolean show) {
        FileStoreProxy.setBoolean("upgrade_is_show", show);
    }

    public boolean isUseMiPush() {
        // Defaults to true when no value has been stored through setUseMiPush.
        return FileStoreProxy.getBooleanValue("useMiPush", true);
    }

    public void setSkinApk(String skinApk) {
        FileStoreProxy.setString("skin_apk", skinApk);
    }

    public String getVersionName() {
        return FileStoreProxy.getString("versionName");
    }

    public void setSkinPackage(String skinPackage) {
        FileStoreProxy.setString("skin_package", skinPackage);
    }

    public boolean isFirstStart() {
        // Defaults to true until setFirstStart(false) is stored. Unlike isFirstTimeApp, its key
        // carries no version, so a version change does not reset it.
        return FileStoreProxy.getBoolean("firstStart", true);
    }

    public void setEbTaePid(String pid) {
        FileStoreProxy.setString("eb_tae_pid", pid);
    }

    // The key is scoped to the current app version.
    public boolean isFirstTimeApp(Context context) {
        // Whatever string PackageUtil.getVersionName returns is appended to the key. For example,
        // version "5.1" reads "first_time_app5.1", so after a version change the lookup hits a key
        // never written and gets the default true again.
        String key = "first_time_app" + PackageUtil.getVersionName(context.getApplicationContext());
        return EcoSPHepler.getShareInstance().getBoolean(key, true);
    }

    public void setEbTaokePid(String pid) {
        FileStoreProxy.setString("eb_taoke_pid", pid);
    }

    public boolean isPhoneBindDoorOthersAll(Context context) {
        // Any non-zero stored int counts as true. Zero, or a key never written, gives false.
        return EcoSPHepler.getShareInstance().getInt("is_phone_bind_door_others_all", 0) != 0;
    }

    public void setNotifyOpen(boolean open) {
        FileStoreProxy.setBoolean("notify_open", open);
    }

    public boolean isPhoneBindDoorOthersEmail(Context context) {
        return EcoSPHepler.getShareInstance().getInt("is_phone_bind_door_others_email", 0) != 0;
    }

    public void setSoundOpen(boolean open) {
        FileStoreProxy.setBoolean("sound_open", open);
    }

    public boolean isPhoneBindDoorOthersPlatform(Context context) {
        return EcoSPHepler.getShareInstance().getInt("is_phone_bind_door_others_platform", 0) != 0;
    }

    public void setUseMiPush(boolean useMiPush) {
        FileStoreProxy.setBooleanValue("useMiPush", useMiPush);
    }

    public boolean getPhoneBindDoorStatus(Context context) {
        return EcoSPHepler.getShareInstance().getBoolean("phone_bind_door_status", false);
    }

    public void setVersionName(String versionName) {
        FileStoreProxy.setString("versionName", versionName);
    }

    public boolean isEbShow() {
        return FileStoreProxy.getBoolean("eb_is_show", false);
    }

    public boolean isUpgradeShow() {
        // Defaults to false, as does isEbShow.
        return FileStoreProxy.getBoolean("upgrade_is_show", false);
    }

    public void setCopyRightTail(Context context, String tail) {
        EcoSPHepler.getShareInstance().putString("copy_right_tail", tail);
    }

    public void setDelReviewStatus(boolean status) {
        FileStoreProxy.setBoolean("del_review_status", status);
    }

    public void setDelReviewTimes(int times) {
        FileStoreProxy.setInt("del_review_times", times);
    }

    public void setDelTopicStatus(boolean status) {
        FileStoreProxy.setBoolean("del_topic_status", status);
    }

    public void setDelTopicTimes(int times) {
        FileStoreProxy.setInt("del_topic_times", times);
    }

    public String getCopyRightTail(Context context) {
        // Reads with getString4 the value that setCopyRightTail stored with putString, both on the
        // shared EcoSPHepler instance.
        return EcoSPHepler.getShareInstance().getString4("copy_right_tail");
    }

    public void setCommunityFeedsBottomContentType(Context context, int type) {
        EcoSPHepler.getShareInstance().putInt("community_feeds_bottom_content_type", type);
    }

    public String getDealTime() {
        return FileStoreProxy.getStringValue("deal_time");
    }

    public void setFollowupTopicStatus(Context context, boolean status) {
        EcoSPHepler.getShareInstance().putBoolean("followup_topic_status", status);
    }

    public boolean getDelReviewStatus() {
        return FileStoreProxy.getBoolean("del_review_status", false);
    }

    public void setHomeTimeView(Context context, int value) {
        EcoSPHepler.getShareInstance().putInt("home_time_view", value);
    }

    public int getDelReviewTimes() {
        // Returns 0 until setDelReviewTimes stores a count; getDelTopicTimes behaves the same way
        // for its own key.
        return FileStoreProxy.getInt("del_review_times", 0);
    }

    public void setHotReviewDefaultCount(Context context, int count) {
        EcoSPHepler.getShareInstance().putInt("hot_review_default_count", count);
    }

    public boolean getDelTopicStatus() {
        return FileStoreProxy.getBoolean("del_topic_status", false);
    }

    public void setHotReviewStatus(Context context, boolean status) {
        EcoSPHepler.getShareInstance().putBoolean("hot_review_status", status);
    }

    public int getDelTopicTimes() {
        return FileStoreProxy.getInt("del_topic_times", 0);
    }

    public void setNotYqSwitchModeCommunity(Context context, boolean value) {
        EcoSPHepler.getShareInstance().putBoolean("not_yq_switch_mode_community", value);
    }

    public boolean isDisturbOpen() {
        return FileStoreProxy.getBoolean("disturb_open", true);
    }

    public void setTopicCacheHourTimeStatus(Context context, boolean status) {
        EcoSPHepler.getShareInstance().putBoolean("topic_cache_hour_time_status", status);
    }

    public String getEbHomeUrl() {
        return FileStoreProxy.getString("eb_home_url");
    }

    public void setTopicCacheHourTime(Context context, int hours) {
        EcoSPHepler.getShareInstance().putInt("topic_cache_hour_time", hours);
    }

    public String getEbCartUrl() {
        return FileStoreProxy.getString("eb_cart_url");
    }

    // Only overwrites an existing deal time when forced.
    public void saveDealTime(String dealTime, boolean force) {
        // For example, with no saved time and force false, dealTime is written. Once a time is
        // stored, a later call with force false keeps the old one, and force true replaces it. The
        // check and the write both use the StringValue variants.
        if (StringToolUtils.isEmpty(getDealTime()) || force) {
            FileStoreProxy.setStringValue("deal_time", dealTime);
        }
    }

    public String getEbFavorUrl() {
        return FileStoreProxy.getString("eb_favor_url");
    }

    public void setDisturbOpen(boolean open) {
        FileStoreProxy.setBoolean("disturb_open", open);
    }

    public String getEbOrderUrl() {
        return FileStoreProxy.getString("eb_order_url");
    }

    public void setEbHomeUrl(String url) {
        FileStoreProxy.setString("eb_home_url", url);
    }

    public String getEbMyOrderStatus() {
        // Turns the stored flag into the string "true" or "false". It returns "false" when nothing
        // was stored.
        return String.valueOf(FileStoreProxy.getBoolean("eb_my_order_status", false));
    }

    public void setEbCartUrl(String url) {
        FileStoreProxy.setString("eb_cart_url", url);
    }

    public String getEbTabTitle() {
        return FileStoreProxy.getString("eb_tab_title");
    }

    public void setEbFavorUrl(String url) {
        FileStoreProxy.setString("eb_favor_url", url);
    }

    // Falls back to the current Ali Tae user id when no uid is stored.
    public String getEbTaobaoUid() {
        String uid = FileStoreProxy.getString("eb_taobao_uid");
        // TextUtils.isEmpty treats null and "" alike, so either one falls through to
        // AliTaeManager. Any stored uid is returned as is.
        return TextUtils.isEmpty(uid) ? AliTaeManager.get().getCurrentUserID() : uid;
    }

    public void setEbOrderUrl(String url) {
        FileStoreProxy.setString("eb_order_url", url);
    }

    public String getEbTopTitle() {
        return FileStoreProxy.getString("eb_top_title");
    }

    public void setEbMyOrderStatus(boolean status) {
        FileStoreProxy.setBoolean("eb_my_order_status", status);
    }

    public int getCommunityFeedsBottomContentType(Context context) {
        // Defaults to 1, unlike the other EcoSPHepler ints here, which default to 0 (or to 24 for
        // the topic cache hours).
        return EcoSPHepler.getShareInstance().getInt("community_feeds_bottom_content_type", 1);
    }

    public void setEbReddotEndtime(String endTime) {
        FileStoreProxy.setString("eb_reddot_endtime", endTime);
    }

    public boolean getFollowupTopicStatus(Context context) {
        return EcoSPHepler.getShareInstance().getBoolean("followup_topic_status", false);
    }

    public void setEbReddotStarttime(String startTime) {
        FileStoreProxy.setString("eb_reddot_starttime", startTime);
    }

    public String getH5Date() {
        return FileStoreProxy.getString("h5_date");
    }

    public void setEbTabTitle(String title) {
        FileStoreProxy.setString("eb_tab_title", title);
    }

    public boolean isMarkedUs() {
        // Defaults to false until setMarkedUs stores a value through the same Value variant.
        return FileStoreProxy.getBooleanValue("marked_us", false);
    }

    public void setEbTaobaoPid(String pid) {
        FileStoreProxy.setString("eb_taobao_pid", pid);
    }

    public int getHomeTimeView(Context context) {
        return EcoSPHepler.getShareInstance().getInt("home_time_view", 0);
    }

    public void setEbTaobaoUid(String uid) {
        FileStoreProxy.setString("eb_taobao_uid", uid);
    }

    public int getHotReviewDefaultCount(Context context) {
        return EcoSPHepler.getShareInstance().getInt("hot_review_default_count", 0);
    }

    public void setEbTopTitle(String title) {
        FileStoreProxy.setString("eb_top_title", title);
    }

    public boolean getHotReviewStatus(Context context) {
        return EcoSPHepler.getShareInstance().getBoolean("hot_review_status", false);
    }

    public void setFirstTimeApp(Context context, boolean firstTime) {
        // Must build the key exactly as isFirstTimeApp does, or the flag written here is never
        // read back. Storing false marks only the current version.
        String key = "first_time_app" + PackageUtil.getVersionName(context.getApplicationContext());
        EcoSPHepler.getShareInstance().putBoolean(key, firstTime);
    }

    public void setH5Date(String date) {
        FileStoreProxy.setString("h5_date", date);
    }

    public boolean isLowConsume() {
        // Defaults to true when setLowConsume has never been called.
        return FileStoreProxy.getBooleanValue("is_low_consume", true);
    }

    public void setMarkedUs(boolean marked) {
        FileStoreProxy.setBooleanValue("marked_us", marked);
    }
}
