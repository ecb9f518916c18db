/*
 * Holds the two key strings that HttpDnsAPI uses to look up hosts in its shared host map.
 */
package com.oblatia.framework.httpdns;

@Deprecated
public class HttpDnsConfigKey {
    public static final String SERVER_HTTP_DNS = "SERVER_HTTP_DNS";
    public static final String SERVER_HTTP_DNS_IP = "SERVER_HTTP_DNS_IP";
}
