/*
 * Turns on crash capture: a Runnable handed to TaskManager checks ApmConfig and, only if crash
 * monitoring is enabled, passes a CrashMonitorSaveHandler to CrashToolController, so nothing is
 * registered until that task runs.
 */
package com.oblatia.common.new_apm.crash;

import android.content.Context;

import com.oblatia.common.new_apm.config.ApmConfig;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.tool.crashtool.CrashToolController;

/**
 * 闪退检测
 */
public class CrashMonitorManager {

    private CrashMonitorSaveHandler saveHandler;

    public void enable(final Context context) {
        try {
            TaskManager.getInstance().submitLocal("opt", new Runnable() {
                @Override
                public void run() {
                    if (!ApmConfig.getInstance().isCrashMonitorEnabled(context)) return;
                    // The handler is created once and reused, so calling enable again registers
                    // the same handler instead of a new one.
                    if (null == saveHandler) saveHandler = new CrashMonitorSaveHandler(context);
                    CrashToolController.getInstance().registerCrashHandler(saveHandler);
                    LogUtils.info("ApmTag", "启用闪退检测");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
