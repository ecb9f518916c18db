package com.oblatia.framework.ui.protocol;

import com.oblatia.dilutions.data.DilutionsGlobalListener;

/**
 * Holds the interceptor that the router's global listener (FrameworkInit) hands every URI call to
 * before it runs. No module of this app registers one, so calls are not intercepted.
 */
public class DilutionGlobalInterceptorManager {
    private static final DilutionGlobalInterceptorManager instance = new DilutionGlobalInterceptorManager();
    private DilutionsGlobalListener interceptor;

    public static DilutionGlobalInterceptorManager getInstance() {
        return instance;
    }

    public DilutionsGlobalListener getInterceptor() {
        return interceptor;
    }
}
