/*
 * Serializable record of one host entry, holding an IP, a domain and a protocol string. It is
 * filled through setters or from a JSON object.
 */
package com.oblatia.framework.httpdns;

import java.io.Serializable;

import org.json.JSONObject;

@Deprecated
public class HttpDnsModel implements Serializable {
    /**
     * Parsed from a JSON object with "ip", "domain" and "proto" fields.
     */
    public String mIp;
    public String mDomain;
    public String mProto;

    public HttpDnsModel() {
    }

    public String getDomain() {
        return mDomain;
    }

    public String getIp() {
        return mIp;
    }

    public String getProto() {
        return mProto;
    }

    public void setDomain(String domain) {
        this.mDomain = domain;
    }

    public void setIp(String ip) {
        this.mIp = ip;
    }

    public void setProto(String proto) {
        this.mProto = proto;
    }

    /**
     * optString returns an empty string for a missing key, so absent fields become "" rather than
     * null. A null jsonObject throws.
     */
    public HttpDnsModel(JSONObject jsonObject) {
        setIp(jsonObject.optString("ip"));
        setDomain(jsonObject.optString("domain"));
        setProto(jsonObject.optString("proto"));
    }
}
