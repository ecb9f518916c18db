package com.oblatia.ecomain.utils;

import com.oblatia.ecobase.utils.EcoSPHepler;

/**
 * Flags of the sale home kept across starts: whether the subsidy bubble has been shown, and when
 * the user last hid the "expiring soon" subsidy sign.
 */
public class SpPreUtils {

    private static final String KEY_SUBSIDY_BUBBLE_SHOWN = "eco_sale_subsidy_bubble_shown";
    private static final String KEY_SUBSIDY_SIGN_HIDE_TIME = "eco_sale_subsidy_sign_hide_time";
    private static final SpPreUtils INSTANCE = new SpPreUtils();

    public static SpPreUtils getInstance() {
        return INSTANCE;
    }

    public boolean isSubsidyBubbleShown() {
        return EcoSPHepler.getShareInstance().getBoolean2(KEY_SUBSIDY_BUBBLE_SHOWN, false);
    }

    public void setSubsidyBubbleShown() {
        EcoSPHepler.getShareInstance().putBoolean3(KEY_SUBSIDY_BUBBLE_SHOWN, true);
    }

    /** 0 when the sign was never hidden. */
    public long getSubsidySignHideTime() {
        return EcoSPHepler.getShareInstance().getLong(KEY_SUBSIDY_SIGN_HIDE_TIME, 0L);
    }

    public void setSubsidySignHideTime(long time) {
        EcoSPHepler.getShareInstance().putLong(KEY_SUBSIDY_SIGN_HIDE_TIME, time);
    }
}
