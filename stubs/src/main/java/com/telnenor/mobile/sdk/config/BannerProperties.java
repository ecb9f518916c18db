package com.telnenor.mobile.sdk.config;

import android.app.Activity;

/** Stand-in for the Alimama MMU (com.telnenor) ads SDK: the settings of a banner slot. */
public class BannerProperties extends MmuProperties {
    public BannerProperties(Activity activity, String slotId) {
        super(activity, slotId);
    }
}
