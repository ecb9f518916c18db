package com.quavolix.crsdk.model;

import java.io.Serializable;

/**
 * What an ad rule matched in an ad: the ad, the rule word, the text it was found in, whether the
 * rule lets the ad through (ignore) or blocks it, and data the caller attaches before the log is
 * sent to the ad server.
 */
public class CRValidateLog implements Serializable {
    public final String ad_id;
    public final String planid;
    public final int position;
    public final String source;
    public final String rule;
    public final String content;
    public final String url;
    private final boolean ignore;
    private String data;

    public CRValidateLog(CRModel model, String rule, String content, String url, boolean ignore) {
        this.ad_id = model == null ? null : model.id;
        this.planid = model == null ? null : model.planid;
        this.position = model == null ? 0 : model.position;
        this.source = model == null ? null : model.source;
        this.rule = rule;
        this.content = content;
        this.url = url;
        this.ignore = ignore;
    }

    /** The rule that matched lets the ad through. */
    public boolean isIgnore() {
        return ignore;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
