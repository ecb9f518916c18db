/*
 * Defines two static endpoints for A/B testing, built through the APIBase constructor taking host,
 * path and id.
 */
package com.oblatia.app.common.abtest;

import com.oblatia.framework.http.host.APIBase;

public class ABTestAPI extends APIBase {
    public ABTestAPI(String host, String path, int id) {
        super(host, path, id);
    }

    public ABTestAPI(String host, int id) {
        super(host, id);
    }

    /**
     * The ids 0 and 1 are passed unchanged to APIBase and tell the two endpoints apart.
     */
    public static ABTestAPI initApi = new ABTestAPI("https://ab.apphost.example", "/v2/init", 0);
    public static ABTestAPI gaApi = new ABTestAPI("https://ga.seeyouyima.com", "/abtest", 1);
}
