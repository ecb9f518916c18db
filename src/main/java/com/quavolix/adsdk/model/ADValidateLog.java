package com.quavolix.adsdk.model;

import java.io.Serializable;

/**
 * What an ad rule matched in an ad (its id, source, the word and the click address checked, and
 * the day), sent to the ad server as a filter log.
 */
public class ADValidateLog implements Serializable {
    private String ad_id;
    private String keywords;
    private String source;
    private String log_time;
    private String url;

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLog_time() {
        return log_time;
    }

    public void setLog_time(String log_time) {
        this.log_time = log_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
