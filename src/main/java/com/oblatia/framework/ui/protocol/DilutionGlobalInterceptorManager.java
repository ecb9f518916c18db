package com.oblatia.framework.ui.protocol;

import com.oblatia.dilutions.data.DilutionsGlobalListener;

/**
 * Holds the interceptor that the framework's global URI listener asks first, before a dilution
 * (URI route) runs; null when no module has registered one, and then no route is intercepted.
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
