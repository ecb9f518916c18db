/*
 * Base for per-channel push setup. A subclass supplies the channel type and adapter, and
 * adapterListener exposes these through IPushAdapterListener. The listener always calls
 * prepareAdapter before createAdapter, so setup runs before each adapter is built. Token and
 * notification events go to overridable hooks that do nothing by default.
 */
package com.oblatia.pushsdk.controller;

import android.content.Context;

import com.oblatia.pushsdk.IPushAdapterListener;
import com.oblatia.pushsdk.PushAdapter;
import com.oblatia.pushsdk.callback.PushSdkCallback;

/**
 * base push
 *
 */
public abstract class BasePushAdapterHelper {


    /**
     * Receiver of this channel's results; stays null until setCallback is called.
     */
    private PushSdkCallback callback;

    public PushSdkCallback getCallback() {
        return callback;
    }

    public void setCallback(PushSdkCallback callback) {
        this.callback = callback;
    }

    public abstract int getPushType();

    public abstract PushAdapter createAdapter();

    public abstract void prepareAdapter();

    public void onTokenChanged(Context context, String token) {
    }

    public void onNotificationReceived(Context context, String title, String content) {
    }

    public IPushAdapterListener adapterListener = new IPushAdapterListener() {
        @Override
        public PushAdapter createAdapter() {
            // Setup has to run before the subclass builds the adapter; skipping it would hand out
            // an adapter that was never prepared.
            prepareAdapter();
            return BasePushAdapterHelper.this.createAdapter();
        }

        @Override
        public int getPushType() {
            return BasePushAdapterHelper.this.getPushType();
        }

        @Override
        public void onTokenChanged(Context context, String token) {
            BasePushAdapterHelper.this.onTokenChanged(context, token);
        }

        @Override
        public void onNotificationReceived(Context context, String title, String content) {
            BasePushAdapterHelper.this.onNotificationReceived(context, title, content);
        }
    };
}
