package com.quavolix.crsdk.listener;

import com.quavolix.crsdk.view.model.CRDataModel;

/**
 * Told when every SDK of a slot has answered.
 */
public interface OnSDKLoadOverListener {
    void onSDKLoadOver(CRDataModel crDataModel);
}
