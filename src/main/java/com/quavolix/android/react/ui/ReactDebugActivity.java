/*
 * Adds shake detection to a VelmefenReactActivity, routing both the sensor-service lookup and
 * sensor-event handling through AspectJ closures. onStart builds a join point for getSystemService
 * and passes a SystemServiceClosure to AspectjUtil, whose result becomes the SensorManager. Each
 * sensor event builds a join point and passes a ShakeClosure to AspectJFix; running that closure
 * calls detectShake, which reaches subclasses through onShake.
 */
package com.quavolix.android.react.ui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.youzijie.ui.main.AspectJFix;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Shake detection runs only in debug mode. The accelerometer is looked up in onStart, registered in onResume and
 * unregistered in onPause.
 */
@Deprecated
public abstract class ReactDebugActivity extends VelmefenReactActivity implements SensorEventListener {

    /**
     * Filled once by the static initializer and shared by all instances. Each part describes a
     * join point and is used to build the per-call JoinPoint objects.
     */
    private static JoinPoint.StaticPart getSystemServiceStaticPart = null;
    private static JoinPoint.StaticPart onSensorChangedStaticPart = null;

    private SensorManager sensorManager;
    private Sensor sensor;

    static {
        initStaticParts();
    }

    // 织入切面所需的连接点描述
    private static void initStaticParts() {
        Factory factory = new Factory("ReactDebugActivity.java", ReactDebugActivity.class);
        getSystemServiceStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "getSystemService", "com.quavolix.android.react.ui.ReactDebugActivity",
                "java.lang.String", "name", "", "java.lang.Object"), 22);
        onSensorChangedStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSensorChanged", "com.quavolix.android.react.ui.ReactDebugActivity",
                "android.hardware.SensorEvent", "event", "", "void"), 39);
    }

    /**
     * Returns target.getSystemService(name), which is what the lookup closure yields when it runs.
     */
    static final Object aroundGetSystemService(ReactDebugActivity activity, ReactDebugActivity target, String name,
            JoinPoint point) {
        return target.getSystemService(name);
    }

    // 任一轴加速度超过阈值视为摇一摇
    static final void detectShake(ReactDebugActivity activity, SensorEvent event, JoinPoint point) {
        // Acts only on accelerometer events in debug mode. Readings are in m/s², and an absolute
        // value above 17 on any axis counts. For example, x = -18 triggers onShake, while
        // gravity's 9.8 on one axis does not.
        if (activity.isDebugMode() && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] values = event.values;
            float x = values[0];
            float y = values[1];
            float z = values[2];
            if (Math.abs(x) > 17.0F || Math.abs(y) > 17.0F || Math.abs(z) > 17.0F) {
                activity.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Empty hook called by detectShake; subclasses override it to respond to a shake.
     */
    protected void onShake() {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // Any throwable from building the join point or running the filter, checked or not,
            // leaves through rethrow unchanged.
            JoinPoint point = Factory.makeJP(onSensorChangedStaticPart, this, this, event);
            AspectJFix fix = AspectJFix.getInstance();
            Object[] args = {this, event, point};
            // Whether detectShake runs depends on AspectJFix.filterSensorChanged, which receives
            // the closure linked with its join point.
            fix.filterSensorChanged(new ReactDebugActivity$ShakeClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    protected void onPause() {
        // Unregisters only in debug mode, matching the registration in onResume.
        if (isDebugMode() && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration needs both the manager and the sensor found in onStart, so a device without
        // an accelerometer is never registered.
        if (isDebugMode() && sensorManager != null && sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onStart() {
        try {
            // super.onStart runs first. The manager is looked up only in debug mode, so outside it
            // both fields stay null and onResume and onPause skip the sensor.
            super.onStart();
            if (isDebugMode()) {
                JoinPoint point = Factory.makeJP(getSystemServiceStaticPart, this, this, SENSOR_SERVICE);
                AspectjUtil util = AspectjUtil.aspectOf();
                Object[] args = {this, this, SENSOR_SERVICE, point};
                // AspectjUtil.location receives the closure, and its result is cast to
                // SensorManager. The default accelerometer is requested only when that result is
                // non-null.
                sensorManager = (SensorManager) util.location(new ReactDebugActivity$SystemServiceClosure(args)
                        .linkClosureAndJoinPoint(4112));
                if (sensorManager != null) {
                    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Casting to the inferred type T lets any Throwable, checked ones included, leave onStart and
     * onSensorChanged without wrapping. The RuntimeException return type is never produced; it
     * only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
