package com.quavolix.crsdk.listener;

import com.quavolix.crsdk.view.model.CRDataModel;

/**
 * Told as each SDK of a multi-SDK slot answers: its source, whether it loaded, whether its ad
 * is valid, and the slot's data.
 */
public interface OnEachSDKLoadListener {
    void onEachSDKLoadFinish(String source, boolean loadSDKSucess, boolean isValidate, CRDataModel crDataModel);
}
