/*
 * Detects phone shakes from the accelerometer and answers each one by opening an
 * AddressShakeDialog, with at most one shown at a time. The constructor fetches the SensorManager
 * through aspect advice, only when ConfigManager reports the feature enabled, and installs a
 * default listener that shows the dialog. Each sensor callback likewise passes through advice
 * before handleSensorEvent compares the change since the last reading with a threshold. Callers
 * must call setShakeEnabled(true) before registerSensor, and pair registerSensor with
 * unregisterSensor.
 */
package com.oblatia.ecobase.http;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.youzijie.ui.main.AspectJFix;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AddressShakeController {
    private OnShakeListener shakeListener;
    private boolean shakeEnabled;
    private Context context;
    private SensorManager sensorManager = null;
    private ShakeEventListener shakeEventListener;
    private AddressShakeDialog dialog;

    public interface OnShakeListener {
        void onShake();
    }

    public AddressShakeController(Context context) {
        try {
            this.context = context;
            // If the config is off at this point, sensorManager stays null for this instance's
            // whole life, so registerSensor never registers even if the config is turned on later.
            if (ConfigManager.isEnabled(getContext())) {
                // getSystemService is routed through the woven aspect
                JoinPoint joinPoint = Factory.makeJP(systemServiceJoinPoint, this, context, Context.SENSOR_SERVICE);
                // The manager is whatever the advice returns; the closure's run ends in
                // fetchSystemService, which calls context.getSystemService.
                sensorManager = (SensorManager) AspectjUtil.aspectOf().location(
                        new AddressShakeController$SystemServiceClosure(
                                new Object[]{this, context, Context.SENSOR_SERVICE, joinPoint})
                                .linkClosureAndJoinPoint(4112));
            }

            // Created before setShakeListener so that the default listener is handed to it at
            // once.
            shakeEventListener = new ShakeEventListener(context);
            setShakeListener(new OnShakeListener() {
                @Override
                public void onShake() {
                    if (isDialogShowing()) {
                        return;
                    }
                    showDialog();
                }
            });
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves the constructor unchanged.
            throw sneakyThrow(thrown);
        }
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public Context getContext() {
        return context;
    }

    public OnShakeListener getShakeListener() {
        return shakeListener;
    }

    public boolean isShakeEnabled() {
        return shakeEnabled;
    }

    public void registerSensor() {
        // Both the config flag and shakeEnabled, which starts false, must be true; otherwise the
        // call does nothing.
        if (ConfigManager.isEnabled(getContext()) && isShakeEnabled()) {
            if (sensorManager != null && shakeEventListener != null) {
                sensorManager.registerListener(
                        shakeEventListener,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void setShakeListener(OnShakeListener shakeListener) {
        this.shakeListener = shakeListener;
        // The sensor listener is the one that actually calls onShake, so the new listener must
        // also be passed to it.
        if (shakeEventListener != null) {
            shakeEventListener.setListener(shakeListener);
        }
    }

    public void setShakeEnabled(boolean shakeEnabled) {
        this.shakeEnabled = shakeEnabled;
    }

    public void showDialog() {
        if (isDialogShowing()) {
            return;
        }
        // Clears a dialog that still exists but is no longer showing, so that a fresh one replaces
        // it.
        dismissDialog();
        dialog = new AddressShakeDialog(getContext(), this);
        dialog.show();
    }

    public void unregisterSensor() {
        // Unlike registerSensor, this does not check shakeEnabled or the config.
        if (sensorManager != null && shakeEventListener != null) {
            sensorManager.unregisterListener(shakeEventListener);
        }
    }

    public class ShakeEventListener implements SensorEventListener {
        public String tag = "ShakeEventListener";
        private long lastShakeTime;
        private float lastX;
        private float lastY;
        private float lastZ;
        /**
         * Compared with the scaled speed from handleSensorEvent; with minInterval at 50, it
         * matches a combined change of 15 across the three axes.
         */
        private int shakeThreshold = 3000;
        /**
         * In milliseconds. Events closer than this to the last processed one are dropped, and the
         * same value is the divisor in the speed formula.
         */
        private int minInterval = 50;
        private long timestamp;
        private Context context;
        private OnShakeListener listener;

        public ShakeEventListener(Context context) {
            this.context = context;
            // Starting the clock here drops any events that arrive within minInterval of
            // construction.
            lastShakeTime = System.currentTimeMillis();
        }

        public OnShakeListener getListener() {
            return listener;
        }

        public void setListener(OnShakeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                JoinPoint joinPoint = Factory.makeJP(sensorJoinPoint, this, this, event);
                // Whether handleSensorEvent runs for this event is decided by filterSensorChanged,
                // since only running the closure reaches it.
                AspectJFix.getInstance().filterSensorChanged(
                        new AddressShakeController$ShakeEventListener$SensorEventClosure(
                                new Object[]{this, event, joinPoint}).linkClosureAndJoinPoint(69648));
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        static final void dispatchSensorEvent(ShakeEventListener this_, SensorEvent event, JoinPoint joinPoint) {
            this_.handleSensorEvent(event);
        }

        static {
            initStaticParts();
        }

        // Join point for the woven onSensorChanged execution
        private static void initStaticParts() {
            Factory factory = new Factory("AddressShakeController.java", ShakeEventListener.class);
            sensorJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSensorChanged", "com.oblatia.ecobase.http.AddressShakeController$ShakeEventListener", "android.hardware.SensorEvent", "event", "", "void"), 124);
        }

        private void handleSensorEvent(SensorEvent event) {
            long now = System.currentTimeMillis();
            if ((now - lastShakeTime) < minInterval) {
                return;
            }
            // Updated for every event that passes the time gate, not only for shakes, so at most
            // one event per 50 ms is processed.
            lastShakeTime = now;
            float[] values = event.values;
            // Deltas are taken against the previous processed reading. The stored values start at
            // zero, so the first event's delta is the raw acceleration.
            float x = values[SensorManager.DATA_X] - lastX;
            float y = values[SensorManager.DATA_Y] - lastY;
            float z = values[SensorManager.DATA_Z] - lastZ;
            lastX = values[SensorManager.DATA_X];
            lastY = values[SensorManager.DATA_Y];
            lastZ = values[SensorManager.DATA_Z];

            // Works out to the change's magnitude times 200. For example, deltas of 10, 10 and 5
            // give sqrt(225) = 15, then 15 / 50 * 10000 = 3000, which meets the threshold and
            // fires onShake.
            double speed = Math.sqrt(x * x + y * y + z * z) / minInterval * 10000;
            if (speed >= shakeThreshold) {
                if (listener != null) {
                    listener.onShake();
                }
            }
        }

        private static JoinPoint.StaticPart sensorJoinPoint;

    }

    static {
        initStaticParts();
    }

    // Join point for the woven getSystemService call
    private static void initStaticParts() {
        Factory factory = new Factory("AddressShakeController.java", AddressShakeController.class);
        systemServiceJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 42);
    }

    /**
     * The plain getSystemService call that the around-closure runs when the advice proceeds.
     */
    static final Object fetchSystemService(AddressShakeController this_, Context context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }

    private static JoinPoint.StaticPart systemServiceJoinPoint;

    // Rethrows a checked throwable from the woven advice without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
