/*
 * Sets up crash reporting on the shared CrashToolController. startCrashDetection initializes the
 * controller, installs a filter consulted for each crash, and adds one CrashMonitorSaveHandler. It
 * then calls registerCrashHandlers, which runs init again and adds a GACrashHandler, with a
 * DDCrashRobotUtils ahead of it when the debug address is in use. Each stage catches and prints
 * its own exceptions, so a failure leaves only part of the chain installed rather than stopping
 * start-up.
 */
package com.oblatia.youzijie.app.monitor;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.framework.crashhandler.GACrashHandler;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.youzijie.utils.crashutil.DDCrashRobotUtils;
import com.tool.crashtool.CrashToolController;

import java.util.concurrent.TimeoutException;

/**
 * 崩溃上报manager
 */
public class CrashMonitorManager {
    private String tag = "CrashMonitorManager";
    private CrashMonitorSaveHandler saveHandler;

    /**
     * 反射加载开发工具中的闪退机器人，加载失败返回null
     */
    private Object loadCrashRobot() {
        Object obj = null;
        try {
            // Needs the class on the classpath and an accessible no-arg constructor; any Exception
            // on the way is printed and null is returned.
            Class<?> demo = Class.forName("com.oblatia.developkit_lib.crashutil.DDCrashRobotUtils");
            obj = demo.newInstance();
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }


    @Cost
    private void registerCrashHandlers() {
        // Debug-address builds add the crash robot before the GA handler; all other builds add
        // only the GA handler.
        if (EcoHttpServer.shouldUseDebugAddress(QuavolixFramework.getContext())) {
            try {
                CrashToolController.getInstance().init();
                //添加新的闪退handler
                CrashToolController.getInstance().addCrashHandler(new DDCrashRobotUtils());
                //添加GA闪退监听
                CrashToolController.getInstance().addCrashHandler(new GACrashHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                CrashToolController.getInstance().init();
                //添加GA闪退监听
                CrashToolController.getInstance().addCrashHandler(new GACrashHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始检测闪退
     */
    public void startCrashDetection() {
        try {
            CrashToolController.getInstance().init();
            CrashToolController.getInstance().setOnInvokeSystemExceptionHandler(new CrashToolController.OnInvokeSystemExceptionHandler() {
                @Override
                public boolean onInvokeSystemException(Thread thread, Throwable ex) {
                    try {
                        // && binds tighter than ||, so a crash is filtered when it is a
                        // TimeoutException on the FinalizerWatchdogDaemon thread, or when its
                        // message on any thread contains FinalizerDaemon.doFinalize; false is the
                        // case the log marks as not reported.
                        if (thread.getName().equals("FinalizerWatchdogDaemon") && ex instanceof TimeoutException ||
                                ex.getMessage() != null && ex.getMessage().contains("FinalizerDaemon.doFinalize")) {
                            LogUtils.e(tag, "FinalizerWatchdogDaemon 后台类型的闪退不上报");
                            return false;
                        }
                        if (thread.getName().contains("DaemonThread")) {
                            LogUtils.e(tag, "FinalizerWatchdogDaemon 后台类型的闪退不上报");
                            return false;
                        }
                        // Also filtered while the app status watcher reports background, or when
                        // the watcher's activity list is empty.
                        if (QuavolixWatcher.getInstance().getAppStatusWatcher().isBackground() || QuavolixWatcher.getInstance().getActivityWatcher().getActivityList().size() == 0) {
                            LogUtils.e(tag, "后台类型的闪退不上报");
                            return false;
                        }
                    } catch (Exception e) {
                        // A check that throws is printed and the crash falls through to true.
                        e.printStackTrace();
                    }
                    return true;
                }
            });

            // Created once per manager, so repeated startCrashDetection calls add the same handler
            // instance again.
            if (saveHandler == null) {
                saveHandler = new CrashMonitorSaveHandler();
            }
            //自己定义的控制器
            CrashToolController.getInstance().addCrashHandler(saveHandler);
            LogUtils.d(tag, "启用闪退检测");
            registerCrashHandlers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
