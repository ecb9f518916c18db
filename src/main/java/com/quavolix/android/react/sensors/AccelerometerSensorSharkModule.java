package com.quavolix.android.react.sensors;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

/** Shakes of the device: accelerometer readings well above gravity, as "ShakeAccelerometer" events. */
public class AccelerometerSensorSharkModule extends SensorUpdates {
    /** A shake is a reading of more than twice gravity. */
    private static final double SHAKE_THRESHOLD = SensorManager.GRAVITY_EARTH * 2;

    public AccelerometerSensorSharkModule(ReactApplicationContext reactContext) {
        super(reactContext, Sensor.TYPE_ACCELEROMETER, "ShakeAccelerometer");
    }

    public void startAccelerometerUpdates(Promise promise) {
        start(promise);
    }

    public void stopAccelerometerUpdates() {
        stop();
    }

    @Override
    boolean accept(float[] values) {
        return Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]) > SHAKE_THRESHOLD;
    }
}
