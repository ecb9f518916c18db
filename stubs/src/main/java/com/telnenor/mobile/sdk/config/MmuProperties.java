package com.telnenor.mobile.sdk.config;

import android.app.Activity;

/**
 * Stand-in for the Alimama MMU (com.telnenor) ads SDK: no ads for this device.
 * <p>
 * The settings of one ad slot request: the activity that shows it, the slot id and the kind of
 * account (ACCT) the ads are asked for.
 */
public class MmuProperties {
    public enum ACCT {
        DATA
    }

    private final Activity activity;
    private final String slotId;
    private ACCT acct;

    public MmuProperties(Activity activity, String slotId) {
        this.activity = activity;
        this.slotId = slotId;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getSlotId() {
        return slotId;
    }

    /** Sets the kind of account the ads are asked for. */
    public void a(ACCT acct) {
        this.acct = acct;
    }
}
