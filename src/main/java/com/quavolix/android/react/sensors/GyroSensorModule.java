/*
 * Exposes the device gyroscope to JavaScript the same way: each method delegates to SensorUpdates,
 * which throttles readings and emits them as Gyroscope events.
 */
package com.quavolix.android.react.sensors;

import android.hardware.Sensor;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

/** Gyroscope readings as "Gyroscope" events. */
public class GyroSensorModule extends SensorUpdates {

    public GyroSensorModule(ReactApplicationContext reactContext) {
        super(reactContext, Sensor.TYPE_GYROSCOPE, "Gyroscope");
    }

    public void startGyroUpdates(Promise promise) {
        start(promise);
    }

    public void stopGyroUpdates() {
        stop();
    }

    /**
     * The interval is stored as given, in milliseconds, and resolved back to the caller.
     */
    public void setGyroUpdateInterval(int interval, Promise promise) {
        setInterval(interval, promise);
    }

    public void getGyroUpdateInterval(Promise promise) {
        getInterval(promise);
    }
}
