package com.oblatia.ecobase.statistics.apm.helper;

import java.util.*;

public class PageLoadAbnormalHelper {
    public void uploadPageLoadInfo(PageLoadInfo arg0) {}
    public void report(PageLoadInfo arg0) {}
}
