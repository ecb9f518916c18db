package com.oblatia.app.common.door;

import com.oblatia.framework.http.host.APIBase;
import com.oblatia.framework.http.host.HostKey;

/**
 * The door (switch configuration) endpoints: a host key or host, a path and the HTTP method.
 */
public class API extends APIBase {
    public static final API DOOR_CONFIG = new API(HostKey.DATA_HOST, "/door", 0);

    public API(String hostKey, String path, int method) {
        super(hostKey, path, method);
    }
}
