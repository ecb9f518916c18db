package com.quavolix.crsdk.model;

import java.util.List;

/**
 * Third-party tracking urls (pings) of an ad still to be called.
 */
public class PingReportModel {
    public final CRModel crModel;
    public final List<String> ping_urls;

    public PingReportModel(CRModel crModel, List<String> ping_urls) {
        this.crModel = crModel;
        this.ping_urls = ping_urls;
    }
}
