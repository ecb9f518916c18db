package com.quavolix.crsdk.listener;

import com.quavolix.crsdk.model.CRModel;

/**
 * Told when a user taps an ad, with the ad tapped.
 */
public interface OnCRClickListener {
    void onClick(CRModel model);
}
