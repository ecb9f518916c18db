package com.oblatia.ecobase.proxy;

import com.oblatia.ecobase.statistics.EcoStatisticsManager;

import java.util.*;

public class EcoTaeStubImp {
    /** A goods link tapped outside the eco pages: enters the module and records the link. */
    public void StatisticsGoodsStub(String arg0, String arg1, String arg2, Integer arg3) {
        EcoStatisticsManager.getInstance().enterFromUrl(arg0, arg1, arg2, arg3 == null ? 0 : arg3);
    }
}
