/*
 * Tracks whether the app is in the background. It compares the class name of each paused activity
 * with that of the last resumed one, and it records when a matching pause happened. LiveController
 * reads isAppBg and forwards screen-off through onScreenOff. onScreenOff undoes the background
 * flag when that pause was less than 500 ms earlier. The other lifecycle callbacks do nothing.
 */
package com.oblatia.youzijie.ui.rouse;

import android.app.Activity;

import com.oblatia.sdk.common.watcher.ActivityWatcher;
import com.oblatia.sdk.common.watcher.WatchParam;
import com.oblatia.sdk.core.LogUtils;

import java.lang.ref.WeakReference;

public class LiveWatcher extends ActivityWatcher {
    private static final String TAG = "LiveWatcher";

    private boolean isAppBg;
    private String resumeActivityName;
    private long time;

    /**
     * 获取activity的名称
     */
    private String getActivityName(WatchParam watchParam) {
        // Returns "" when watchParam or its array is null or empty, or on any exception, such as
        // the NullPointerException thrown when a cleared WeakReference's get returns null.
        String name = "";
        try {
            if (null != watchParam
                    && null != watchParam.a
                    && watchParam.a.length > 0) {
                WeakReference weakReference = (WeakReference) watchParam.a[0];
                if (null != weakReference) {
                    Activity activity = (Activity) weakReference.get();
                    name = activity.getClass().getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * App是否处于后台
     */
    public boolean isAppBg() {
        return isAppBg;
    }

    @Override
    public void onPause(WatchParam watchParam) {
        String name = getActivityName(watchParam);
        // Only a pause of the last resumed activity sets the flag, and any resume clears it again;
        // if both names came back as "", they still count as a match.
        if (name.equals(resumeActivityName)) {
            isAppBg = true;
            time = System.currentTimeMillis();
        }
    }

    @Override
    public void onResume(WatchParam watchParam) {
        isAppBg = false;
        resumeActivityName = getActivityName(watchParam);
    }

    @Override
    public void onScreenOff() {
        //短时间内app压在后台，然后息屏，在同一个Activity的情况下Pause和ScreenOff被调用的时间间隔小于500毫秒
        if (System.currentTimeMillis() - time < 500) {
            isAppBg = false;
        }
        LogUtils.i(TAG, "onScreenOff isAppBg=" + isAppBg);
    }

    @Override
    public void onFinish(WatchParam watchParam) {

    }

    @Override
    public void onCreate(WatchParam watchParam) {

    }

    @Override
    public void onDestroy(WatchParam watchParam) {

    }

    @Override
    public void onStart(WatchParam watchParam) {

    }

    @Override
    public void onWindowFocusChanged(WatchParam watchParam) {

    }

    @Override
    public void onRestart(WatchParam watchParam) {

    }

    @Override
    public void onStop(WatchParam watchParam) {

    }

    @Override
    public boolean onActivityResult(WatchParam watchParam) {
        return false;
    }
}
