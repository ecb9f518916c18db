/*
 * Builds a sign-style ad view from the model and request config, then posts a SHOW statistic; any
 * failure is printed and ignored.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.BlockSignCRView;

public class BlockSignCRManager extends BaseManager {
    private BlockSignCRView mBlockSignCRView;

    public BlockSignCRManager(Context context) {
        super(context);
    }

    public void handleSignAD(CRModel myADModel, final CRRequestConfig crRequestConfig) {

        try {
            // Each call creates a new view that replaces the held reference, and the impression is
            // posted without checking the config's suppression flag, unlike the beside ads.
            mBlockSignCRView = new BlockSignCRView(mContext, crRequestConfig);
            mBlockSignCRView.fillViewByMyAD(myADModel);
            showImpression(myADModel);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }
}
