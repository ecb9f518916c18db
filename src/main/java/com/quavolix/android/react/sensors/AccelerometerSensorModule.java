/*
 * Exposes the device accelerometer to JavaScript: each method hands its Promise to the shared
 * SensorUpdates logic, which registers the listener, throttles readings by the interval and emits
 * them as Accelerometer events.
 */
package com.quavolix.android.react.sensors;

import android.hardware.Sensor;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

/** Accelerometer readings as "Accelerometer" events. */
public class AccelerometerSensorModule extends SensorUpdates {

    public AccelerometerSensorModule(ReactApplicationContext reactContext) {
        // Without an accelerometer, start rejects its promise.
        super(reactContext, Sensor.TYPE_ACCELEROMETER, "Accelerometer");
    }

    public void startAccelerometerUpdates(Promise promise) {
        start(promise);
    }

    public void stopAccelerometerUpdates() {
        stop();
    }

    public void setAccelerometerUpdateInterval(int interval, Promise promise) {
        setInterval(interval, promise);
    }

    public void getAccelerometerUpdateInterval(Promise promise) {
        getInterval(promise);
    }
}
