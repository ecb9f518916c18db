package com.oblatia.ecobase.listener;

/**
 * Told when the ad of a sign dialog is shown, with the ad's resource id.
 */
public interface OnAdShowListener {
    void onAdShow(String adResourcesId);
}
