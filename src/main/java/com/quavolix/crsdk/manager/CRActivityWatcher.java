/*
 * Watches activity lifecycle events for two purposes. On resume it posts a
 * CommunityBannerVisibleEvent whose flag is true only when the resumed activity's simple class
 * name contains the main-screen name for the current app id. While BeanManager reports
 * back-to-main, onCreate records the first activity created; when that same activity finishes,
 * onFinish dispatches the back-to-main event and clears the record so the next one can be
 * captured. The other hooks do nothing.
 */
package com.quavolix.crsdk.manager;

import android.app.Activity;
import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.event.CommunityBannerVisibleEvent;
import com.oblatia.app.common.eventold.UtilEventDispatcher;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.common.AppId;
import com.oblatia.sdk.common.watcher.ActivityWatcher;
import com.oblatia.sdk.common.watcher.WatchParam;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class CRActivityWatcher extends ActivityWatcher {

    private final static String TAG = "CRActivityWatcher";

    /**
     * Empty means nothing is recorded; onCreate fills it only while empty, so later activities do
     * not overwrite the first.
     */
    private String strTempClassName = ""; // 首次记录的界面名字
    @Override
    public void onDestroy(WatchParam watchParam) {

    }

    @Override
    public void onPause(WatchParam watchParam) {

    }

    @Override
    public void onResume(WatchParam watchParam) {
        try {
            // The first watch parameter is cast to a weak activity reference; a cleared reference
            // posts no event.
            WeakReference<Activity> activity = (WeakReference<Activity>) watchParam.a[0];
            if (null != activity.get()) {
                String strClass = activity.get().getClass().getSimpleName();
                int apptype = com.oblatia.framework.common.AppId.getAppId();
                // App ids of 0 or below post nothing; id 1 checks one class-name substring and id
                // 2 another, and any other id posts nothing.
                if(AppId.getAppId()>0){
                    if (apptype <= 1) {//Seeyou
                        if (!strClass.contains("SeeyouActivity")) {
                            EventBus.getDefault().post(new CommunityBannerVisibleEvent(false));
                        } else {
                            EventBus.getDefault().post(new CommunityBannerVisibleEvent(true));
                        }
                    } else if (apptype == 2) {//Quavolix
                        if (!strClass.contains("MainActivity")) {
                            EventBus.getDefault().post(new CommunityBannerVisibleEvent(false));
                        } else {
                            EventBus.getDefault().post(new CommunityBannerVisibleEvent(true));
                        }
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onStart(WatchParam watchParam) {

    }

    @Override
    public void onStop(WatchParam watchParam) {

    }

    @Override
    public void onCreate(WatchParam watchParam) {

        // The name is recorded only while BeanManager reports back-to-main and nothing is recorded
        // yet.
        if (BeanManager.getInstance().isBackToMain() && StringUtils.isEmpty(strTempClassName)) {
            //记录首次跳转过去的界面名字
            strTempClassName = getSimpleClassName(watchParam);
        }

    }

    @Override
    public void onRestart(WatchParam watchParam) {

    }

    @Override
    public void onFinish(WatchParam watchParam) {

        // 退出的是首次记录的界面时通知返回首页
        String strCurrentClassName = getSimpleClassName(watchParam);
        // An empty current name, from a cleared reference or a failed cast, never matches a
        // recorded non-empty name.
        if (BeanManager.getInstance().isBackToMain() && !StringUtils.isEmpty(strTempClassName)) {
            if (strTempClassName.equals(strCurrentClassName)) {
                WeakReference<Activity> activity = (WeakReference<Activity>) watchParam.a[0];
                if (null != activity.get()) {
                    UtilEventDispatcher.getInstance().dispatchBackToMain((Context) activity.get());
                }
                // The record is cleared even when the activity reference is gone, so it is not
                // left stale.
                strTempClassName = "";
            }
        }

    }

    @Override
    public boolean onActivityResult(WatchParam watchParam) {
        // Always returns true without acting.
        return true;
    }

    @Override
    public void onWindowFocusChanged(WatchParam watchParam) {

    }

    @Override
    public void onScreenOff() {

    }

    /**
     * Returns an empty string when the reference is cleared or the cast fails; the exception is
     * printed, not thrown.
     */
    private String getSimpleClassName(WatchParam watchParam) {
        String strClassName = "";
        try {
            WeakReference<Activity> activity = (WeakReference<Activity>) watchParam.a[0];
            if (null != activity.get()) {
                String strClass = activity.get().getClass().getSimpleName();
                strClassName = strClass;
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
            return strClassName;
        }
        return strClassName;
    }
}
