/*
 * Turns on frame-drop monitoring for the app. Each entry point first asks ApmConfig whether the
 * feature is enabled for this application. Only then does it build a QuavolixFrameMonitorContext
 * carrying the report and log flags, hand it to the monitor core's singleton with init, and call
 * start on the result. Setup time is logged in milliseconds, and any exception is printed and
 * swallowed so app startup continues.
 */
package com.oblatia.common.new_apm.frame;

import android.app.Application;

import com.oblatia.common.new_apm.config.ApmConfig;
import com.oblatia.sdk.core.LogUtils;

public class FrameMonitorManager {

    /**
     * 启用丢帧检测
     */
    @Deprecated
    public  void enableFrameMonitor(Application application) {
        // Delegates with reporting off, so drops are never sent to APM through this path.
        enableFrameMonitorWithReport(application,false);
    }

    /**
     * 启用丢帧检测
     */
    @Deprecated
    public  void enableFrameMonitorWithReport(Application application,boolean report) {
        try {
            long start=System.currentTimeMillis();
            boolean enableFrame= ApmConfig.getInstance().isFrameMonitorEnabled(application);
            if(!enableFrame){
                return;
            }
            com.oblatia.monitor.core.FrameMonitorManager.getInstance().init(application,new QuavolixFrameMonitorContext(application,report)).start();
            LogUtils.info("ApmTag","启用丢帧检测,耗时："+(System.currentTimeMillis()-start));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 启用丢帧检测
     * @param reportEnabled 是否开启上报
     * @param logEnabled 是否开启log:开启后，仍然可以打印日志，但是会忽略丢帧事件
     */
    public  void enableFrameMonitorWithOptions(Application application,boolean reportEnabled,boolean logEnabled) {
        try {
            long start=System.currentTimeMillis();
            boolean enableFrame= ApmConfig.getInstance().isFrameMonitorEnabled(application);
            // When the config says disabled, nothing is initialised and no timing line is logged.
            if(!enableFrame){
                return;
            }
            com.oblatia.monitor.core.FrameMonitorManager.getInstance().init(application,new QuavolixFrameMonitorContext(application,reportEnabled,logEnabled)).start();
            LogUtils.info("ApmTag","启用丢帧检测,耗时："+(System.currentTimeMillis()-start));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
