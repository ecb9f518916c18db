/*
 * Names two endpoints, each pairing a key from HttpDnsConfigKey with a path. getUrl builds a URL
 * by looking the key up in a static host map shared by both constants and appending the path. Only
 * getHostMap fills that map. Before it runs, the lookup yields null, and string concatenation
 * turns that into "null" ahead of the path.
 */
package com.oblatia.framework.httpdns;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public enum HttpDnsAPI {
    HTTP_DNS_FILE(HttpDnsConfigKey.SERVER_HTTP_DNS, "/d/d.swf", 0),
    HTTP_DNS_FILE_IP(HttpDnsConfigKey.SERVER_HTTP_DNS_IP, "", 0);

    private static Map<String, String> hostMap = new HashMap<String, String>();
    private String hostKey;
    private String path;
    private int method;

    private HttpDnsAPI(String hostKey, String path, int method) {
        this.hostKey = hostKey;
        this.path = path;
        this.method = method;
    }

    /**
     * Overwrites both keys on every call and returns the shared static map itself, so a later call
     * changes what earlier callers hold.
     */
    public static Map<String, String> getHostMap(boolean isHttps) {

        if(isHttps){
            hostMap.put(HttpDnsConfigKey.SERVER_HTTP_DNS, "https://t.alicdn.com");
            hostMap.put(HttpDnsConfigKey.SERVER_HTTP_DNS_IP, "203.0.113.10");
        }else{
            hostMap.put(HttpDnsConfigKey.SERVER_HTTP_DNS, "https://g.alicdn.com");
            hostMap.put(HttpDnsConfigKey.SERVER_HTTP_DNS_IP, "203.0.113.10");
        }

        return hostMap;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return hostMap.get(hostKey) + path;
    }
}
