/*
 * getInstance lazily creates one shared controller. init does its setup only on the first call
 * with a context: it reads the adapter's state into mState and registers a receiver that
 * overwrites mState on each state-change broadcast. Without an adapter mState stays
 * BluetoothAdapter.ERROR.
 */
package com.oblatia.framework.biz.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.oblatia.sdk.core.LogUtils;

/**
 * Keeps the device's Bluetooth state for the app: init (called as each activity is created) reads
 * the adapter once and follows its on/off changes from then on.
 */
public class BlueToothController {
    private static final String TAG = "BlueToothController";
    private static BlueToothController instance;

    private BluetoothAdapter mAdapter;
    /**
     * Stays ERROR until init reads the adapter, and on devices without one.
     */
    private int mState = BluetoothAdapter.ERROR;
    private boolean mInited = false;

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to ERROR when the broadcast carries no EXTRA_STATE.
            mState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            LogUtils.d(TAG, "-->bluetooth state:" + mState);
        }
    };

    public static synchronized BlueToothController getInstance() {
        if (instance == null) {
            instance = new BlueToothController();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (mInited || context == null) {
            return;
        }
        // Set before any work, so a first init that finds no adapter or throws is never retried.
        mInited = true;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager == null ? null : manager.getAdapter();
        if (mAdapter == null) {
            LogUtils.d(TAG, "-->no bluetooth on this device");
            return;
        }
        // Reading the state or registering can throw a SecurityException without the Bluetooth
        // permission; the catch keeps init from failing.
        try {
            mState = mAdapter.getState();
            context.registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        } catch (SecurityException e) {
            LogUtils.d(TAG, "-->bluetooth not permitted: " + e.getMessage());
        }
    }
}
