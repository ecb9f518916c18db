package com.oblatia.ecomain.ui.sign.view;

/**
 * 点击头像回调
 */

public interface OnSignCenterHeadClickListener {

    /**
     * 点击头像
     */
    void onHeadClick();
}
