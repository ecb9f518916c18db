/*
 * Persists app-level flags, counters, strings and times for the user module in two key-value
 * stores: FileStoreProxy for methods without a Context, and Pref for methods that take one.
 * Callers reach it through the singleton built lazily by getInstance. Every method first checks
 * the static patchRedirect11 hook, and when PatchProxy reports support it returns the dispatched
 * result instead of running its own body. Most methods get or set one string key, so a getter sees
 * its setter's value only while both use the same key and matching store calls. A few methods add
 * logic: setDealTime writes conditionally, isNightTime reads the clock, the red-dot start and end
 * times are parsed with the shared dateFormat, getEbTaobaoUid falls back to AliTaeUtil, and the
 * phone-bind readers turn stored ints into booleans.
 */
package com.oblatia.youzijie.user.manager.my;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.ecotae.AliTaeUtil;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.manager.PsUserManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 应用变量
 */
public class AppConfigurationManager extends PsUserManager {
    /**
     * Static redirect hook checked at the top of every method. While it is null the guard is
     * skipped and each method runs its own body. Once it is set, PatchProxy.isSupport decides per
     * method id whether the call is handed to PatchProxy instead.
     */
    public static ChangeQuickRedirect patchRedirect11;


    /**
     * Lazily created shared instance. It is filled on the first getInstance call and returned
     * unchanged after that.
     */
    private static AppConfigurationManager instance;

    /**
     * Pattern shared by getEbReddotStartTime and getEbReddotEndTime. Strings saved through
     * setEbReddotStartTime and setEbReddotEndTime must use this exact layout, such as four-digit
     * year, two-digit month and day, then 24-hour time with seconds. Otherwise parsing fails and
     * the getters fall back to the current time.
     */
    private DateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * Returns the one shared manager. The static redirect check comes first, so a dispatched
     * result can replace the singleton lookup entirely.
     */
    public static AppConfigurationManager getInstance() {
        // The same guard opens every method. Arguments are boxed into an Object array, the
        // instance (or null for this static method) is passed along with a static flag and a
        // numeric method id, and PatchProxy.accessDispatch's result is cast to the return type.
        // Each method uses its own id, and the ids here run consecutively upward from this one.
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], null, patchRedirect11, true, 1080)) {
            return (AppConfigurationManager) PatchProxy.accessDispatch(new Object[0], null, patchRedirect11, true, 1080);
        }
        // The instance is built only when none exists yet. Later calls skip construction and
        // return the same object, so any state on the instance, such as dateFormat, is shared by
        // all callers.
        if (instance == null) {
            instance = new AppConfigurationManager();
        }
        return instance;
    }

    /**
     * Reads "firstStart" through getBooleanValue with true as the default argument. Before
     * setFirstStart has written the key, callers are therefore told this is a first start.
     */
    public boolean isFirstStart() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1081)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1081)).booleanValue();
        }
        return FileStoreProxy.getBooleanValue("firstStart", true);
    }

    public void setFirstStart(boolean isFirstStart) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(isFirstStart)}, this, patchRedirect11, false, 1082)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isFirstStart)}, this, patchRedirect11, false, 1082);
            return;
        }
        // Writes through setBooleanValue, the same call family isFirstStart reads with. Switching
        // only one side to setBoolean/getBoolean would make the getter stop seeing this value.
        FileStoreProxy.setBooleanValue("firstStart", isFirstStart);
    }

    /**
     * Stores under "sales_is_show". isSalesShow reads the same key with false as its default.
     */
    public void setSalesShow(boolean isSalesShow) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(isSalesShow)}, this, patchRedirect11, false, 1083)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isSalesShow)}, this, patchRedirect11, false, 1083);
            return;
        }
        FileStoreProxy.setBooleanValue("sales_is_show", isSalesShow);
    }

    public boolean isSalesShow() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1084)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1084)).booleanValue();
        }
        // The default is false, so nothing is shown until setSalesShow(true) has been stored.
        return FileStoreProxy.getBooleanValue("sales_is_show", false);
    }

    /**
     * Saves the upgrade display flag under "upgrade_is_show" with the *Value boolean calls,
     * matching isUpgradeShow.
     */
    public void setUpgradeShow(boolean isUpgradeShow) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(isUpgradeShow)}, this, patchRedirect11, false, 1085)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isUpgradeShow)}, this, patchRedirect11, false, 1085);
            return;
        }
        FileStoreProxy.setBooleanValue("upgrade_is_show", isUpgradeShow);
    }

    public boolean isUpgradeShow() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1086)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1086)).booleanValue();
        }
        // Uses false as the default argument, the same default as the sales flag above.
        return FileStoreProxy.getBooleanValue("upgrade_is_show", false);
    }

    /**
     * Stores the message with setString rather than setStringValue. getUpgradeAlert reads it back
     * with the matching getString.
     */
    public void setUpgradeAlert(String message) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{message}, this, patchRedirect11, false, 1087)) {
            PatchProxy.accessDispatchVoid(new Object[]{message}, this, patchRedirect11, false, 1087);
            return;
        }
        FileStoreProxy.setString("upgrade_alert", message);
    }

    public String getUpgradeAlert() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1088)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1088);
        }
        // No default argument is passed here. Whatever FileStoreProxy.getString yields for a key
        // that was never written comes straight back to the caller.
        return FileStoreProxy.getString("upgrade_alert");
    }

    /**
     * Reads "deal_time" through getStringValue, which pairs with the setStringValue write in
     * setDealTime, not with the getString/setString calls used by other string keys in this class.
     */
    public String getDealTime() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1089)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1089);
        }
        return FileStoreProxy.getStringValue("deal_time");
    }

    /**
     * Saves the deal time only under a rule. The value is written when nothing usable is stored
     * yet, or when isDefUid is true. Otherwise the first stored value is kept.
     */
    public void setDealTime(String dealTime, boolean isDefUid) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{dealTime, new Boolean(isDefUid)}, this, patchRedirect11, false, 1090)) {
            PatchProxy.accessDispatchVoid(new Object[]{dealTime, new Boolean(isDefUid)}, this, patchRedirect11, false, 1090);
        } else if (StringToolUtils.isEmpty(getDealTime()) || isDefUid) {
            FileStoreProxy.setStringValue("deal_time", dealTime);
        }

    }

    /**
     * Uses getBoolean rather than getBooleanValue, and setMarkedUs writes with the matching
     * setBoolean. The default argument is false.
     */
    public boolean isMarkedUs() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1091)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1091)).booleanValue();
        }
        return FileStoreProxy.getBoolean("marked_us", false);
    }

    public void setMarkedUs(boolean markedUs) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(markedUs)}, this, patchRedirect11, false, 1092)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(markedUs)}, this, patchRedirect11, false, 1092);
        } else {
            FileStoreProxy.setBoolean("marked_us", markedUs);
        }
    }

    /**
     * The default argument is true. Unlike most flags here, it reads as present until
     * setShortCut(false) is stored.
     */
    public boolean hasShortCut() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1093)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1093)).booleanValue();
        }
        return FileStoreProxy.getBoolean("hasShortCut", true);
    }

    /**
     * The setter name drops the "has" prefix but writes the same "hasShortCut" key that
     * hasShortCut reads.
     */
    public void setShortCut(boolean hasShortCut) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(hasShortCut)}, this, patchRedirect11, false, 1094)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(hasShortCut)}, this, patchRedirect11, false, 1094);
        } else {
            FileStoreProxy.setBoolean("hasShortCut", hasShortCut);
        }
    }

    /**
     * The default argument is false, so the splash picture flag stays off until
     * setShowSplashPic(true) is stored.
     */
    public boolean isShowSplashPic() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1095)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1095)).booleanValue();
        }
        return FileStoreProxy.getBoolean("showSplashPic", false);
    }

    public void setShowSplashPic(boolean showSplashPic) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(showSplashPic)}, this, patchRedirect11, false, 1096)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(showSplashPic)}, this, patchRedirect11, false, 1096);
        } else {
            FileStoreProxy.setBoolean("showSplashPic", showSplashPic);
        }
    }

    /**
     * Writes "useTcpPush" with setBoolean. isUseTcpPush reads it with getBoolean and a default of
     * true.
     */
    public void setUseTcpPush(boolean useTcpPush) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(useTcpPush)}, this, patchRedirect11, false, 1097)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(useTcpPush)}, this, patchRedirect11, false, 1097);
        } else {
            FileStoreProxy.setBoolean("useTcpPush", useTcpPush);
        }
    }

    public boolean isUseTcpPush() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1098)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1098)).booleanValue();
        }
        // A true default means the flag reads as on until false is explicitly stored.
        return FileStoreProxy.getBoolean("useTcpPush", true);
    }

    /**
     * Stores the email-register visibility flag. Its getter defaults to true when nothing has been
     * saved.
     */
    public void setShowEmailRegister(boolean showEmailRegister) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(showEmailRegister)}, this, patchRedirect11, false, 1099)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(showEmailRegister)}, this, patchRedirect11, false, 1099);
        } else {
            FileStoreProxy.setBoolean("showEmailRegister", showEmailRegister);
        }
    }

    public boolean isShowEmailRegister() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1100)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1100)).booleanValue();
        }
        return FileStoreProxy.getBoolean("showEmailRegister", true);
    }

    /**
     * Stores an int with setInt. getTaskTipsBt reads it with getInt and a default of 0. The value
     * is kept exactly as passed, with no range check.
     */
    public void setTaskTipsBt(int taskTipsBt) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Integer(taskTipsBt)}, this, patchRedirect11, false, 1101)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(taskTipsBt)}, this, patchRedirect11, false, 1101);
        } else {
            FileStoreProxy.setInt("task_tips_bt", taskTipsBt);
        }
    }

    public int getTaskTipsBt() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1102)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1102)).intValue();
        }
        return FileStoreProxy.getInt("task_tips_bt", 0);
    }

    /**
     * Both methods must use the exact key "is_use_quavolix_image_upload_", including the trailing
     * underscore, or reads and writes will go to different entries.
     */
    public boolean isUseQuavolixImageUpload() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1103)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1103)).booleanValue();
        }
        // 使用MeetyouImageUpload上传：true|不使用：false，默认true
        return FileStoreProxy.getBoolean("is_use_quavolix_image_upload_", true);
    }

    /**
     * Writes the image-upload choice read by isUseQuavolixImageUpload.
     */
    public void setUseQuavolixImageUpload(boolean isUse) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(isUse)}, this, patchRedirect11, false, 1104)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isUse)}, this, patchRedirect11, false, 1104);
        } else {
            FileStoreProxy.setBoolean("is_use_quavolix_image_upload_", isUse);
        }
    }

    /**
     * Stores "showBaibaoxiang" with setBoolean. isShowBaibaoxiang reads it back with a default of
     * true.
     */
    public void setShowBaibaoxiang(boolean showBaibaoxiang) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(showBaibaoxiang)}, this, patchRedirect11, false, 1105)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(showBaibaoxiang)}, this, patchRedirect11, false, 1105);
        } else {
            FileStoreProxy.setBoolean("showBaibaoxiang", showBaibaoxiang);
        }
    }

    public boolean isShowBaibaoxiang() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1106)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1106)).booleanValue();
        }
        return FileStoreProxy.getBoolean("showBaibaoxiang", true);
    }

    /**
     * Stores "useMiPush". The getter defaults to true, so it reads as on until false is saved.
     */
    public void setUseMiPush(boolean useMiPush) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(useMiPush)}, this, patchRedirect11, false, 1107)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(useMiPush)}, this, patchRedirect11, false, 1107);
        } else {
            FileStoreProxy.setBoolean("useMiPush", useMiPush);
        }
    }

    public boolean isUseMiPush() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1108)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1108)).booleanValue();
        }
        return FileStoreProxy.getBoolean("useMiPush", true);
    }

    /**
     * Persists whether the quick setting step is skipped. The getter defaults to false, so the
     * step is not skipped unless true was saved.
     */
    public void setSkipQuickSetting(boolean isSkipQuickSetting) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(isSkipQuickSetting)}, this, patchRedirect11, false, 1109)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isSkipQuickSetting)}, this, patchRedirect11, false, 1109);
        } else {
            FileStoreProxy.setBoolean("isSkipQuickSetting", isSkipQuickSetting);
        }
    }

    public boolean isSkipQuickSetting() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1110)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1110)).booleanValue();
        }
        return FileStoreProxy.getBoolean("isSkipQuickSetting", false);
    }

    /**
     * Stores a plain int count under "diaryNumber" with setInt. No bounds or sign check is
     * applied.
     */
    public void setDiaryNumber(int number) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Integer(number)}, this, patchRedirect11, false, 1111)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(number)}, this, patchRedirect11, false, 1111);
        } else {
            FileStoreProxy.setInt("diaryNumber", number);
        }
    }

    public int getDiaryNumber() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1112)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1112)).intValue();
        }
        // The default argument is 0 for a store that has no "diaryNumber" entry yet.
        return FileStoreProxy.getInt("diaryNumber", 0);
    }

    /**
     * This flag uses the *Value boolean calls (getBooleanValue/setBooleanValue), unlike the
     * neighbouring isNewUcoinAction, which uses getBoolean/setBoolean. Keep each getter paired
     * with its own setter's call family.
     */
    public boolean isNewReplay() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1113)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1113)).booleanValue();
        }
        return FileStoreProxy.getBooleanValue("isNewReplay", false);
    }

    public void setNewReplay(boolean isNewReplay) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(isNewReplay)}, this, patchRedirect11, false, 1114)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isNewReplay)}, this, patchRedirect11, false, 1114);
        } else {
            FileStoreProxy.setBooleanValue("isNewReplay", isNewReplay);
        }
    }

    /**
     * Reads "isNewUcoinAction" with getBoolean and false as the default. setNewUcoinAction writes
     * it with the matching setBoolean.
     */
    public boolean isNewUcoinAction() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1115)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1115)).booleanValue();
        }
        return FileStoreProxy.getBoolean("isNewUcoinAction", false);
    }

    public void setNewUcoinAction(boolean isNewUcoinAction) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(isNewUcoinAction)}, this, patchRedirect11, false, 1116)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isNewUcoinAction)}, this, patchRedirect11, false, 1116);
        } else {
            FileStoreProxy.setBoolean("isNewUcoinAction", isNewUcoinAction);
        }
    }

    /**
     * The "open" and "close" message-disturb flags live under two separate keys. Setting one does
     * not clear or change the other, so both can be true at once.
     */
    public boolean isShowMsgDisturbStatusOpen() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1117)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1117)).booleanValue();
        }
        return FileStoreProxy.getBoolean("is_show_msg_disturb_status_open", false);
    }

    public void setShowMsgDisturbStatusOpen(boolean isOpen) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(isOpen)}, this, patchRedirect11, false, 1118)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isOpen)}, this, patchRedirect11, false, 1118);
        } else {
            FileStoreProxy.setBoolean("is_show_msg_disturb_status_open", isOpen);
        }
    }

    /**
     * Independent of isShowMsgDisturbStatusOpen. It reads its own
     * "is_show_msg_disturb_status_close" key with false as the default.
     */
    public boolean isShowMsgDisturbStatusClose() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1119)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1119)).booleanValue();
        }
        return FileStoreProxy.getBoolean("is_show_msg_disturb_status_close", false);
    }

    public void setShowMsgDisturbStatusClose(boolean isClose) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(isClose)}, this, patchRedirect11, false, 1120)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isClose)}, this, patchRedirect11, false, 1120);
        } else {
            FileStoreProxy.setBoolean("is_show_msg_disturb_status_close", isClose);
        }
    }

    /**
     * Reads "quavolix_notify_no_disturb" with true as the default argument.
     */
    public boolean isQuavolixNotifyNoDisturb() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1121)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1121)).booleanValue();
        }
        return FileStoreProxy.getBoolean("quavolix_notify_no_disturb", true);
    }


    /**
     * The parameter is named isDisturb, but its value is stored as-is under the
     * "quavolix_notify_no_disturb" key. Passing true therefore makes isQuavolixNotifyNoDisturb
     * return true.
     */
    public void setQuavolixNotifyNoDisturb(boolean isDisturb) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(isDisturb)}, this, patchRedirect11, false, 1122)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isDisturb)}, this, patchRedirect11, false, 1122);
        } else {
            FileStoreProxy.setBoolean("quavolix_notify_no_disturb", isDisturb);
        }
    }

    /**
     * 当前是否处于夜间时段（23点至次日8点）
     */
    public boolean isNightTime() {
        // Like the other methods, a supported redirect returns its dispatched Boolean instead of
        // computing from the clock.
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1123)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1123)).booleanValue();
        }
        // Starts as false, so if building or comparing the calendars throws, the method reports
        // daytime.
        boolean result = false;
        try {
            // 当前时间
            Calendar currentTime = (Calendar) Calendar.getInstance().clone();
            // 切换时间 23点
            Calendar nightTime = (Calendar) Calendar.getInstance().clone();
            // Hour, minute and second are set on today's date. The millisecond field keeps
            // whatever value this instance was created with.
            nightTime.set(Calendar.HOUR_OF_DAY, 23);
            nightTime.set(Calendar.MINUTE, 0);
            nightTime.set(Calendar.SECOND, 0);
            // 切换时间 早上8点
            Calendar morningTime = (Calendar) Calendar.getInstance().clone();
            // The morning boundary is also on the current calendar day, not on the next one.
            // Because of this the window is tested as two separate ranges.
            morningTime.set(Calendar.HOUR_OF_DAY, 8);
            morningTime.set(Calendar.MINUTE, 0);
            morningTime.set(Calendar.SECOND, 0);
            // True when now is after today's 23:00:00 or before today's 08:00:00. For example,
            // 23:30 and 07:59 give true, while 08:30 and 22:59 give false. Both comparisons are
            // strict, so instants that land exactly on a boundary millisecond are not counted as
            // night.
            if (currentTime.getTimeInMillis() > nightTime.getTimeInMillis() || currentTime.getTimeInMillis() < morningTime.getTimeInMillis()) {
                result = true;
            }
        } catch (Exception e) {
            // The exception is printed and swallowed, and the false default is returned.
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 是否通知提醒
     */
    public boolean isNotifyOpen() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1124)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1124)).booleanValue();
        }
        // The default argument is true, so notifications read as enabled until
        // setNotifyOpen(false) is stored.
        return FileStoreProxy.getBooleanValue("notify_open", true);
    }

    /**
     * 是否声音提醒
     */
    public boolean isSoundOpen() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1125)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1125)).booleanValue();
        }
        // Reads the "sound_open" key written by setSoundOpen, with true as the default argument.
        return FileStoreProxy.getBooleanValue("sound_open", true);
    }


    /**
     * 是否夜间屏蔽
     */
    public boolean isDisturbOpen() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1126)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1126)).booleanValue();
        }
        // Only reads the stored switch. It does not look at the clock; isNightTime is a separate
        // call that a caller can combine with this one.
        return FileStoreProxy.getBooleanValue("disturb_open", true);
    }

    /**
     * 通知提醒
     */
    public void setNotifyOpen(boolean isOpen) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(isOpen)}, this, patchRedirect11, false, 1127)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isOpen)}, this, patchRedirect11, false, 1127);
        } else {
            // Writes the "notify_open" key that isNotifyOpen reads, using the same *Value boolean
            // calls.
            FileStoreProxy.setBooleanValue("notify_open", isOpen);
        }
    }

    /**
     * 声音提醒
     */
    public void setSoundOpen(boolean isOpen) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(isOpen)}, this, patchRedirect11, false, 1128)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isOpen)}, this, patchRedirect11, false, 1128);
        } else {
            // Stores the sound switch that isSoundOpen reads.
            FileStoreProxy.setBooleanValue("sound_open", isOpen);
        }
    }

    /**
     * 夜间屏蔽
     */
    public void setDisturbOpen(boolean isOpen) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(isOpen)}, this, patchRedirect11, false, 1129)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isOpen)}, this, patchRedirect11, false, 1129);
        } else {
            // Stores the "disturb_open" switch that isDisturbOpen reads back, with true as that
            // getter's default.
            FileStoreProxy.setBooleanValue("disturb_open", isOpen);
        }
    }


    /**
     * Reads "is_low_consume" with getBoolean and a default of true. setLowConsume writes it with
     * setBoolean.
     */
    public boolean isLowConsume() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1130)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1130)).booleanValue();
        }
        return FileStoreProxy.getBoolean("is_low_consume", true);
    }


    public void setLowConsume(boolean isLowConsume) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(isLowConsume)}, this, patchRedirect11, false, 1131)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isLowConsume)}, this, patchRedirect11, false, 1131);
        } else {
            FileStoreProxy.setBoolean("is_low_consume", isLowConsume);
        }
    }

    /**
     * The default argument is true, so image updates without Wi-Fi read as allowed until false is
     * stored.
     */
    public boolean isUpdateImageWithoutWifi() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1132)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1132)).booleanValue();
        }
        return FileStoreProxy.getBoolean("is_update_image_without_wifi", true);
    }


    /**
     * Stores the flag read by isUpdateImageWithoutWifi, using setBoolean to match that getter's
     * getBoolean.
     */
    public void setUpdateImageWithoutWifi(boolean isUpdateImageWithoutWifi) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(isUpdateImageWithoutWifi)}, this, patchRedirect11, false, 1133)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isUpdateImageWithoutWifi)}, this, patchRedirect11, false, 1133);
        } else {
            FileStoreProxy.setBoolean("is_update_image_without_wifi", isUpdateImageWithoutWifi);
        }
    }

    /**
     * Reads "is_new_version" with getBooleanValue and false as the default.
     */
    public boolean isNewVersion() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1134)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1134)).booleanValue();
        }
        return FileStoreProxy.getBooleanValue("is_new_version", false);
    }

    /**
     * Writes the same "is_new_version" key that isNewVersion reads, through setBooleanValue.
     */
    public void setNewVersion(boolean isNewVersion) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(isNewVersion)}, this, patchRedirect11, false, 1135)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isNewVersion)}, this, patchRedirect11, false, 1135);
        } else {
            FileStoreProxy.setBooleanValue("is_new_version", isNewVersion);
        }
    }

    /**
     * No default argument is passed. The result for an unwritten "versionName" key is whatever
     * FileStoreProxy.getString returns for a missing entry.
     */
    public String getVersionName() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1136)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1136);
        }
        return FileStoreProxy.getString("versionName");
    }

    /**
     * Stores the string exactly as passed, using setString so getVersionName can read it with
     * getString.
     */
    public void setVersionName(String versionName) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{versionName}, this, patchRedirect11, false, 1137)) {
            PatchProxy.accessDispatchVoid(new Object[]{versionName}, this, patchRedirect11, false, 1137);
        } else {
            FileStoreProxy.setString("versionName", versionName);
        }
    }

    /**
     * Writes "eb_is_show" through setBooleanValue. isEbIsShow reads it with getBooleanValue and a
     * default of false.
     */
    public void setEbIsShow(boolean isShow) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(isShow)}, this, patchRedirect11, false, 1138)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isShow)}, this, patchRedirect11, false, 1138);
        } else {
            FileStoreProxy.setBooleanValue("eb_is_show", isShow);
        }
    }

    public boolean isEbIsShow() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1139)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1139)).booleanValue();
        }
        return FileStoreProxy.getBooleanValue("eb_is_show", false);
    }

    /**
     * The string must follow the "yyyy-MM-dd HH:mm:ss" pattern of dateFormat, or
     * getEbReddotStartTime cannot read it back.
     */
    public void setEbReddotStartTime(String startTime) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{startTime}, this, patchRedirect11, false, 1140)) {
            PatchProxy.accessDispatchVoid(new Object[]{startTime}, this, patchRedirect11, false, 1140);
        } else {
            // Saved as the raw string, with no validation. Any mismatch with the dateFormat
            // pattern only shows up later, when getEbReddotStartTime falls back to now.
            FileStoreProxy.setString("eb_reddot_starttime", startTime);
        }
    }

    /**
     * Same format rule as the start time: the string must match the "yyyy-MM-dd HH:mm:ss"
     * dateFormat pattern, or getEbReddotEndTime returns the current time instead.
     */
    public void setEbReddotEndTime(String endTime) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{endTime}, this, patchRedirect11, false, 1141)) {
            PatchProxy.accessDispatchVoid(new Object[]{endTime}, this, patchRedirect11, false, 1141);
        } else {
            FileStoreProxy.setString("eb_reddot_endtime", endTime);
        }
    }

    /**
     * Builds a Calendar from the stored start-time string. On any failure it returns a Calendar
     * still holding the current moment.
     */
    public Calendar getEbReddotStartTime() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1142)) {
            return (Calendar) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1142);
        }
        // Starts from the current time. If parsing throws, this value is returned unchanged, so
        // callers cannot tell a stored time from a failed read.
        Calendar time = Calendar.getInstance();
        try {
            // DateFormat.parse throws ParseException on a malformed string. A missing value that
            // comes back as null makes parse throw as well, which the broader Exception catch
            // below handles.
            time.setTime(dateFormat.parse(FileStoreProxy.getString("eb_reddot_starttime")));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // The general catch also covers non-parse failures, such as a null string, keeping the
            // current-time fallback.
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Reads "eb_reddot_endtime" the same way the start time is read: parse with the shared
     * dateFormat, or fall back to now.
     */
    public Calendar getEbReddotEndTime() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1143)) {
            return (Calendar) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1143);
        }
        Calendar time = Calendar.getInstance();
        try {
            // The same parsing path as getEbReddotStartTime. A string saved in another layout
            // parses as an error and leaves the current time in place.
            time.setTime(dateFormat.parse(FileStoreProxy.getString("eb_reddot_endtime")));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * The argument is dereferenced directly, so passing null throws NullPointerException before
     * anything is stored.
     */
    public void setEbReddotLastShowTime(Calendar lastShowTime) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{lastShowTime}, this, patchRedirect11, false, 1144)) {
            PatchProxy.accessDispatchVoid(new Object[]{lastShowTime}, this, patchRedirect11, false, 1144);
        } else {
            // Only the epoch milliseconds are kept. The Calendar's time zone and locale are not
            // stored, and getEbReddotLastShowTime rebuilds the value in the default Calendar.
            FileStoreProxy.setLong("eb_reddot_last_show_time", lastShowTime.getTimeInMillis());
        }
    }

    /**
     * Rebuilds a Calendar from the stored milliseconds, in the default time zone of
     * Calendar.getInstance.
     */
    public Calendar getEbReddotLastShowTime() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1145)) {
            return (Calendar) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1145);
        }
        Calendar lastShowTime = Calendar.getInstance();
        // With nothing stored, the default of 0L yields the epoch start. Any real last-show time
        // compares later than this.
        lastShowTime.setTimeInMillis(FileStoreProxy.getLong("eb_reddot_last_show_time", 0L));
        return lastShowTime;
    }

    public void setEbHomeUrl(String homeUrl) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{homeUrl}, this, patchRedirect11, false, 1146)) {
            PatchProxy.accessDispatchVoid(new Object[]{homeUrl}, this, patchRedirect11, false, 1146);
        } else {
            // Stored as a raw string under "eb_home_url" with setString. No format check is
            // applied.
            FileStoreProxy.setString("eb_home_url", homeUrl);
        }
    }

    public String getEbHomeUrl() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1147)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1147);
        }
        // Returns FileStoreProxy.getString's result for "eb_home_url" without a default argument
        // or post-processing.
        return FileStoreProxy.getString("eb_home_url");
    }

    public void setEbFavorUrl(String favorUrl) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{favorUrl}, this, patchRedirect11, false, 1148)) {
            PatchProxy.accessDispatchVoid(new Object[]{favorUrl}, this, patchRedirect11, false, 1148);
        } else {
            // Stored under "eb_favor_url". getEbFavorUrl reads the same key with getString.
            FileStoreProxy.setString("eb_favor_url", favorUrl);
        }
    }

    public String getEbFavorUrl() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1149)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1149);
        }
        return FileStoreProxy.getString("eb_favor_url");
    }

    public void setEbCartUrl(String cartUrl) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{cartUrl}, this, patchRedirect11, false, 1150)) {
            PatchProxy.accessDispatchVoid(new Object[]{cartUrl}, this, patchRedirect11, false, 1150);
        } else {
            // Stored under "eb_cart_url". The getter below reads the same key back unchanged.
            FileStoreProxy.setString("eb_cart_url", cartUrl);
        }
    }

    public String getEbCartUrl() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1151)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1151);
        }
        return FileStoreProxy.getString("eb_cart_url");
    }

    public void setEbOrderUrl(String orderUrl) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{orderUrl}, this, patchRedirect11, false, 1152)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderUrl}, this, patchRedirect11, false, 1152);
        } else {
            // Stored under "eb_order_url" with setString, which pairs with the getString call in
            // getEbOrderUrl.
            FileStoreProxy.setString("eb_order_url", orderUrl);
        }
    }

    public String getEbOrderUrl() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1153)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1153);
        }
        return FileStoreProxy.getString("eb_order_url");
    }

    /**
     * Stored as a boolean with setBooleanValue. getEbMyOrderStatus reads this key back and
     * converts it to text.
     */
    public void setEbMyOrderStatusFlag(boolean flag) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(flag)}, this, patchRedirect11, false, 1154)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(flag)}, this, patchRedirect11, false, 1154);
        } else {
            FileStoreProxy.setBooleanValue("eb_my_order_status", flag);
        }
    }

    /**
     * Reads the boolean under "eb_my_order_status" as a string.
     */
    public String getEbMyOrderStatus() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1155)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1155);
        }
        // String.valueOf turns the boolean into "true" or "false". With nothing stored, the false
        // default makes this "false".
        return String.valueOf(FileStoreProxy.getBooleanValue("eb_my_order_status", false));
    }

    public void setEbTopTitle(String topTitle) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{topTitle}, this, patchRedirect11, false, 1156)) {
            PatchProxy.accessDispatchVoid(new Object[]{topTitle}, this, patchRedirect11, false, 1156);
        } else {
            // Stores the top title text as given under "eb_top_title".
            FileStoreProxy.setString("eb_top_title", topTitle);
        }
    }

    public String getEbTopTitle() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1157)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1157);
        }
        return FileStoreProxy.getString("eb_top_title");
    }

    public void setEbTabTitle(String tabTitle) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{tabTitle}, this, patchRedirect11, false, 1158)) {
            PatchProxy.accessDispatchVoid(new Object[]{tabTitle}, this, patchRedirect11, false, 1158);
        } else {
            // Stores the tab title under "eb_tab_title", read back by getEbTabTitle.
            FileStoreProxy.setString("eb_tab_title", tabTitle);
        }
    }

    public String getEbTabTitle() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1159)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1159);
        }
        return FileStoreProxy.getString("eb_tab_title");
    }

    public void setEbTaobaoPid(String taobaoPid) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{taobaoPid}, this, patchRedirect11, false, 1160)) {
            PatchProxy.accessDispatchVoid(new Object[]{taobaoPid}, this, patchRedirect11, false, 1160);
        } else {
            // Writes "eb_taobao_pid". The shown methods in this class do not read this key back.
            FileStoreProxy.setString("eb_taobao_pid", taobaoPid);
        }
    }

    public void setEbTaePid(String TaePid) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{TaePid}, this, patchRedirect11, false, 1161)) {
            PatchProxy.accessDispatchVoid(new Object[]{TaePid}, this, patchRedirect11, false, 1161);
        } else {
            // Writes "eb_tae_pid" with setString, keeping the argument as passed.
            FileStoreProxy.setString("eb_tae_pid", TaePid);
        }
    }

    public void setEbTaokePid(String taokePid) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{taokePid}, this, patchRedirect11, false, 1162)) {
            PatchProxy.accessDispatchVoid(new Object[]{taokePid}, this, patchRedirect11, false, 1162);
        } else {
            // Writes "eb_taoke_pid" with setString.
            FileStoreProxy.setString("eb_taoke_pid", taokePid);
        }
    }

    public void setEbTaobaoUid(String taobaoUid) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{taobaoUid}, this, patchRedirect11, false, 1163)) {
            PatchProxy.accessDispatchVoid(new Object[]{taobaoUid}, this, patchRedirect11, false, 1163);
        } else {
            // The value written here takes priority over AliTaeUtil in getEbTaobaoUid. Storing an
            // empty string brings that fallback back into use.
            FileStoreProxy.setString("eb_taobao_uid", taobaoUid);
        }
    }

    /**
     * Prefers the stored "eb_taobao_uid" value and asks AliTaeUtil.getUserId only when that value
     * is empty.
     */
    public String getEbTaobaoUid() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1164)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1164);
        }
        String ebTaobaoPid = FileStoreProxy.getString("eb_taobao_uid");
        // TextUtils.isEmpty is true for both null and "", so either case falls through to
        // AliTaeUtil. Example: stored "123" returns "123", while stored "" returns
        // AliTaeUtil.getUserId().
        if (TextUtils.isEmpty(ebTaobaoPid)) {
            return AliTaeUtil.getUserId();
        } else {
            return ebTaobaoPid;
        }
    }

    public void setFullscreenH5(String url) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{url}, this, patchRedirect11, false, 1165)) {
            PatchProxy.accessDispatchVoid(new Object[]{url}, this, patchRedirect11, false, 1165);
        } else {
            // Stores the full-screen H5 URL string under "fullscreen_h5" for getFullscreenH5.
            FileStoreProxy.setString("fullscreen_h5", url);
        }
    }


    public String getFullscreenH5() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1166)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1166);
        }
        return FileStoreProxy.getString("fullscreen_h5");
    }

    public void setSkinPackage(String skinPackage) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{skinPackage}, this, patchRedirect11, false, 1167)) {
            PatchProxy.accessDispatchVoid(new Object[]{skinPackage}, this, patchRedirect11, false, 1167);
        } else {
            // Stores the skin package name under "skin_package". getSkinPackage returns it
            // unchanged.
            FileStoreProxy.setString("skin_package", skinPackage);
        }
    }

    public String getSkinPackage() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1168)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1168);
        }
        return FileStoreProxy.getString("skin_package");
    }

    public void setSkinApk(String skinApk) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{skinApk}, this, patchRedirect11, false, 1169)) {
            PatchProxy.accessDispatchVoid(new Object[]{skinApk}, this, patchRedirect11, false, 1169);
        } else {
            // Stores the skin APK string under "skin_apk". getSkinApk reads it back with
            // getString.
            FileStoreProxy.setString("skin_apk", skinApk);
        }
    }

    public String getSkinApk() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1170)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1170);
        }
        return FileStoreProxy.getString("skin_apk");
    }

    public void setShowQuavolixFamily(boolean isShow) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(isShow)}, this, patchRedirect11, false, 1171)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isShow)}, this, patchRedirect11, false, 1171);
        } else {
            // Writes "showQuavolixFamily" through setBooleanValue.
            FileStoreProxy.setBooleanValue("showQuavolixFamily", isShow);
        }
    }

    public void setH5Date(String date) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{date}, this, patchRedirect11, false, 1172)) {
            PatchProxy.accessDispatchVoid(new Object[]{date}, this, patchRedirect11, false, 1172);
        } else {
            // Stores the date string as given under "h5_date". No parsing or format check is done,
            // unlike the red-dot times.
            FileStoreProxy.setString("h5_date", date);
        }
    }

    public String getH5Date() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1173)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1173);
        }
        return FileStoreProxy.getString("h5_date");
    }

    public void setDelTopicStatus(boolean isDelete) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(isDelete)}, this, patchRedirect11, false, 1174)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isDelete)}, this, patchRedirect11, false, 1174);
        } else {
            // Writes "del_topic_status" with setBooleanValue. isDelTopicStatus reads it with false
            // as the default.
            FileStoreProxy.setBooleanValue("del_topic_status", isDelete);
        }
    }

    public boolean isDelTopicStatus() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1175)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1175)).booleanValue();
        }
        return FileStoreProxy.getBooleanValue("del_topic_status", false);
    }

    public void setDelTopicTimes(int openTimes) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Integer(openTimes)}, this, patchRedirect11, false, 1176)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(openTimes)}, this, patchRedirect11, false, 1176);
        } else {
            // Uses setIntValue, not setInt. getDelTopicTimes reads it with the matching
            // getIntValue and a default of 0.
            FileStoreProxy.setIntValue("del_topic_times", openTimes);
        }
    }

    public int getDelTopicTimes() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1177)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1177)).intValue();
        }
        return FileStoreProxy.getIntValue("del_topic_times", 0);
    }

    public void setDelReviewStatus(boolean isDelete) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(isDelete)}, this, patchRedirect11, false, 1178)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isDelete)}, this, patchRedirect11, false, 1178);
        } else {
            // Review deletion state is kept apart from topic deletion state, under its own
            // "del_review_status" key.
            FileStoreProxy.setBooleanValue("del_review_status", isDelete);
        }
    }

    public boolean isDelReviewStatus() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1179)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1179)).booleanValue();
        }
        return FileStoreProxy.getBooleanValue("del_review_status", false);
    }

    public void setDelReviewTimes(int openTimes) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Integer(openTimes)}, this, patchRedirect11, false, 1180)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(openTimes)}, this, patchRedirect11, false, 1180);
        } else {
            // Stored with setIntValue, matching getDelReviewTimes' getIntValue read with a default
            // of 0.
            FileStoreProxy.setIntValue("del_review_times", openTimes);
        }
    }

    public int getDelReviewTimes() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1181)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1181)).intValue();
        }
        return FileStoreProxy.getIntValue("del_review_times", 0);
    }

    public void setModeYqTransformCommunity(boolean YqTransformCommunity) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{new Boolean(YqTransformCommunity)}, this, patchRedirect11, false, 1182)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(YqTransformCommunity)}, this, patchRedirect11, false, 1182);
        } else {
            // Stores "mode_yq_transform_community" through setBooleanValue.
            FileStoreProxy.setBooleanValue("mode_yq_transform_community", YqTransformCommunity);
        }
    }

    public boolean isModeYqTransformCommunity() {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 1183)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 1183)).booleanValue();
        }
        // The default argument is true, so this mode reads as on until false has been stored.
        return FileStoreProxy.getBooleanValue("mode_yq_transform_community", true);
    }

    /**
     * 设置我的关注是否删除过
     */
    public void setFollowupTopicStatus(Context context, boolean isDelete) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context, new Boolean(isDelete)}, this, patchRedirect11, false, 1184)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, new Boolean(isDelete)}, this, patchRedirect11, false, 1184);
        } else {
            // From here on, methods use Pref with a caller-supplied Context instead of
            // FileStoreProxy. The context must be usable for Pref's storage on every read and
            // write.
            Pref.setBoolean(context, "followup_topic_status", isDelete);
        }
    }

    /**
     * 获取我的关注是否删除过
     */
    public boolean isFollowupTopicStatus(Context context) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect11, false, 1185)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect11, false, 1185)).booleanValue();
        }
        // Reads the same "followup_topic_status" key through Pref with false as the default
        // argument.
        return Pref.getBoolean(context, "followup_topic_status", false);
    }

    /**
     * 设置热门回复是否开启
     */
    public void setHotReviewStatus(Context context, boolean isReview) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context, new Boolean(isReview)}, this, patchRedirect11, false, 1186)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, new Boolean(isReview)}, this, patchRedirect11, false, 1186);
        } else {
            // Pref.setBoolean takes the context first, then the key and value. Pref.setInt and
            // Pref.setString below take the key first and the context last.
            Pref.setBoolean(context, "hot_review_status", isReview);
        }
    }


    public boolean isHotReviewStatus(Context context) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect11, false, 1187)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect11, false, 1187)).booleanValue();
        }
        // Reads "hot_review_status" through Pref. With no stored value it reports false.
        return Pref.getBoolean(context, "hot_review_status", false);
    }


    /**
     * 设置热门回复默认条数
     */
    public void setHotReviewDefaultCount(Context context, int tab) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context, new Integer(tab)}, this, patchRedirect11, false, 1188)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, new Integer(tab)}, this, patchRedirect11, false, 1188);
        } else {
            // Argument order here is key, value, context. The parameter named tab is stored as the
            // count.
            Pref.setInt("hot_review_default_count", tab, context);
        }
    }

    /**
     * 获取热门回复默认条数，未设置时为0
     */
    public int getHotReviewDefaultCount(Context context) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect11, false, 1189)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect11, false, 1189)).intValue();
        }
        // Argument order for getInt is key, context, default, which differs from Pref.getBoolean's
        // context-first order.
        return Pref.getInt("hot_review_default_count", context, 0);
    }

    /**
     * 设置 not_yq_switch_mode_community 开关
     */
    public void setNotYqSwitchModeCommunity(Context context, boolean tab) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context, new Boolean(tab)}, this, patchRedirect11, false, 1190)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, new Boolean(tab)}, this, patchRedirect11, false, 1190);
        } else {
            // Stores the switch with Pref.setBoolean, context first.
            Pref.setBoolean(context, "not_yq_switch_mode_community", tab);
        }
    }

    /**
     * 获取 not_yq_switch_mode_community 开关，默认false
     */
    public boolean isNotYqSwitchModeCommunity(Context context) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect11, false, 1191)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect11, false, 1191)).booleanValue();
        }
        return Pref.getBoolean(context, "not_yq_switch_mode_community", false);
    }

    /**
     * Stores the content type int as passed, with no range check, under
     * "community_feeds_bottom_content_type".
     */
    public void setCommunityFeedsBottomContentType(Context context, int type) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context, new Integer(type)}, this, patchRedirect11, false, 1192)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, new Integer(type)}, this, patchRedirect11, false, 1192);
        } else {
            Pref.setInt("community_feeds_bottom_content_type", type, context);
        }
    }

    public int getCommunityFeedsBottomContentType(Context context) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect11, false, 1193)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect11, false, 1193)).intValue();
        }
        // Unlike the other Pref int readers, this one passes 1 as the default, so an unset value
        // reads as 1, not 0.
        return Pref.getInt("community_feeds_bottom_content_type", context, 1);
    }


    public void setHomeTimeView(Context context, int time) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context, new Integer(time)}, this, patchRedirect11, false, 1194)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, new Integer(time)}, this, patchRedirect11, false, 1194);
        } else {
            // Stores the home time view value as an int via Pref.setInt, with the key first and
            // the context last.
            Pref.setInt("home_time_view", time, context);
        }
    }

    public int getHomeTimeView(Context context) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect11, false, 1195)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect11, false, 1195)).intValue();
        }
        // Passes 0 as the default when "home_time_view" has not been written.
        return Pref.getInt("home_time_view", context, 0);
    }

    /**
     * 主题缓存时间，单位小时
     */
    public void setTopicCacheHourTime(Context context, int time) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context, new Integer(time)}, this, patchRedirect11, false, 1196)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, new Integer(time)}, this, patchRedirect11, false, 1196);
        } else {
            // The hour count is stored as given. Zero or negative values are not rejected here.
            Pref.setInt("topic_cache_hour_time", time, context);
        }
    }

    public int getTopicCacheHourTime(Context context) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect11, false, 1197)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect11, false, 1197)).intValue();
        }
        // The default argument is 24, so an unset cache time reads as 24 hours.
        return Pref.getInt("topic_cache_hour_time", context, 24);
    }

    /**
     * 设置是否可以读取时差来缓存
     */
    public void setTopicCacheHourTimeStatus(Context context, boolean topicCacheHourTimeStatus) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context, new Boolean(topicCacheHourTimeStatus)}, this, patchRedirect11, false, 1198)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, new Boolean(topicCacheHourTimeStatus)}, this, patchRedirect11, false, 1198);
        } else {
            // This switch is stored separately from the hour count above. Changing one does not
            // change the other.
            Pref.setBoolean(context, "topic_cache_hour_time_status", topicCacheHourTimeStatus);
        }
    }

    public boolean isTopicCacheHourTimeStatus(Context context) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect11, false, 1199)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect11, false, 1199)).booleanValue();
        }
        // Reads the switch with false as the default argument.
        return Pref.getBoolean(context, "topic_cache_hour_time_status", false);
    }

    /**
     * 设置发宝尾标题
     */
    public void setCopyRightTail(Context context, String tips) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context, tips}, this, patchRedirect11, false, 1200)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, tips}, this, patchRedirect11, false, 1200);
        } else {
            // Pref.setString takes the key, then the value, then the context.
            Pref.setString("copy_right_tail", tips, context);
        }
    }

    public String getCopyRightTail(Context context) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect11, false, 1201)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect11, false, 1201);
        }
        // No default argument is passed. The result for an unwritten "copy_right_tail" comes
        // straight from Pref.getString.
        return Pref.getString("copy_right_tail", context);
    }


    /**
     * 设置我的页面手机绑定是否显示过
     */
    public void setPhoneBindDoorStatus(Context context, boolean isFrom) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context, new Boolean(isFrom)}, this, patchRedirect11, false, 1202)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, new Boolean(isFrom)}, this, patchRedirect11, false, 1202);
        } else {
            // The parameter is named isFrom but is stored directly as "phone_bind_door_status".
            // isPhoneBindDoorStatus reads that key back.
            Pref.setBoolean(context, "phone_bind_door_status", isFrom);
        }
    }

    /**
     * 保存手机绑定入口的三方平台、邮箱及全部标记，非0表示已设置
     */
    public void setPhoneBindDoorOthers(Context context, int isPlatform, int isEmail, int isAll) {
        // Writes three separate ints, one per flag. Each is read back later as a boolean, and any
        // nonzero value counts as true.
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context, new Integer(isPlatform), new Integer(isEmail), new Integer(isAll)}, this, patchRedirect11, false, 1203)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, new Integer(isPlatform), new Integer(isEmail), new Integer(isAll)}, this, patchRedirect11, false, 1203);
        } else {
            // The three writes run one after another with nothing grouping them. Each key can
            // therefore also be read on its own by the matching isPhoneBindDoorOthers* method.
            Pref.setInt("is_phone_bind_door_others_platform", isPlatform, context);
            Pref.setInt("is_phone_bind_door_others_email", isEmail, context);
            Pref.setInt("is_phone_bind_door_others_all", isAll, context);
        }
    }

    public boolean isPhoneBindDoorStatus(Context context) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect11, false, 1204)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect11, false, 1204)).booleanValue();
        }
        // Reads the flag stored by setPhoneBindDoorStatus, with false as the default argument.
        return Pref.getBoolean(context, "phone_bind_door_status", false);
    }

    public boolean isPhoneBindDoorOthersPlatform(Context context) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect11, false, 1205)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect11, false, 1205)).booleanValue();
        }
        // Converts the stored int to a boolean. Example: after setPhoneBindDoorOthers(ctx, 2, 0,
        // 1), this returns true, because 2 is nonzero. With nothing stored, the default of 0 gives
        // false.
        return 0 != Pref.getInt("is_phone_bind_door_others_platform", context, 0);
    }

    public boolean isPhoneBindDoorOthersEmail(Context context) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect11, false, 1206)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect11, false, 1206)).booleanValue();
        }
        // Email flag from the same triple. After setPhoneBindDoorOthers(ctx, 2, 0, 1), this
        // returns false because 0 was stored.
        return 0 != Pref.getInt("is_phone_bind_door_others_email", context, 0);
    }

    public boolean isPhoneBindDoorOthersAll(Context context) {
        if (patchRedirect11 != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect11, false, 1207)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect11, false, 1207)).booleanValue();
        }
        // Last flag from the triple: any nonzero stored value, such as the 1 in the example above,
        // returns true.
        return 0 != Pref.getInt("is_phone_bind_door_others_all", context, 0);
    }

}
