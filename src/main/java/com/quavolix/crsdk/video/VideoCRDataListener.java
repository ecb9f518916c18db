/*
 * Supplies a video item's list position, request config and model.
 */
package com.quavolix.crsdk.video;

import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;

public interface VideoCRDataListener {
    int getPosition();

    CRRequestConfig getRequestConfig();

    CRModel getModel();
}
