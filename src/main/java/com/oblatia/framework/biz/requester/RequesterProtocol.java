/*
 * Supplies the header map for an HttpBizProtocol, choosing the map type from mapType: 0 HashMap, 1
 * LinkedHashMap, 2 TreeMap, any other value HashMap.
 */
package com.oblatia.framework.biz.requester;

import com.oblatia.sdk.common.http.HttpBizProtocol;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class RequesterProtocol implements HttpBizProtocol {
    private Map<String, String> params;
    private int mapType;

    public RequesterProtocol() {
    }

    public RequesterProtocol(int mapType) {
        this.mapType = mapType;
    }

    /**
     * 提供参数参数顺序的配置
     *
     * @param mapType
     */
    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The map is created once, on the first getHeaders call, so a setMapType made after that
        // has no effect on it.
        if (params == null) {
            switch (mapType) {
                case 0:
                    params = new HashMap<>();
                    break;
                case 1:
                    params = new LinkedHashMap<>();
                    break;
                case 2:
                    params = new TreeMap<>();
                    break;
                default:
                    params = new HashMap<>();
            }
        }
        return params;
    }
}
