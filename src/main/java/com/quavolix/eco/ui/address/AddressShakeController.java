/*
 * Shows a debug dialog for choosing a server address when the device is shaken. The constructor
 * gets the sensor manager, creates the accelerometer listener and wires it to a callback that
 * vibrates and opens the dialog if none is showing. registerSensor and unregisterSensor attach and
 * detach the listener only when Contants.isDebug is set, so in other builds shaking does nothing.
 * The dialog keeps a reference back to this controller, so its cancel button can turn the sensor
 * off.
 */
package com.quavolix.eco.ui.address;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.oblatia.app.common.util.Contants;
import com.quavolix.eco.util.VibratorUtil;

public class AddressShakeController {


    private Context context;
    private SensorManager sensorManager = null;//传感器管理器
    private ShakeEventListener shakeListener; //传感器事件监听类

    private AddressShakeDialog shakeDialog;
    //摇一摇监听
    private OnShakeListener onShakeListener;


    public AddressShakeController(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The event listener must exist before setShakeListener runs, otherwise the callback would
        // not be forwarded to it.
        shakeListener = new ShakeEventListener(context);
        setShakeListener(new OnShakeListener() {
            @Override
            public void onShake() {
                // Shakes are ignored while the dialog is open, so repeated motion does not stack
                // dialogs or vibrations.
                if (!isDialogShowing()) {
                    // 震动提示后弹出调试地址设置对话框
                    long[] pattern = {100, 300, 100, 300};   //停止 开启 停止 开启
                    VibratorUtil.vibratePattern(getContext(), pattern, false);
                    showDialog();
                }
            }
        });
    }


    public Context getContext() {
        return context;
    }

    public boolean isDialogShowing() {
        return shakeDialog != null && shakeDialog.isShowing();
    }

    public void showDialog() {
        if (!isDialogShowing()) {
        	// Clears any earlier dialog that is no longer showing before a new one is created and
        	// shown.
        	dismissDialog();
            shakeDialog = new AddressShakeDialog(getContext(), this);
            shakeDialog.show();
        }
    }

    public void unregisterSensor() {
        if (Contants.isDebug && sensorManager != null && shakeListener != null) {
            sensorManager.unregisterListener(shakeListener);
        }
    }

    public void registerSensor() {
        if (Contants.isDebug && sensorManager != null && shakeListener != null) {
            sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }



    public void dismissDialog() {
        if (shakeDialog != null) {
            shakeDialog.dismiss();
            shakeDialog = null;
        }
    }

    public OnShakeListener getShakeListener() {
        return onShakeListener;
    }

    public void setShakeListener(OnShakeListener onShakeListener) {
        this.onShakeListener = onShakeListener;
        // Forwards the callback to the sensor listener, which is the object that actually calls
        // onShake.
        if (shakeListener != null) {
            shakeListener.setListener(onShakeListener);
        }
    }


    /**
     * 摇一摇监听器
     */
    public interface OnShakeListener {
        void onShake();
    }

    /**
     * 传感器事件监听类
     */
    public class ShakeEventListener implements SensorEventListener {
        public String tag = "ShakeEventListener";

        private long lastUpdateTime;

        // 上次检测时的时间
        private long lastShakeTime = System.currentTimeMillis();
        /**
         * Shakes below this speed value are ignored.
         */
        private int shakeThreshold = 3000;
        /**
         * Minimum gap in milliseconds between processed samples; the same value is also the
         * divisor in the speed formula.
         */
        private int shakeInterval = 50;

        private Context context;
        private OnShakeListener listener;

        public ShakeEventListener(Context context) {
            super();
            this.context = context;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            detectShake(event);
        }

        private void detectShake(SensorEvent event) {
            long currentTime = System.currentTimeMillis();
            // 两次检测的时间间隔
            long diffTime = currentTime - lastShakeTime;
            // Samples arriving within 50 ms of the last processed one are dropped. The first
            // window starts when the listener is constructed.
            if (diffTime >= shakeInterval) {
                // 现在的时间变成last时间
                lastShakeTime = currentTime;

                // 获得x,y,z坐标
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                // 获得x,y,z的变化值
                float deltaX = x - lastX;
                float deltaY = y - lastY;
                float deltaZ = z - lastZ;

                // 将现在的坐标变成last坐标
                lastX = x;
                lastY = y;
                lastZ = z;

                // Example: deltas of 3, 4 and 0 give a magnitude of 5, and 5 / 50 * 10000 = 1000,
                // which is below 3000. A magnitude of at least 15 is needed to reach the
                // threshold.
                double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / shakeInterval * 10000;
                // 达到速度阀值
                boolean isToAction = speed >= shakeThreshold;
                if (isToAction && listener != null) {
                    listener.onShake();
                }
            }
        }

        /**
         * All three start at zero, so the first processed sample is compared against a zero
         * reading.
         */
        private float lastX;
        private float lastY;
        private float lastZ;


        public OnShakeListener getListener() {
            return listener;
        }

        public void setListener(OnShakeListener listener) {
            this.listener = listener;
        }

    }

}
