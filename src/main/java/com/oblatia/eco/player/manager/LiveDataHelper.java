/*
 * Keeps per-user daily counters in shared preferences: how many new-user red packets were claimed
 * today, and how often the follow tip and the toast tip were shown for each host. The red-packet
 * record is a single "date-count" string under a key built from the user id. A read on a new day
 * resets it to count 0 and returns the configured total. Increment only advances a record already
 * stamped with today's date, so the get call must run on a day before claims that day are counted.
 * The tip counters put the day inside the key, so each new day reads a fresh key that starts at 0.
 */
package com.oblatia.eco.player.manager;

import android.text.TextUtils;

import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.eco.tim.http.EcoLiveConfigHelper;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.sdk.core.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 数据存取辅助类
 */
public class LiveDataHelper {

    private static final String logTag = "LiveDataHelper";
    private static final String toastTipPrefix = "toast_tip";
    private static final String followTipPrefix = "follow_tip";

    /**
     * The nested holder class is loaded on the first call, and JVM class initialization creates
     * the single instance exactly once, without explicit locking.
     */
    public static LiveDataHelper getInstance(){
        return Instance.instance;
    }

    private static class Instance {
        private static LiveDataHelper instance = new LiveDataHelper();
    }

    // 获取今日直播间新用户红包剩余次数
    public int getNewUserRedPacketLeft() {
        int left = 0;
        try {
            long userId = EcoUserManager.getInstance().getUserId();
            // The yyyyMMdd stamp uses the default time zone, so "today" follows the device clock
            // and rolls over at local midnight.
            String currentTime = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
            String key = "new_user_red_packet" + userId;
            String value = EcoSPHepler.getShareInstance().getString3(key, "");
            String[] valueArr = value.split("-");
            int totalTimes = EcoLiveConfigHelper.getInstance().getNewUserRedPacketCount();
            // A missing value, or one stamped with another day, starts a new period; any other
            // stored string falls to the else branch.
            if (TextUtils.isEmpty(value) || valueArr.length == 0 || !valueArr[0].equals(currentTime)) {
                // 一个新的红包统计周期
                if (totalTimes >= 0) {
                    value = currentTime + "-" + 0; // 0 表示已领取次数
                    EcoSPHepler.getShareInstance().putString2(key, value);
                    return totalTimes;
                }
            } else {
                // 判断是否还有剩余
                if (valueArr.length >= 2) {
                    int ownTimes = Integer.parseInt(valueArr[1]);
                    // For example, total 3 and a stored count of 1 for today gives 2 left; a count
                    // above the total gives a negative result, and a non-numeric count throws and
                    // is caught, returning 0.
                    left = totalTimes - ownTimes;
                }
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return left;
    }

    // 更新领取新用户红包次数+1
    public void incrementNewUserRedPacketTimes() {
        try {
            long userId = EcoUserManager.getInstance().getUserId();
            // 获取当前时间
            String currentTime = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
            String key = "new_user_red_packet" + userId;
            String value = EcoSPHepler.getShareInstance().getString3(key, "");
            String[] valueArr = value.split("-");

            // No record for today means the claim is dropped, which is why getNewUserRedPacketLeft
            // must have written today's "date-0" first.
            if (TextUtils.isEmpty(value) || valueArr.length < 2 || !valueArr[0].equals(currentTime)) {
                // 没有今日的记录，不更新
                return;
            } else {
                // 已领取次数加一
                int ownTimes = Integer.parseInt(valueArr[1]);
                // A stored negative count is never advanced, so the record stays as it is.
                if (ownTimes >= 0) {
                    value = currentTime + "-" + (ownTimes + 1); // 后缀表示已领取次数
                    EcoSPHepler.getShareInstance().putString2(key, value);
                }
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    // 获取今日 直播间弹关注浮层次数
    public int getShowFollowTipTimes(String hostId) {
        long userId = EcoUserManager.getInstance().getUserId();
        // The key contains prefix, formatted day, host id and user id, so counts are separate per
        // host, per user and per day.
        String key = followTipPrefix + CalendarUtil.formatDay(Calendar.getInstance()) + hostId + "-" + userId;
        int times = EcoSPHepler.getShareInstance().getInt2(key, 0);
        LogUtils.logDebug(logTag, "getShowFollowTipTimes: host_id = + " + hostId + ", count = " + times);
        return times;
    }

    // 更新 直播间弹关注浮层 次数
    public void saveShowFollowTipTimes(String hostId) {
        long userId = EcoUserManager.getInstance().getUserId();
        String key = followTipPrefix + CalendarUtil.formatDay(Calendar.getInstance()) + hostId + "-" + userId;
        // The count is read and then written in two separate steps, so two calls at the same
        // moment can both write the same value.
        int times = getShowFollowTipTimes(hostId);
        LogUtils.logDebug(logTag, "saveShowFollowTipTimes: host_id = + " + hostId + ", count = " + times);
        ++times;
        EcoSPHepler.getShareInstance().putInt2(key, times);
    }

    // 获取今日直播间关闭弹窗口播提示浮层次数
    public int getShowToastTipTimes(String hostId) {
        long userId = EcoUserManager.getInstance().getUserId();
        // Same scheme as the follow tip, but under its own prefix, so the two counters never share
        // a key.
        String key = toastTipPrefix + CalendarUtil.formatDay(Calendar.getInstance()) + hostId + "-" + userId;
        int times = EcoSPHepler.getShareInstance().getInt2(key, 0);
        LogUtils.logDebug(logTag, "getShowToastTipTimes: host_id = + " + hostId + ", count = " + times);
        return times;
    }

    // 更新直播间关闭弹窗口播提示浮层次数
    public void saveShowToastTipTimes(String hostId) {
        long userId = EcoUserManager.getInstance().getUserId();
        String key = toastTipPrefix + CalendarUtil.formatDay(Calendar.getInstance()) + hostId + "-" + userId;
        int times = getShowToastTipTimes(hostId);
        LogUtils.logDebug(logTag, "saveShowToastTipTimes: host_id = + " + hostId + ", count = " + times);
        ++times;
        EcoSPHepler.getShareInstance().putInt2(key, times);
    }

    /**
     * The private constructor makes getInstance the only way to obtain the helper.
     */
    private LiveDataHelper() { }
}
