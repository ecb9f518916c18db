/*
 * Supplies an HttpBizProtocol whose generated parameters carry the app channel under "myclient".
 * The constructor builds a CommonProtocol from its context. attachClientInfo puts the same entry
 * into another protocol through the map its generate returns. That change sticks only if generate
 * hands back the protocol's own mutable map.
 */
package com.oblatia.framework.httpdns;

import android.content.Context;

import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.common.http.HttpBizProtocol;

import java.util.HashMap;
import java.util.Map;

public class HttpDnsProtocolHelper {

    private Context context;

    HttpBizProtocol protocol;

    public HttpDnsProtocolHelper(Context context) {
        this.context = context;
        this.protocol = new CommonProtocol(context);
    }

    public static class CommonProtocol implements HttpBizProtocol {
        /**
         * generate returns this same map each time, so entries callers add stay for later calls.
         */
        private HashMap params = new HashMap();

        public CommonProtocol(Context context) {
            params.put("myclient", ChannelUtil.getChannel(context));
        }

        @Override
        public Map<String, String> generate() {
            return params;
        }
    }

    public HttpBizProtocol attachClientInfo(Context context, HttpBizProtocol protocol) {
        // Overwrites any existing "myclient" value with the channel for the given context.
        protocol.generate().put("myclient", ChannelUtil.getChannel(context));
        return protocol;
    }

    public HttpBizProtocol getProtocol() {
        return protocol;
    }
}
