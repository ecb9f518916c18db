/*
 * Sends one step-collection statistics event on first initialization, reporting whether the device
 * declares step counter and step detector sensors. The singleton's init stores the context and
 * calls reportStep, which asks hasStepSensor and hands the result to the statistics controller;
 * repeated init calls do nothing.
 */
package com.oblatia.framework.biz.step;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.oblatia.framework.biz.statistics.StatisticsController;

import java.util.HashMap;

/**
 * 步数计步上报
 *
 */
public class StepController {

    public static StepController instance;
    private boolean initialized = false;
    /**
     * Synchronized lazy creation, so concurrent first callers share one instance.
     */
    public static synchronized StepController getInstance() {
        if (instance == null) {
            instance = new StepController();
        }
        return instance;
    }


    private Context context;

    private static final String TAG = "StepController";

    public void init(Context context) {
        // Only the first call stores the context and reports; a later call with a different
        // context is ignored.
        if (!initialized) {
            initialized = true;
            this.context = context;
            reportStep();
        }
    }


    private void reportStep() {
        try {
            HashMap<String, Object> kv = new HashMap<String, Object>();
            // Step count and way are sent as fixed zeros, so stepsensor is the only value that
            // varies.
            kv.put("step", 0);
            kv.put("way", 0);
            kv.put("stepsensor", hasStepSensor(context));
            StatisticsController.getInstance(context).reportEvent("/step_collect", kv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否具备了计步传感器
     */

    public boolean hasStepSensor(Context context) {
        boolean isHassensor = false;

        try {
            // A null context yields false rather than an exception.
            if (null == context) {
                return false;
            }
            //判断手机系统版本号
            int currentapiVersion = Build.VERSION.SDK_INT;
            PackageManager packageManager = context.getPackageManager();
            // 获取统计步数的传感器
            if (currentapiVersion >= 19
                    && packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)
                    && packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR)) {
                isHassensor = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isHassensor;
    }


}
