/*
 * Decides whether to show the notification-permission dialog, through one shared instance. Each
 * public show method first requires App.c() to be true and, where checked, notification permission
 * to be off. Each then applies its own frequency rule to timestamps and counters stored in
 * PermissionPrefUtil: once per day, a shown-count and skip-count schedule, or a minimum gap in
 * days. The show methods set currentStyle before calling showDialog, which hands it with the
 * dialog type to PermissionDialog, so showDialog uses whatever style was set last. Date
 * comparisons reduce both times to local midnight through startOfDay.
 */
package com.oblatia.message.permission;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.message.summer.CalendarRouterMainMsg;
import com.oblatia.notifications_permission.NotificationsUtil;

import java.util.Calendar;

public class PermissDialogHelper {

    /**
     * 风格类型
     */
    private static final int TYPE_FIRST = 0;
    private static final int TYPE_SECOND = 1;
    private static final int TYPE_THIRD = 2;
    private static final int TYPE_FOURTH = 3;
    /**
     * Passed as the second argument of PermissionDialog.configure, where it becomes the tracking
     * position; every show method overwrites it before calling showDialog.
     */
    private int currentStyle = TYPE_FIRST;
    /**
     * Held only in memory and untouched by resetShowState, so after one success showDialogIfDue
     * returns false for as long as this instance lives.
     */
    private boolean shown;

    /**
     * Holder's static field is created when Holder is first touched, so the instance is built
     * lazily on the first call.
     */
    public static PermissDialogHelper getInstance() {
        return Holder.instance;
    }

    private PermissDialogHelper() {
    }

    /**
     * Shows at most once per instance and at most once per calendar day, and only on the
     * shown-count schedule below.
     */
    public boolean showDialogIfDue(Activity activity) {
        if (App.c()) {
            currentStyle = TYPE_THIRD;
            if (!NotificationsUtil.isNotificationsEnabled(getAppContext())) {
                if (!shown) {
                    long lastDialogTime = PermissionPrefUtil.getLastDialogTime(getAppContext());
                    long curTime = Calendar.getInstance().getTimeInMillis();

                    if (!isSameDay(curTime, lastDialogTime)) {
                        int shownCount = PermissionPrefUtil.getShownCount(getAppContext());
                        int intervalCount = PermissionPrefUtil.getIntervalCount(getAppContext());
                        // && binds tighter than ||. Example: shownCount 2 always qualifies; with
                        // intervalCount 3, shownCount 5 and 8 also qualify because (5-2)%3 and
                        // (8-2)%3 are 0. With intervalCount 0 or less, only 2 qualifies.
                        if (shownCount == 2 || intervalCount > 0 && (shownCount - 2) % intervalCount == 0) {
                            // The time is saved before showing, so any later call the same day
                            // fails the same-day check.
                            PermissionPrefUtil.setLastDialogTime(getAppContext(), Calendar.getInstance().getTimeInMillis());
                            showDialog(activity, resolveDialogType(false));
                            shown = true;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 基于缓存展示等待时间、设备状态等逻辑，判断是否展示弹窗
     *
     * @param activity     activity
     * @param eligibleType 输入适合场景的type
     * @return 展示返回true
     * */
    public boolean showDialogWhenEligible(Activity activity, int eligibleType, boolean isInviterPop) {
        if (App.c()) {
            currentStyle = eligibleType;
            long eligibleTime = PermissionPrefUtil.getEligibleTime(getAppContext());
            // A time of 0 or less is replaced with now in storage, but the local variable keeps
            // the old value, so the first-show test below can still see 0.
            if (eligibleTime <= 0) {
                PermissionPrefUtil.setEligibleTime(getAppContext(), Calendar.getInstance().getTimeInMillis());
            }
            if (NotificationsUtil.isNotificationsEnabled(getAppContext())) {
                return false;
            }
            int dialogType = resolveDialogType(isInviterPop);
            long msgDialogLastShownTime = PermissionPrefUtil.getLastDialogTime(getAppContext());
            //第一次展示
            if (eligibleTime == 0 && msgDialogLastShownTime == 0) {
                PermissionPrefUtil.setEligibleTime(getAppContext(), Calendar.getInstance().getTimeInMillis());
                showDialog(activity, dialogType);
                return true;
            }

            // Re-read so that days is measured from the stored value, which may have just been set
            // to now.
            eligibleTime = PermissionPrefUtil.getEligibleTime(getAppContext());
            int days = daysBetween(Calendar.getInstance().getTimeInMillis(), eligibleTime);
            int interval = PermissionPrefUtil.getIntervalDays(getAppContext());
            // Example: eligible time three days back and interval 2 gives days 3, which is at
            // least 2, so it shows. When the eligible time was only just initialised, days is 0,
            // so it shows only if the stored interval is 0 or less.
            if (days >= interval && !isSameDay(eligibleTime, msgDialogLastShownTime)) {
                PermissionPrefUtil.setEligibleTime(getAppContext(), Calendar.getInstance().getTimeInMillis());
                showDialog(activity, dialogType);
                return true;
            }
        }
        return false;
    }

    /**
     * 按传入的type展示弹窗，每天最多一次
     */
    public boolean showDialogForType(Activity activity, int dialogType) {
        if (App.c()) {
            // Maps dialog type 4 to style 7, 5 to 6 and 6 to 5; any other type gets style 0.
            if (dialogType == 4) {
                currentStyle = 7;
            } else if (dialogType == 5) {
                currentStyle = 6;
            } else if (dialogType == 6) {
                currentStyle = 5;
            } else {
                currentStyle = 0;
            }
            if (NotificationsUtil.isNotificationsEnabled(getAppContext())) {
                return false;
            }

            // Uses its own stored time, separate from the one read by the other two show methods,
            // so this limit of once a day is independent of theirs.
            long lastTime = PermissionPrefUtil.getTypeDialogTime(getAppContext());
            if (!isSameDay(Calendar.getInstance().getTimeInMillis(), lastTime)) {
                PermissionPrefUtil.setTypeDialogTime(getAppContext(), Calendar.getInstance().getTimeInMillis());
                showDialog(activity, dialogType);
                return true;
            }
        }
        return false;
    }

    /**
     * Applies no frequency limit: every call made while permission is off shows type 6 with style
     * 5.
     */
    public boolean showReminderDialog(Activity activity) {
        if (App.c()) {
            currentStyle = 5;
            if (NotificationsUtil.isNotificationsEnabled(getAppContext())) {
                return false;
            }

            showDialog(activity, 6);
            return true;
        }
        return false;
    }

    public void resetRecord() {
        PermissionPrefUtil.clear(getAppContext());
    }

    public void resetShowState() {
        // Clears the last-dialog time and stores 1 as the days between showings.
        PermissionPrefUtil.setLastDialogTime(getAppContext(), 0L);
        PermissionPrefUtil.setIntervalDays(getAppContext(), 1);

    }

    /**
     * Read back by showDialogIfDue as shownCount.
     */
    public void saveShownCount(int count) {
        PermissionPrefUtil.setShownCount(getAppContext(), count);
    }

    public void saveSkipCount(int count) {
        // Stored under the key that showDialogIfDue reads as intervalCount.
        PermissionPrefUtil.setIntervalCount(getAppContext(), count);
    }

    public void showDialog(Activity activity, int type) {
        if (App.c()) {
            // A new dialog is built on every call; configure must run before show because
            // configure inflates the body.
            PermissionDialog dialog = new PermissionDialog(activity);
            dialog.configure(type, currentStyle);
            dialog.show();
        }
    }


    /** 获取某天的0:00  放在时分秒的数值去除 */
    private Calendar startOfDay(Calendar cal) {
        // Works on a clone, so the caller's Calendar is left unchanged.
        Calendar cal2 = (Calendar) cal.clone();
        cal2.set(Calendar.HOUR_OF_DAY, 0);
        cal2.set(Calendar.SECOND, 0);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.MILLISECOND, 0);

        return cal2;
    }

    // 计算两个日期间差多少日，保证日期带有时分秒的返回也能获得准确的天数
    private int daysBetween(long first, long second) {
        Calendar firstCal = Calendar.getInstance();
        firstCal.setTimeInMillis(first);

        Calendar secondCal = Calendar.getInstance();
        secondCal.setTimeInMillis(second);

        firstCal = startOfDay(firstCal);
        secondCal = startOfDay(secondCal);

        long delta = firstCal.getTimeInMillis() - secondCal.getTimeInMillis();

        return millisToDays(delta);
    }

    private int millisToDays(long millis) {
        // Rounding to the nearest day absorbs days of 23 or 25 hours at daylight-saving changes.
        // For example, 25 hours gives 1.04, which rounds to 1.
        return (int) Math.round(millis / 86400000d);
    }

    // 判断两个日期是否同一天
    private boolean isSameDay(long date1, long date2) {
        // Non-positive times, including the 0 written by resetShowState, never count as the same
        // day, so a cleared time lets the dialog show.
        if (date1 <= 0 || date2 <= 0) {
            return false;
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(date2);

        cal1 = startOfDay(cal1);
        cal2 = startOfDay(cal2);

        return (cal1.getTimeInMillis() == cal2.getTimeInMillis());
    }

    /**
     * 如果是邀请人参与测试，返回弹窗文案7，不区分用户；否则按身份模式选择弹窗类型
     */
    private int resolveDialogType(boolean isInvite) {
        if (isInvite) {
            return 7;
        }

        CalendarRouterMainMsg msg = ProtocolInterpreter.getDefault().create(CalendarRouterMainMsg.class);
        // Mode 1 gives type 2, mode 2 gives 1, mode 3 gives 3, and 0 or anything else gives 0.
        // These numbers select the icon and text sets in PermissionDialog.
        switch (msg.getIdentifyModelValue()) {
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 3;
            case 0:
            default:
                return 0;
        }
    }

    private Context getAppContext() {
        return QuavolixFramework.getContext();
    }

    private static class Holder {
        static PermissDialogHelper instance = new PermissDialogHelper();
    }
}
