package com.oblatia.ecobase.statistics.apm.helper;

import com.oblatia.ecobase.statistics.apm.EcoApmManager;
import com.oblatia.ecobase.statistics.apm.PageLoadInfo;
import com.oblatia.ecobase.statistics.apm.event.CommonEventInfo;

/**
 * Reports an eco page whose data failed to load (loadStatus 2): the page and the request that
 * failed, as a "page" APM event.
 */
public class PageLoadAbnormalHelper {
    public static final int STATUS_FAILED = 2;

    public void uploadPageLoadInfo(PageLoadInfo info) {
        if (info == null || info.loadStatus != STATUS_FAILED) {
            return;
        }
        CommonEventInfo event = new CommonEventInfo();
        event.eventName = "页面加载异常";
        event.eventTag = "page";
        event.eventlevel = 1;
        event.put("page_name", info.pageName);
        if (info.interfaceErrorInfo != null) {
            event.put("url", info.interfaceErrorInfo.url);
            event.put("params", info.interfaceErrorInfo.params == null ? "" : info.interfaceErrorInfo.params.toString());
            event.put("error_message", info.interfaceErrorInfo.errorMessage);
        }
        EcoApmManager.getInstance().uploadEvent(event);
    }
}
