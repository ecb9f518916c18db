/*
 * Lets a debug build open a server-address picker by shaking the device. The constructor links a
 * ShakeEventListener to an OnShakeListener that vibrates and calls showDialog. Sensing starts only
 * after register(), and register and unregister do nothing unless Contants.DEBUG is true. The
 * sensor listener samples acceleration at most every 50 ms and calls onShake when the change
 * between samples is large enough; showDialog then opens a single AddressShakeDialog, whose cancel
 * button calls unregister back.
 */
package com.oblatia.ecobase.manager.address;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.Contants;
import com.oblatia.ecobase.utils.VibratorUtil;

/**
 * 收摇调试地址
 */
public class AddressShakeController {
    /**
     * When this is set and PatchProxy.isSupport accepts a call, the method hands the call to
     * PatchProxy and skips its own body; each inner class has its own such field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private AddressShakeDialog dialog;
    private SensorManager sensorManager = null;
    private ShakeEventListener shakeListener;
    private OnShakeListener listener;
    private Context context;

    public Context getContext() {
        return context;
    }

    public AddressShakeController(Context context) {
        this.context = context;
        sensorManager =(SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        shakeListener = new ShakeEventListener(context);
        // setListener stores the callback here and forwards it to shakeListener only if that is
        // non-null. shakeListener must therefore be built first, or the sensor listener would
        // never receive the callback.
        setListener(new OnShakeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onShake() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3653)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3653);
                    return;
                }
                // Skips both the vibration and a new dialog while one is already on screen, so
                // continued shaking neither stacks dialogs nor keeps buzzing.
                if(!isDialogShowing()){
                    long[] pattern = {
                            100, 300, 100, 300
                    };
                    VibratorUtil.vibrate(getContext(),pattern, false);
                    showDialog();
                }
            }
        });
    }

    public boolean isDialogShowing(){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3656)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3656);
        }
        // A dismissed dialog still held here reports false through isShowing, so this answers
        // whether a dialog is visible, not whether one exists.
        if(dialog!=null && dialog.isShowing()){
            return true;
        }

        return false;
    }
    public void showDialog(){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3657)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3657);
            return;
        }
        if(isDialogShowing()){
            return;
        }

        // Any dialog still held at this point is no longer showing. dismissDialog drops it so the
        // field points only at the new dialog, which gets this controller so that its cancel
        // button can call unregister.
        dismissDialog();

        dialog = new AddressShakeDialog(getContext(),this);
        dialog.show();
    }

    public void unregister() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3658)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3658);
            return;
        }
        // The Contants.DEBUG guard keeps non-debug builds from touching the sensor at all; the
        // null checks cover a missing sensor service.
        if (Contants.DEBUG && sensorManager != null && shakeListener != null) {
            sensorManager.unregisterListener(shakeListener);
        }
    }

    public void register() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3659)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3659);
            return;
        }
        if (Contants.DEBUG && sensorManager != null && shakeListener != null) {
            sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void dismissDialog() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3660)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3660);
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public class ShakeEventListener implements SensorEventListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String TAG = "ShakeEventListener";

        private float lastX;
        private float lastY;
        private float lastZ;
        private long lastUpdateTime;
        // 设立一个阈值， 当达到阈值的时候，就进行响应的工作
        private int shakeThreshold = 3000;
        private long lastTime;
        private int updateInterval = 50;
        private OnShakeListener listener;
        private Context context;
        public ShakeEventListener(Context context) {
            super();
            lastUpdateTime = System.currentTimeMillis();
            this.context = context;
        }

        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 3654)) {
                PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 3654);
                return;
            }
            updateEvent(event);
        }


        private void updateEvent(SensorEvent event) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 3655)) {
                PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 3655);
                return;
            }
            long nowTime = System.currentTimeMillis();
            long timeInterval = (nowTime - lastUpdateTime);
            // Events that arrive less than updateInterval after the last processed one are dropped
            // without updating the stored readings, so each delta spans at least 50 ms.
            if (timeInterval >= updateInterval) {
                lastUpdateTime = nowTime;

                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                float deltaX = x - lastX;
                float deltaY = y - lastY;
                float deltaZ = z - lastZ;

                // The stored readings start at zero, so the first processed sample is measured
                // against zero. A phone at rest reading about 9.8 on one axis gives 9.8 / 50 *
                // 10000 = 1960, which is below the threshold.
                lastX = x;
                lastY = y;
                lastZ = z;

                // Divides the length of the change vector by the fixed 50, not by the real elapsed
                // time, and then scales by 10000. A change of length 15 gives 15 / 50 * 10000 =
                // 3000, which just reaches shakeThreshold.
                double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY
                        + deltaZ * deltaZ)
                        / updateInterval * 10000;
                if (speed >= shakeThreshold) {
                    if (listener != null) {
                        listener.onShake();
                    }
                }
            }
        }


        public OnShakeListener getListener() {
            return listener;
        }

        public void setListener(OnShakeListener listener) {
            this.listener = listener;
        }
    }

    public OnShakeListener getListener() {
        return listener;
    }

    public void setListener(OnShakeListener listener) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 3661)) {
            PatchProxy.accessDispatchVoid(new Object[]{listener}, this, changeQuickRedirect, false, 3661);
            return;
        }
        this.listener = listener;
        if(shakeListener!=null){
            shakeListener.setListener(listener);
        }
    }

    public interface OnShakeListener {
        void onShake();
    }

}
