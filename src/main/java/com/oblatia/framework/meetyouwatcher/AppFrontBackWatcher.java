/*
 * Decides whether the app as a whole is in the foreground or background from activity lifecycle
 * callbacks. A stop marks that activity instance as background by hash code. Only when every live
 * activity in ActivityWatcher's reference list is marked background, and the stopped activity is
 * not on the ignore list, does it post AppBackgroundEvent, tell Usopp and persist the flag. A
 * resume, or a re-creation from saved state, marks that instance as foreground. If the persisted
 * flag said background, it sends the foreground event unless the activity is ignored, and the flag
 * always ends up false. The flag is kept both in a field and in the "isAppBg" preference.
 */
package com.oblatia.framework.meetyouwatcher;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForgroundEvent;
import com.oblatia.framework.io.SharedPreferencesUtilEx;
import com.oblatia.framework.summer.IStat;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.usopp.Usopp;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppFrontBackWatcher implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppFrontBackWatcher";
    private boolean appInBackground = false;
    private String launcherActivityName;
    /**
     * Keyed by simple class name, so instances of one class share an entry. The background check
     * reads only the hash-keyed map below.
     */
    private HashMap<String, Boolean> activityBackgroundStates = new HashMap<>(); // key: Activity类名, value: 是否在后台
    private HashMap<String, Boolean> activityBackgroundStatesByHash = new HashMap<>(); // key: Activity hashCode, value: 是否在后台
    private List<String> ignoredActivities = new ArrayList<>();
    
    /**
     * Created on first use, so the framework context only has to be ready by the first read or
     * write of the flag.
     */
    private SharedPreferencesUtilEx prefs;
    
    private SharedPreferencesUtilEx getPrefs() {
        if (prefs == null) {
            prefs = new SharedPreferencesUtilEx(QuavolixFramework.getContext(), "app_front_back_sp", false);
        }
        return prefs;
    }

    public AppFrontBackWatcher() {
        // 初始化忽略的activity列表
        addIgnoredActivity("WelcomeActivity");
        addIgnoredActivity("CRActivity");
        addIgnoredActivity("HuaweiActivity");
        addIgnoredActivity("OppoActivity");
        addIgnoredActivity("TranscultInsertCRActivity");
        addIgnoredActivity("TaeDetailWebViewActivity"); // 淘系详情页
        addIgnoredActivity("TaeOrdersWebViewActivity"); // 我的订单
        addIgnoredActivity("LoginWebViewActivity"); // 登录授权页
        addIgnoredActivity("NotificationTranslucentActivity"); // 消息透明中间页
        addIgnoredActivity("MessageGlobalNotifycationActivity"); // globe 中间页
        addIgnoredActivity("HuaWeiNotificationGlobActivity"); // globe 中间页
    }

    /**
     * 添加忽略的activity（公开API）
     */
    public void addIgnoredActivity(String activityName) {
        // A null or empty name is ignored, and a name already present is not added twice. The
        // comparison is exact and case-sensitive.
        if (!StringUtils.isNull(activityName) && !ignoredActivities.contains(activityName)) {
            ignoredActivities.add(activityName);
        }
    }


    /**
     * 批量添加忽略的activities
     */
    public void addIgnoredActivities(List<String> activities) {
        if (activities != null && !activities.isEmpty()) {
            // Unlike addIgnoredActivity, the names are added as given with no duplicate or empty
            // check, and removeIgnoredActivity removes only one copy of a name.
            ignoredActivities.addAll(activities);
        }
    }

    /**
     * 获取忽略列表
     */
    public List<String> getIgnoredActivities() {
        return ignoredActivities;
    }


    /**
     * 获取launcher activity名称，未设置时为WelcomeActivity
     */
    public String getLauncherActivityName() {
        // The launcher check in the create and destroy callbacks therefore always has a name, and
        // compares it without regard to case.
        return launcherActivityName != null ? launcherActivityName : "WelcomeActivity";
    }

    public void setLauncherActivityName(String launcherActivityName) {
        this.launcherActivityName = launcherActivityName;
    }

    /**
     * 检查是否为忽略的activity
     */
    public boolean isIgnoredActivity(String activityName) {
        try {
            for (String ignoredName : ignoredActivities) {
                if (ignoredName.equals(activityName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 移除忽略的activity
     */
    public void removeIgnoredActivity(String activityName) {
        try {
            if (!StringUtils.isNull(activityName)) {
                ignoredActivities.remove(activityName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置应用后台状态
     */
    private void setAppInBackground(boolean inBackground) {
        appInBackground = inBackground;
    }

    /**
     * 获取 activity 后台状态值
     **/
    public boolean getAppInBackground() {
        // Returns the in-memory field, which starts as false in each new instance.
        // isAppInBackground reads the persisted value instead, which can differ, for example after
        // the process restarts.
        return appInBackground;
    }

    /**
     * 是否应用后台
     **/
    public boolean isAppInBackground() {
        return getPrefs().getBoolean("isAppBg", false);
    }

    /** As isAppInBackground, under the names other parts call it by. */
    public boolean isBackground() {
        return isAppInBackground();
    }

    public boolean isForeground() {
        return !isAppInBackground();
    }

    /**
     * 保存应用后台状态到 sp
     **/
    public void saveAppBackgroundState(boolean isBackground) {
        setAppInBackground(isBackground);
        // The field and the preference are updated together, so the two readers agree within the
        // same process.
        getPrefs().putBoolean("isAppBg", isBackground);
    }


    /**
     * 检查所有activity是否都在后台
     */
    private boolean areAllActivitiesInBackground() {
        try {
            // 获取当前所有Activity的软引用
            List<SoftReference<Activity>> activeActivities = QuavolixWatcher.getInstance()
                    .getActivityWatcher().getActivityRefs();

            // An empty list counts as not in background, so the background event is never sent
            // while ActivityWatcher holds no references.
            if (activeActivities == null || activeActivities.size() == 0) {
                return false;
            }

            // 按hashCode检查每个Activity的后台状态
            for (SoftReference<Activity> ref : activeActivities) {
                Activity activity = ref.get();
                if (activity != null) {
                    activity.getClass().getSimpleName();
                    String activityHash = activity.hashCode() + "";

                    // 没有状态信息或不在后台，都认为有前台Activity
                    if (!activityBackgroundStatesByHash.containsKey(activityHash)
                            || !activityBackgroundStatesByHash.get(activityHash)) {
                        return false; // 有前台Activity，应用不在后台
                    }
                }
            }

            return true; // 所有Activity都在后台，应用在后台

        } catch (Exception e) {
            e.printStackTrace();
            return false; // 异常情况下默认认为应用不在后台
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String activityName = activity.getClass().getSimpleName();

        // A non-null bundle means the activity is being rebuilt from saved state, and this is
        // treated as a foreground entry flagged as a task resume.
        if (savedInstanceState != null) {
            LogUtils.debug(TAG, "--> onActivityCreated 进程被回收启动-->" + activityName);
            notifyActivityForeground(activity, true, "onActivityCreated");
        } else {
            if (getLauncherActivityName() != null && getLauncherActivityName().equalsIgnoreCase(activityName)) {
                // Only a launcher activity that is the root of its task resets the flag to
                // foreground, and it does so without sending any event.
                if (activity.isTaskRoot()) {
                    LogUtils.debug(TAG, "--> 是根节点onActivityCreated 启动Launcher-->" + activityName);
                    saveAppBackgroundState(false);
                } else {
                    LogUtils.debug(TAG, "--> 不是根节点，onActivityCreated 启动Launcher-->" + activityName);
                }
            } else {
                LogUtils.debug(TAG, "--> onActivityCreated-->" + activityName);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtils.debug(TAG, "--> onActivityStarted-->" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        notifyActivityForeground(activity, false, "onActivityResumed");
    }

    private void notifyActivityForeground(Activity activity, boolean isTaskResume, String methodName) {
        try {
            String activityName = activity.getClass().getSimpleName();
            activityBackgroundStates.put(activityName, false);
            String activityHash = activity.hashCode() + "";
            // 使用hashCode作为key存储状态
            activityBackgroundStatesByHash.put(activityHash, false);
            LogUtils.debug(TAG, "--> " + methodName + "-->" + activityName);
            // Reads the persisted flag, so the foreground event is sent only on the move from
            // background to foreground, not on every resume. For an ignored activity the flag is
            // still reset, but no event goes out.
            if (isAppInBackground()) {
                if (!isIgnoredActivity(activityName)) {
                    saveAppBackgroundState(false);
                    EventBus.getDefault().post(new AppForgroundEvent(isTaskResume));
                    LogUtils.debug(TAG, "--> " + methodName + " 发送前台事件-->" + activityName);
                    Usopp.getInstance().fireAppForeground();
                } else { // 忽略列表中的activity不发送前台事件
                    saveAppBackgroundState(false);
                    LogUtils.debug(TAG, "--> 忽略列表，不发送前台事件");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs even when something above throws, so after any resume the flag is false.
                saveAppBackgroundState(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        LogUtils.debug(TAG, "--> onActivityPaused-->" + activityName);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            String activityName = activity.getClass().getSimpleName();
            LogUtils.debug(TAG, "--> onActivityStopped-->" + activityName);
            activityBackgroundStates.put(activityName, true);
            String activityHash = activity.hashCode() + "";
            // 使用hashCode作为key存储状态
            activityBackgroundStatesByHash.put(activityHash, true);
            // The stopped activity was marked above, so the check covers it as well. For example,
            // with A resumed and B stopping, A is still foreground and nothing is sent.
            boolean allActivitiesInBackground = areAllActivitiesInBackground();
            if (allActivitiesInBackground) { // 只有所有 Activity 都在后台,才发送后台事件
                // When the last activity to stop is on the ignore list, no background event is
                // sent and the flag stays as it was.
                if (!isIgnoredActivity(activityName)) {
                    LogUtils.debug(TAG, "--> 发送后台事件-->" + activity.getClass().getSimpleName());
                    EventBus.getDefault().post(new AppBackgroundEvent());
                    Usopp.getInstance().fireAppBackground();
                    saveAppBackgroundState(true);
                } else {
                    LogUtils.debug(TAG, "--> 忽略列表，不发送后台事件");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        LogUtils.debug(TAG, "--> onActivitySaveInstanceState-->" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String activityName = activity.getClass().getSimpleName();

        // A launcher activity that is not the task root keeps its state entries, and they stay in
        // the maps after it is destroyed.
        if (getLauncherActivityName() != null && getLauncherActivityName().equalsIgnoreCase(activityName)) {
            if (activity.isTaskRoot()) {
                LogUtils.debug(TAG, "--> 根节点 onActivityDestroyed-->" + activityName);
                removeActivityState(activity, activityName);
            } else {
                LogUtils.warn(TAG, "--> 不是根节点，onActivityDestroyed 啥都不敢-->" + activityName);
            }
        } else {
            LogUtils.debug(TAG, "--> 1onActivityDestroyed-->" + activityName);
            removeActivityState(activity, activityName);
        }
    }

    private void removeActivityState(Activity activity, String activityName) {
        try {
            // Both maps are cleared for this activity. A later instance that gets the same hash
            // therefore starts with no state and counts as foreground.
            if (activityBackgroundStates.containsKey(activityName)) {
                activityBackgroundStates.remove(activityName);
            }
            String activityHash = activity.hashCode() + "";
            if (activityBackgroundStatesByHash.containsKey(activityHash)) {
                activityBackgroundStatesByHash.remove(activityHash);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportUmengEvent(String event) {
        // Creates the IStat implementation through ProtocolInterpreter and sends the event with an
        // empty parameter map.
        IStat istat = ProtocolInterpreter.getDefault().create(IStat.class);
        istat.onEventUmeng(event, new HashMap<>());
    }
}
