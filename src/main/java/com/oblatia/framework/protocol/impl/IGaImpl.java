package com.oblatia.framework.protocol.impl;

import com.oblatia.framework.statistics.DauController;
import com.oblatia.framework.summer.Protocol;

/**
 * The app-lifecycle statistics behind the IGa protocol: the app start and the daily-active report.
 */
@Protocol("IGa_Key")
public class IGaImpl {

    public void onAppCreate() {
        DauController.getInstance().reportAppCreate();
    }

    public void onEventDau() {
        DauController.getInstance().reportFront();
    }
}
