package com.quavolix.crsdk;

import com.quavolix.crsdk.model.CRModel;

/**
 * Hears what a user does with an insert (interstitial) ad.
 */
public interface OnInsertCRListener {
    void onClick(CRModel model);

    void onCancle(CRModel model);

    void onClose(CRModel model);
}
