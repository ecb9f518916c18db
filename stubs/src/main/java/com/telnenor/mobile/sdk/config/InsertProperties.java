package com.telnenor.mobile.sdk.config;

import android.app.Activity;

/** Stand-in for the Alimama MMU (com.telnenor) ads SDK: the settings of an interstitial slot. */
public class InsertProperties extends MmuProperties {
    public InsertProperties(Activity activity, String slotId) {
        super(activity, slotId);
    }
}
