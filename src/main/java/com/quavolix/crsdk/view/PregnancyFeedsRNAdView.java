package com.quavolix.crsdk.view;

import android.content.Context;

import com.quavolix.crsdk.listener.OnRNShowListener;
import com.quavolix.crsdk.model.CRModel;

/**
 * The React Native feed ad of the pregnancy home list; lazy loads its bundle after scrolling
 * stops when asked to.
 */
public class PregnancyFeedsRNAdView extends FeedsRNAdView {

    public PregnancyFeedsRNAdView(Context context) {
        super(context, false);
    }

    public void setData(CRModel crModel, boolean isHomeItem, OnRNShowListener listener, boolean lazyLoad) {
        if (lazyLoad) {
            mRNAdView.setLazyLoad();
        }
        setData(crModel, isHomeItem, listener);
    }
}
