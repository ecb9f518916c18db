/*
 * Keeps per-user, per-day sign-in and red-envelope flags in shared preferences, plus one in-memory
 * red-envelope state for the running process. Most keys join a prefix, the user id and today's
 * date string from CalendarUtil.formatDate, so a flag written today is not found on a later day
 * and the reader falls back to its default. Every method that reads or writes storage first hands
 * the call to PatchProxy and, when a patch reports isSupported, returns the patched result instead
 * of running its own body. markSigned and isUnsigned use a separate key family without the user
 * id, which isSignedToday never reads.
 */
package com.oblatia.ecobase.view.signdialog;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.biz.BizHelper;

import java.util.Calendar;

public class EcoSignHelper {
    /**
     * Robust patch hook shared by every static method here; while it is null or unpatched, each
     * method runs its own body.
     */
    public static ChangeQuickRedirect quickRedirect;
    public static final String CHECK_KEY = "check";
    public static final String RED_ENVELOPE_KEY = "RedEnvelope";    //是否沁币签到红包领取
    public static final String CHECK_DATA_MODEL_KEY = "CheckDataModel";    //是否沁币签到的缓存
    public static final String RED_ENVELOPE_DO_KEY = "Red_Envelope_Do";    //沁币签到红包领取的次数

    /**
     * Where the red envelope before the sign dialog stands in this run: 0 not known yet, 1 one is
     * shown, 2 the server has none.
     */
    private static int redEnvelopeState = 0;

    public static void markSigned(boolean isPopViewModel, String type){
        // The boolean is passed to the proxy boxed as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Byte(isPopViewModel ? (byte) 1 : (byte) 0), type}, null, quickRedirect, true, 2122, new Class[]{boolean.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // For isPopViewModel true and type "A", the key is "ucoin" + "A" + today's date string;
        // with no user id in it, the mark holds for any signed-in user.
        SharedPreferencesUtil.saveBoolean(QuavolixFramework.getContext(), (isPopViewModel ? "ucoin" : "eco") + type + CalendarUtil.formatDate(Calendar.getInstance()), true);
    }

    public static boolean isUnsigned(boolean isPopViewModel, String type){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isPopViewModel ? (byte) 1 : (byte) 0), type}, null, quickRedirect, true, 2123, new Class[]{boolean.class, String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // The default false means a day with no mark counts as unsigned, so the result flips to
        // false only after markSigned with the same pair on the same day.
        return !SharedPreferencesUtil.getBoolean(QuavolixFramework.getContext(), (isPopViewModel ? "ucoin" : "eco") + type + CalendarUtil.formatDate(Calendar.getInstance()), false);
    }

    // 保存签到结果到本地(是否签到，签到奖励，签到日期)
    public static void saveSignResult(boolean check, int coinCount) {
        if (PatchProxy.proxy(new Object[]{new Byte(check ? (byte) 1 : (byte) 0), new Integer(coinCount)}, null, quickRedirect, true, 2124, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Context context = QuavolixFramework.getContext();
        long uid = BizHelper.getInstance().getUserId();
        // The coin key has no date, so each save overwrites the last amount and getCoin returns it
        // on later days too.
        SharedPreferencesUtil.saveInt(uid + "coin", coinCount, context);
        // The check flag does carry today's date, so isSignedToday reads it back only on the day
        // it was saved.
        SharedPreferencesUtil.saveBoolean(context, CHECK_KEY + uid + CalendarUtil.formatDate(Calendar.getInstance()), check);
    }

    // 获取签到后领取到沁币总额
    public static int getCoin() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2125, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        Context context = QuavolixFramework.getContext();
        long uid = BizHelper.getInstance().getUserId();
        // Returns 0 when this user has never saved a sign result.
        return SharedPreferencesUtil.getInt(uid + "coin", context, 0);
    }

    // 判断是否今日签到
    public static boolean isSignedToday() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2126, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Reads the flag written by saveSignResult, false when none was saved today.
        return SharedPreferencesUtil.getBoolean(QuavolixFramework.getContext(), CHECK_KEY + BizHelper.getInstance().getUserId() + CalendarUtil.formatDate(Calendar.getInstance()), false);
    }

    //标记红包翻转
    public static void markRedEnvelopeOpened() {
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2127, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        SharedPreferencesUtil.saveBoolean(QuavolixFramework.getContext(), RED_ENVELOPE_KEY + BizHelper.getInstance().getUserId() + CalendarUtil.formatDate(Calendar.getInstance()), true);
    }

    // 判断红包是否翻转
    public static boolean isRedEnvelopeOpened() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2128, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // False on a new day, because the date in the key changes.
        return SharedPreferencesUtil.getBoolean(QuavolixFramework.getContext(), RED_ENVELOPE_KEY + BizHelper.getInstance().getUserId() + CalendarUtil.formatDate(Calendar.getInstance()), false);
    }

    /**
     * The user closed or opened today's red envelope: it is done for today, and the sign dialog it
     * held back may show.
     */
    public static void resetSignState() {
        markRedEnvelopeOpened();
        // Clearing the state after marking makes the next check treat the red envelope as not yet
        // known.
        redEnvelopeState = 0;
    }

    public static boolean isRedEnvelopeFinished() {
        // Stays true for the rest of the day once resetSignState or markRedEnvelopeOpened has run.
        return isRedEnvelopeOpened();
    }

    /**
     * The sign dialog may show while today is not marked signed for this type.
     */
    public static boolean canShowSign(boolean isPopViewModel, String type) {
        // Same result as isUnsigned; it does not consult the red-envelope flag or state.
        return isUnsigned(isPopViewModel, type);
    }

    public static void setRedEnvelopeState(int state) {
        // No range check; callers are expected to pass 0, 1 or 2 as the field describes.
        redEnvelopeState = state;
    }

    public static int getRedEnvelopeState() {
        return redEnvelopeState;
    }

    // 记录红包发放次数
    public static void saveRedEnvelopeCount(int count) {
        if (PatchProxy.proxy(new Object[]{new Integer(count)}, null, quickRedirect, true, 2129, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Context context = QuavolixFramework.getContext();
        // Overwrites today's stored value rather than adding to it, so the caller must pass the
        // new total.
        SharedPreferencesUtil.saveInt(RED_ENVELOPE_DO_KEY + BizHelper.getInstance().getUserId() + CalendarUtil.formatDate(Calendar.getInstance()), count, context);
    }

    // 红包发放次数
    public static int getRedEnvelopeCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2130, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        Context context = QuavolixFramework.getContext();
        long uid = BizHelper.getInstance().getUserId();
        // Returns 0 on a day with nothing saved, since the date is part of the key.
        return SharedPreferencesUtil.getInt(RED_ENVELOPE_DO_KEY + uid + CalendarUtil.formatDate(Calendar.getInstance()), context, 0);
    }


}
