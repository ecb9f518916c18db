/*
 * Works out whether the app is in the foreground or background from the activity lifecycle calls
 * it receives as an ActivityStackWatcher, and posts EventBus events when that state changes. The
 * background state is held twice: in the static isAppBg and in a Pref value that isAtBg reads and
 * setBg writes. onStop treats the app as backgrounded only when no window has focus and the
 * current screen is not on a fixed exempt list. onCreate, onResume and onRestart go through
 * handleSendForgroundEvent, which posts AppForgroundEvent and clears the Pref value when that
 * value was set. setIsSkipBg lets a caller clear the Pref value early, so the next return to the
 * foreground posts no event.
 */
package com.oblatia.framework.biz.watcher;

import android.app.Activity;
import android.os.Handler;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.bluetooth.BlueToothController;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForgroundEvent;
import com.oblatia.framework.event.AppVisibleEvent;
import com.oblatia.framework.biz.statistics.StatisticsController;
import com.oblatia.framework.biz.step.StepController;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.watcher.ActivityStackWatcher;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.watcher.WatchParam;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BehaviorActivityWatcher extends ActivityStackWatcher {
    private static final String TAG = "BehaviorActivityWatcher";
    /**
     * Set to true only in handleSendBackgroundEvent; it is static, so every instance shares it.
     */
    private static boolean isAppBg = false;  //在后台
    /**
     * Set to true in onResume; no method here sets it back to false.
     */
    private static boolean isResumeable = false; // 可以操作主动
    /**
     * Read and cleared in handleSendForgroundEvent; onResume also clears it.
     */
    private static boolean mIsSkipBg = false;// 跳过后台标记

    /**
     * Holds the simple names of activities whose window gained focus. A name is added on each gain
     * and one copy is removed on each loss; while the list is non-empty, onStop does not mark the
     * app as backgrounded.
     */
    protected List<String> mListFocus = new ArrayList<String>();
    /**
     * Holds the last focus value passed to onWindowFocusChanged; onResume forces it to true.
     */
    private boolean mHasFoucus = false;
    /**
     * Holds the simple name of the last resumed activity, which onStop checks against its exempt
     * names.
     */
    private String mCurrentName = "";
    /**
     * Turned off for 1000 ms after each background event, so several onStop calls in quick
     * succession post only one event.
     */
    private boolean canSendBgEvent = true; // 是否可以发送后台事件

    public static void setIsSkipBg() {
        // Has no effect unless a background event has already set isAppBg.
        if (isAppBg) {
            mIsSkipBg = true;
        }

    }

    @Deprecated
    public static boolean isAppBg() {
        return isAppBg;
    }

    /**
     * 在可以操作app时才返回true
     *
     * @return
     */
    public static boolean isUIVisble() {
        return (!isAppBg && isResumeable);
    }


    @Override
    public void onCreate(WatchParam params) {
        super.onCreate(params);
        Activity activity = getActivity(params);
        // The static flag starts false on each class load, while the Pref value is stored apart
        // from it, so a true Pref value with a false static flag is logged as
        // "appbg_oncreate_kill".
        if (!isAppBg && isAtBg(params)) {
            AnalysisClickAgent.onEvent(activity, "appbg_oncreate_kill");
        }

        // 欢迎页时清除app后台状态
        if (getActivitySimpleName(params).equals("WelcomeActivity")) {
            // Clearing the flag before handleSendForgroundEvent means the welcome screen never
            // posts a foreground event.
            setBg(params, false);
        }
        handleSendForgroundEvent(params, "appbg_oncreate");
        StatisticsController.getInstance(activity).init(); // 初始化统计
        BlueToothController.getInstance().init(activity.getApplicationContext());
        StepController.getInstance().init(activity.getApplicationContext());
    }

    @Override
    public void onResume(WatchParam params) {
        super.onResume(params);
        String simpleName = getActivitySimpleName(params);
        handleSendForgroundEvent(params, "appbg_onresume");


        // handleSendForgroundEvent has just cleared a set Pref flag, so this check normally passes
        // and AppVisibleEvent is posted on each resume.
        if (!isAtBg(params)) {
            EventBus.getDefault().post(new AppVisibleEvent());
        }

        setBg(params, false);
        isAppBg = false;
        isResumeable = true;
        mHasFoucus = true;
        mIsSkipBg = false;
        mCurrentName = simpleName;
        LogUtils.d(TAG, "-->onResume -->" + simpleName);
    }


    @Override
    public void onStart(WatchParam params) {

    }

    @Override
    public void onPause(WatchParam params) {

    }

    @Override
    public void onWindowFocusChanged(WatchParam params) {
        super.onWindowFocusChanged(params);
        try {

            if (params.args != null && params.args.length > 1) {
                // args[1] carries the new focus value and args[0] a WeakReference to the activity;
                // a bad cast or a null here is caught and logged below.
                mHasFoucus = (Boolean) params.args[1];
            }
            WeakReference<Activity> weak = (WeakReference<Activity>) params.args[0];
            Activity activity = weak.get();
            if (activity != null) {
                LogUtils.d(TAG, "-->onWindowFocusChanged mHasFoucus:" + mHasFoucus + "-->" + activity.getClass().getSimpleName());
                if (mHasFoucus) {
                    mListFocus.add(activity.getClass().getSimpleName());
                    // Gaining focus also clears the stored background flag, but it posts no
                    // foreground event.
                    setBg(params, false);
                } else {
                    mListFocus.remove(activity.getClass().getSimpleName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStop(WatchParam params) {
        try {
            LogUtils.d(TAG, "-->onStop -->" + getActivitySimpleName(params) + "-->size:" + mListFocus.size() + "->mHasFoucus:" + mHasFoucus + "-->mCurrentName:" + mCurrentName);
            // The app stays in the foreground if a window still reported focus or the last resumed
            // screen is one of these names.
            if (mHasFoucus ||
                    mCurrentName.equals("PhotoActivity") ||
                    mCurrentName.equals("ModeDetailActivity") ||
                    mCurrentName.equals("AlertDialogActivity")
                    || mCurrentName.equals("TranscultInsertCRActivity") ||
                    mCurrentName.equals("CRActivity") ||
                    mCurrentName.equals("ModePreparePregnantActivity") ||
                    mCurrentName.equals("ModeIamMotherActivity") ||
                    mCurrentName.equals("ModeIamPregnantActivity")
                    ) {
                // 仍有焦点或为特殊处理的界面，视为仍处于前台
                isAppBg = false;
                setBg(params, false);
            } else {
                // Another focused activity still on screen also keeps the app in the foreground.
                if (mListFocus.size() > 0) {
                    isAppBg = false;
                    setBg(params, false);
                } else {
                    handleSendBackgroundEvent(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onScreenOff() {
        super.onScreenOff();
    }

    @Override
    public void onRestart(WatchParam params) {
        super.onRestart(params);
        String simpleClassName = getActivitySimpleName(params);
        // Adds the name back into the inherited activityNameList, which handleSendBackgroundEvent
        // empties.
        activityNameList.add(simpleClassName);
        LogUtils.d(TAG, "-->onRestart isAppBg:" + isAtBg(params) + "-->" + getActivitySimpleName(params));
        handleSendForgroundEvent(params, "appbg_restart");
    }


    @Override
    public void onFinish(WatchParam params) {
    }

    @Override
    public void onDestroy(WatchParam params) {

    }

    @Override
    public Map<String, Method> getAllWatchedMethod() {
        return super.getAllWatchedMethod();
    }

    /**
     * 从后台回到前台时发送前台事件
     *
     * @param params
     * @param tag
     */
    private void handleSendForgroundEvent(WatchParam params, String tag) {
        boolean isBg = false;
        try {
            // Clearing the flag here makes the isAtBg check below false. For example, after
            // setIsSkipBg, the next onResume posts no AppForgroundEvent and records no
            // "appbg_onresume".
            if (mIsSkipBg) { // 外部在onResume之前调用setIsSkipBg()方法，跳过后台判断
                setBg(params, false);
                mIsSkipBg = false;
            }

            if (isAtBg(params)) {
                setBg(params, false);
                isBg = true;
            }

            if (isBg) {
                // The analytics event name is the caller's tag, such as "appbg_restart".
                AnalysisClickAgent.onEvent(BeanManager.getInstance().getContext(), tag); // 记录统计事件
                String simpleName = null;
                try {
                    simpleName = getActivitySimpleName(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The event is still posted if the name lookup failed, with a null activity name.
                EventBus.getDefault().post(new AppForgroundEvent(simpleName));
                LogUtils.d(TAG, tag + "--> 发送前台事件-->" + simpleName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 程序进入后台时发送后台事件
     */
    private void handleSendBackgroundEvent(WatchParam params) {
        try {
            if (canSendBgEvent) {
                LogUtils.d(TAG, "-->onStop 发送后台事件-->" + getActivitySimpleName(params));
                AnalysisClickAgent.onEvent(getActivity(params), "appbg_onstop_foucus_false");

                // The static flag, the EventBus post and the Pref value are all set in one step,
                // so isUIVisble and isAtBg agree right after a background event.
                isAppBg = true;
                EventBus.getDefault().post(new AppBackgroundEvent());
                setBg(params, true);
                activityNameList.clear();
                canSendBgEvent = false;
                // 一秒内不再重复发送后台事件
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canSendBgEvent = true;
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否处于后台
     *
     * @param params
     * @return
     */
    private boolean isAtBg(WatchParam params) {
        // Falls back to false when nothing is stored under "isAppBg", so a fresh install starts in
        // the foreground.
        return Pref.getBoolean(getActivity(params), "isAppBg", false);
    }

    private void setBg(WatchParam params, boolean bg) {
        Pref.putBoolean(getActivity(params), "isAppBg", bg);
    }
}
