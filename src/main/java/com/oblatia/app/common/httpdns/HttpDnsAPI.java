/*
 * Lists two HttpDNS endpoints, each a host key, a path and a request-method code; getUrl joins the
 * host found for the key with the path. Hosts come from HostConfig first and otherwise from this
 * enum's own map, which stays empty until getHostMap fills it for test or release.
 */
package com.oblatia.app.common.httpdns;

import com.oblatia.framework.http.host.HostConfig;

import java.util.HashMap;
import java.util.Map;

public enum HttpDnsAPI {

    /**
     * 下载文件
     */
    HTTP_DNS_FILE("SERVER_HTTP_DNS", "/d/d.swf", 0),
    HTTP_DNS_FILE_IP("SERVER_HTTP_DNS_IP", "", 0);


    private String path;

    private String key;

    private int method;

    /**
     * 返回host加路径的url
     */
    public String getUrl() {
        // A host set in HostConfig under the same key comes first.
        String host = HostConfig.hostMap.get(key);
        // If neither map holds the key, string concatenation yields the text null followed by the
        // path.
        return (host != null ? host : hostMap.get(key)) + path;
    }


    private HttpDnsAPI(String key, String path, int method) {
        this.key = key;
        this.path = path;
        this.method = method;
    }

    private static Map<String, String> hostMap = new HashMap<>();

    public static Map<String, String> getHostMap(boolean isTest) {
        if (isTest) {
            hostMap.put("SERVER_HTTP_DNS", "http://t.alicdn.com");
            hostMap.put("SERVER_HTTP_DNS_IP", "203.0.113.10");
        } else {
            hostMap.put("SERVER_HTTP_DNS", "http://g.alicdn.com");
            hostMap.put("SERVER_HTTP_DNS_IP", "203.0.113.10");
        }

        return hostMap;
    }

    public int getMethod() {
        return method;
    }

}
