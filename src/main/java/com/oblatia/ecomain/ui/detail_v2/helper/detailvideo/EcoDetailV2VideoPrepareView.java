/*
 * Prepare view for the detail video player that keeps the base EcoPrepareView behaviour and only
 * swaps in a detail-specific layout resource through getLayout.
 */
package com.oblatia.ecomain.ui.detail_v2.helper.detailvideo;

import android.content.Context;

import com.oblatia.ecobase.ui.EcoPrepareView;
import com.oblatia.ecomain.R;

public class EcoDetailV2VideoPrepareView extends EcoPrepareView {

    public EcoDetailV2VideoPrepareView(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_eco_prepare_playe_detail_v2;
    }
}
