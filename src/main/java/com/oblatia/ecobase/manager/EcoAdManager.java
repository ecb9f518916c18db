/*
 * Loads an ad view by creating an IEcoAdStub through ProtocolInterpreter on each call and passing
 * the activity, the what code and the listener straight through; results come back only through
 * the listener.
 */
package com.oblatia.ecobase.manager;

import android.app.Activity;

import com.oblatia.ecobase.listener.OnLoadAdViewListener;
import com.oblatia.ecobase.protocolshadow.IEcoAdStub;
import com.oblatia.framework.summer.ProtocolInterpreter;

public class EcoAdManager {
    private static class Instance {
        private static EcoAdManager instance = new EcoAdManager();
    }

    public static EcoAdManager getInstance() {
        return Instance.instance;
    }

    private EcoAdManager() {
    }

    public void loadAd(Activity activity, int what, OnLoadAdViewListener listener) {
        ProtocolInterpreter.getDefault().create(IEcoAdStub.class).loadAdView(activity,what,listener);
    }
}
