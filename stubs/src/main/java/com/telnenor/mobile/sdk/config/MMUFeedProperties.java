package com.telnenor.mobile.sdk.config;

import android.app.Activity;

import com.telnenor.listener.MMUFeedListener;

/**
 * Stand-in for the Alimama MMU (com.telnenor) ads SDK: no ads for this device.
 * <p>
 * The settings of a native feed slot: the listener told the result, the number of ads asked for
 * (a(int)) and the media size ("WIDTHxHEIGHT", unset until the SDK has a slot configuration).
 */
public class MMUFeedProperties extends MmuProperties {
    private MMUFeedListener listener;
    private int count = 1;
    private String adSize;

    public MMUFeedProperties(Activity activity, String slotId) {
        super(activity, slotId);
    }

    public void a(MMUFeedListener listener) {
        this.listener = listener;
    }

    /** Sets how many ads one request asks for. */
    public void a(int count) {
        this.count = count;
    }

    public MMUFeedListener getListener() {
        return listener;
    }

    public String getAdSize() {
        return adSize;
    }
}
