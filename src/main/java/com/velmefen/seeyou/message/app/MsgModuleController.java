/*
 * One-time setup for the message module. init stores the application context and Dagger graph in
 * static fields, installs the processor getter and configuration into their controllers, then
 * starts push. Static getAppContext and injectMembers read those fields, so they return null or do
 * nothing until init has run. Push setup registers only in the main process and routes the push
 * library's log output to LogUtils.
 */
package com.velmefen.seeyou.message.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.sdk.core.LogUtils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import dagger.ObjectGraph;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MsgModuleController {

    private static ObjectGraph objectGraph;

    private static Context appContext;

    @Inject
    public MsgModuleController() {
    }

    public void init(Context context, ObjectGraph objectGraph, IMsgProcessorGetter msgProcessorGetter, IMsgConfiguration msgConfiguration) {
        // Static appContext doubles as the done flag: only the first call takes effect, and later
        // calls are ignored even with different arguments.
        if (appContext == null) {
            this.appContext = context.getApplicationContext();

            this.objectGraph = objectGraph;

            // Processor getter and configuration are installed before initPush, so both are in
            // place once push starts.
            MsgProcessorController.getInstance().setProcessorGetter(msgProcessorGetter);

            MsgConfigurationController.getInstance().setConfiguration(msgConfiguration);

            initPush(this.appContext);
        }
    }

    public void initPush(Context mContext) {
        // Any exception during push setup is printed and swallowed, so init itself does not fail
        // on it.
        try {
            // Push registration only happens in the app's main process
            if (isMainProcess(mContext))
                MiPushClient.a(mContext, BeanManager.getInstance().getPushAppId(), BeanManager.getInstance().getPushAppKey());

            // Installed in every process, unlike registration; each logger callback forwards its
            // text to LogUtils and drops the Throwable.
            Logger.a(mContext, new LoggerInterface() {

                @Override
                public void a(String content) {
                    LogUtils.log("xiaomi", "tag:" + content);
                }

                @Override
                public void a(String content, Throwable t) {
                    LogUtils.log("xiaomi", "log:" + content);
                }

                @Override
                public void b(String content) {
                    LogUtils.log("xiaomi", "log:" + content);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isMainProcess(Context context) {
        // Below API level 8 the check is skipped and the process counts as not main, so
        // registration does not happen.
        if (Build.VERSION.SDK_INT >= 8) {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessList = mActivityManager.getRunningAppProcesses();
            String mainProcessName = context.getPackageName();
            int myPid = android.os.Process.myPid();
            // Main means the entry whose pid is this process's and whose name equals the package
            // name.
            for (ActivityManager.RunningAppProcessInfo mainProcess : runningAppProcessList) {
                if (mainProcess.pid == myPid && mainProcessName.equals(mainProcess.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Silently does nothing before init provides the graph.
     */
    public static <T> void injectMembers(T t) {
        if (objectGraph != null)
            objectGraph.inject(t);
    }
}
