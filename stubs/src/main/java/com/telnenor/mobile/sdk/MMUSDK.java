package com.telnenor.mobile.sdk;

import android.os.Handler;
import android.os.Looper;

import com.telnenor.listener.MMUFeedListener;
import com.telnenor.mobile.sdk.config.MMUFeedProperties;
import com.telnenor.mobile.sdk.config.system.MMLog;

/**
 * Stand-in for the Alimama MMU (com.telnenor) ads SDK: no ads for this device.
 * <p>
 * a(properties) asks for the slot's feed ads. There is no ad service here, so each request ends,
 * on the main thread, with the listener's failure callback a(slotId, NO_AD).
 */
public class MMUSDK {
    /** The error code of a request that got no ad. */
    public static final int NO_AD = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void a(final MMUFeedProperties properties) {
        final MMUFeedListener listener = properties.getListener();
        MMLog.info("feed request for slot " + properties.getSlotId() + ": no ad service on this device");
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(properties.getSlotId(), NO_AD);
            }
        });
    }
}
