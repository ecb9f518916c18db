/*
 * Lists the union-login endpoints, each with a host key, path and method code. getUrl resolves the
 * key through HostConfig.hostMap and appends the path to the result.
 */
package com.velmefen.seeyou.account.unionlogin.net;

import com.oblatia.framework.http.host.HostConfig;

/**
 * Seeyou URL 接口地址分配
 */

public enum TravelerLoginAPI {
    // 联合登陆
    LOGIN_APP("https://users.apphost.example", "/unionLogin", 1),
    ;
    private String hostKey;
    private String path;
    private int method;

    TravelerLoginAPI(String host, String path, int method) {
        this.hostKey = host;
        this.path = path;
        this.method = method;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return HostConfig.hostMap.get(hostKey) + path;
    }
}
