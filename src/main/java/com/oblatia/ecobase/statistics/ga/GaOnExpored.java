/*
 * Callback for trackFragmentExposureCallback, receiving common and live params on exposure.
 */
package com.oblatia.ecobase.statistics.ga;

import java.util.HashMap;

public interface GaOnExpored {

    /**
     * 一次性的曝光
     * @param exposedFleid
     */
    void onExposed(HashMap<String, Object> exposedFleid);
}
