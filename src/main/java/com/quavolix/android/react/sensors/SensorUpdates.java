/*
 * Turns readings of one sensor type into JavaScript events. start registers this object as the
 * listener; onSensorChanged drops readings that arrive within the interval of the last one that
 * passed the throttle, sends the rest through accept, and emits x, y, z and timestamp under the
 * event name. stop unregisters, and the running flag is shared by start, stop and isRunning.
 */
package com.quavolix.android.react.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Readings of one device sensor sent to the JavaScript side as events (x, y, z and the time),
 * at most once per update interval (milliseconds, 100 unless set).
 */
abstract class SensorUpdates implements SensorEventListener {
    private final ReactApplicationContext reactContext;
    private final SensorManager sensorManager;
    private final Sensor sensor;
    private final String eventName;
    private int interval = 100;
    private long lastUpdate;
    private boolean running;

    SensorUpdates(ReactApplicationContext reactContext, int sensorType, String eventName) {
        this.reactContext = reactContext;
        this.sensorManager = (SensorManager) reactContext.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor manager or sensor leaves sensor null, so start then rejects every call.
        this.sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(sensorType);
        this.eventName = eventName;
    }

    public void isRunning(Promise promise) {
        promise.resolve(running);
    }

    void start(Promise promise) {
        if (sensor == null) {
            promise.reject("-1", "sensor not available");
            return;
        }
        // Registering twice is avoided; running takes the result of registerListener, so a failed
        // registration resolves false and a later start tries again.
        if (!running) {
            running = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
        promise.resolve(running);
    }

    void stop() {
        if (running) {
            sensorManager.unregisterListener(this);
            running = false;
        }
    }

    void setInterval(int interval, Promise promise) {
        this.interval = interval;
        promise.resolve(interval);
    }

    void getInterval(Promise promise) {
        promise.resolve(interval);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        // Example: with interval 100 and lastUpdate at 1000, a reading at 1050 is dropped and one
        // at 1100 is processed; lastUpdate starts at 0, so the first reading passes.
        if (now - lastUpdate < interval) {
            return;
        }
        // lastUpdate moves even when accept rejects the reading, so filtered readings also use up
        // the interval.
        lastUpdate = now;
        if (accept(event.values)) {
            WritableMap map = new WritableNativeMap();
            map.putDouble("x", event.values[0]);
            map.putDouble("y", event.values[1]);
            map.putDouble("z", event.values[2]);
            map.putDouble("timestamp", now);
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, map);
        }
    }

    /** Whether a reading is sent; every one unless a subclass filters. */
    boolean accept(float[] values) {
        return true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
