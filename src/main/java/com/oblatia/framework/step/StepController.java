/*
 * Reports once per process whether the device has step-counter and step-detector sensors. It sends
 * a "/step_collect" event through GaController with step and way both fixed at 0. start stores the
 * Context and triggers the report; later calls return early, so the stored Context is the first
 * one passed.
 */
package com.oblatia.framework.step;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.oblatia.framework.statistics.GaController;

import java.util.HashMap;

public class StepController {
    private static final String TAG = "StepController";
    private boolean started = false;
    private Context context;

    public static StepController instance;

    /**
     * Creates the shared instance lazily; synchronized so that concurrent first calls do not build
     * two.
     */
    public static synchronized StepController getInstance() {
        if (instance == null) {
            instance = new StepController();
        }
        return instance;
    }
    
    private void reportStepStatus() {
        try {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("step", 0);
            hashMap.put("way", 0);
            // Reads the Context field, which start assigns just before calling this method.
            hashMap.put("stepsensor", hasStepSensors(context));
            GaController.getInstance(context).onEvent("/step_collect", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only on API 19 or above when the package manager lists both step features; a null
     * context or any exception yields false.
     */
    public boolean hasStepSensors(Context context) {
        if(context == null){
            return false;
        }
        boolean hasSensors = false;
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            PackageManager packageManager = context.getPackageManager();
            if (sdkVersion >= 19 && packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER) && packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR)) {
                hasSensors = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasSensors;
    }

    public void start(Context context) {
        if(started){
            return;
        }
        started = true;
        this.context = context;
        reportStepStatus();
    }
}
