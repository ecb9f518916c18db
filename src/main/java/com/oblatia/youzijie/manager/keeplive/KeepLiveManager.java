/*
 * Keeps a configured list of external services running by checking each one and starting it with
 * an Intent that identifies this app when it is not running. start() checks the enabled flag,
 * loads the configuration and hands it to startPolling. startPolling may run one pass at once and,
 * when polling is switched on, schedules repeated passes on the shared Timer. stop() cancels that
 * Timer and drops it, so a later start() must recreate it before anything is scheduled. The two
 * wake-up methods each send a fixed Intent to one named service, apart from the configuration.
 */
package com.oblatia.youzijie.manager.keeplive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.oblatia.ecobase.entitys.KeepLiveInfoDo;
import com.oblatia.ecobase.entitys.ServiceInfoDo;
import com.oblatia.ecobase.utils.AppUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.youzijie.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class KeepLiveManager {

    private String tag = KeepLiveManager.class.getSimpleName();

    /**
     * Set by each start() call; the scheduled task uses the config passed into startPolling, not
     * this field.
     */
    private KeepLiveInfoDo keepLiveInfo; // 保活配置信息

    /**
     * Set to null by stop() and recreated by start(), because a cancelled java.util.Timer rejects
     * any new task.
     */
    private Timer pollingTimer = new Timer(); // 轮询定时器

    /**
     * Holder idiom: the class loader creates the single instance on the first getInstance() call,
     * which makes the lazy creation thread-safe without locking.
     */
    private static class Instatnce {
        public static KeepLiveManager instance = new KeepLiveManager();
    }

    public static KeepLiveManager getInstance() {
        return Instatnce.instance;
    }

    private Context getContext() {
        return QuavolixFramework.getContext();
    }

    private KeepLiveManager() {

    }

    public void start() {
        LogUtils.log(tag, "start: ");
        // Replaces a Timer that an earlier stop() discarded, so startPolling has a live one to
        // schedule on.
        if (pollingTimer == null) {
            pollingTimer = new Timer();
        }
        if (!isKeepLiveEnabled()) { // 保活配置关闭时，停止轮询
            stop();
            return;
        }
        keepLiveInfo = loadKeepLiveInfo();
        // A null config or a null services list means no pass runs and nothing is scheduled.
        if (keepLiveInfo != null && keepLiveInfo.services != null) {
            startPolling(keepLiveInfo);
        }
    }

    public void stop() {
        LogUtils.log(tag, "stop: ");
        if (pollingTimer != null) {
            pollingTimer.cancel();
            pollingTimer = null;
        }
    }

    /**
     * Explicitly starts a service in another package, tagging the Intent with this app's package
     * name and a fixed version number under the same extra keys that startServiceIfNotRunning
     * uses.
     */
    public void wakeUpSeeyouApp() {
        Context context = QuavolixFramework.getContext();
        Intent intent2 = new Intent();
        intent2.setComponent(new ComponentName("com.velmefen.seeyou", "com.oblatia.message.service.AssistRouseService"));
        intent2.putExtra("AssistFromAPPPackage", context.getPackageName());
        intent2.putExtra("AssistFromAPPVersion", 36);
        context.startService(intent2);

    }

    /**
     * Same as wakeUpSeeyouApp, aimed at a different target package.
     */
    public void wakeUpYunqiApp() {
        Context context = QuavolixFramework.getContext();
        Intent intent2 = new Intent();
        intent2.setComponent(new ComponentName("com.velmefen.yunqi", "com.oblatia.message.service.AssistRouseService"));
        intent2.putExtra("AssistFromAPPPackage", context.getPackageName());
        intent2.putExtra("AssistFromAPPVersion", 36);
        context.startService(intent2);
    }

    private boolean isIntervalElapsed(long interval) {
        long currentTimeMillis = System.currentTimeMillis();
        boolean isTimeIntervalElapsed = false;
        return isTimeIntervalElapsed;
    }

    public boolean isKeepLiveEnabled() {
        return false;
    }

    private KeepLiveInfoDo loadKeepLiveInfo() {

        return null;
    }

    /**
     * Configs with polling_time under 20 or shortest_time under 10 are ignored. polling_time is
     * multiplied by 1000 to get the Timer period in milliseconds, so 30 gives a pass every 30000
     * ms.
     */
    private void startPolling(final KeepLiveInfoDo keepLiveInfo) {

        if (keepLiveInfo.polling_time < 20 || keepLiveInfo.shortest_time < 10) {
            return;
        }

        if (isIntervalElapsed(keepLiveInfo.shortest_time)) {
            traverseServices(keepLiveInfo.services);
        }

        // With a delay of 0 the first timed pass also starts at once, so it can directly follow
        // the pass above.
        if (keepLiveInfo.polling_switch) {
            // schedule throws if this Timer was cancelled; the exception is only printed and
            // polling does not start.
            try {
                pollingTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        traverseServices(keepLiveInfo.services);
                    }
                }, 0, keepLiveInfo.polling_time * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Visits the services in list order; a failure on one entry is printed and the loop goes on to
     * the next. When scheduled, this runs on the Timer's thread.
     */
    private void traverseServices(List<ServiceInfoDo> services) {
        LogUtils.log(tag, "traverseServices: services = " + services.size());
        long startTime = System.currentTimeMillis();
        for (ServiceInfoDo serviceInfoDo : services) {
            try {
                startServiceIfNotRunning(serviceInfoDo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skips null entries and entries missing a package or service name. Otherwise it asks AppUtils
     * whether the service is running and, if not, starts it by explicit component.
     */
    private void startServiceIfNotRunning(ServiceInfoDo serviceInfoDo) {

        if (serviceInfoDo == null
                || TextUtils.isEmpty(serviceInfoDo.packageName)
                || TextUtils.isEmpty(serviceInfoDo.serviceName)) {
            return;
        }

        boolean isAppRunning = AppUtils.isServiceRunning(getContext(), serviceInfoDo.packageName, serviceInfoDo.serviceName);
        LogUtils.log(tag, "openService: apppack " + serviceInfoDo.packageName + " isAppRunning = " + isAppRunning);
        if (!isAppRunning) {
            Context context = QuavolixFramework.getContext();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(serviceInfoDo.packageName, serviceInfoDo.serviceName));

            // Sender details come from this app's own PackageInfo, unlike the wake-up methods,
            // which send a fixed version.
            PackageInfo pkg = PackageUtil.getPackageInfo(getContext());
            intent.putExtra("AssistFromAPPPackage", pkg.packageName);
            intent.putExtra("AssistFromAPPVersion", pkg.versionCode);
            intent.putExtra("AssistFromAPPVersionName", pkg.versionName);
            intent.putExtra("appName", context.getResources().getString(R.string.app_name));
            intent.putExtra("processName", context.getApplicationInfo().processName);
            context.startService(intent);
        }
    }
}
