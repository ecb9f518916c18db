package com.oblatia.ecobase.protocolshadow;

import android.app.Activity;

import com.oblatia.ecobase.listener.OnLoadAdViewListener;
import com.oblatia.framework.summer.ProtocolShadow;

/**
 * Ad views for the eco pages; answered by the "EcoAd" protocol.
 */
@ProtocolShadow("EcoAd")
public interface IEcoAdStub {

    void loadAdView(Activity activity, int what, OnLoadAdViewListener listener);
}
