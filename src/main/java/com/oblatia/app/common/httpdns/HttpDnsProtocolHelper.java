/*
 * Supplies the HttpBizProtocol used for HttpDNS requests: one CommonProtocol created per helper,
 * whose mutable header map starts with a myclient channel header. getProtocol returns that one
 * object, so headers that callers add build up on it. wrapProtocol returns its argument unchanged.
 */
package com.oblatia.app.common.httpdns;

import android.content.Context;

import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.sdk.common.http.HttpBizProtocol;

import java.util.HashMap;
import java.util.Map;

public class HttpDnsProtocolHelper {
    private Context context;

    HttpBizProtocol protocol;

    public HttpDnsProtocolHelper(Context context) {
        this.context = context;
        protocol = new CommonProtocol(context);
    }

    public HttpBizProtocol getProtocol() {
        return protocol;
    }

    /**
     * 包装http协议，目前原样返回
     *
     * @param context
     * @param protocol
     * @return
     */
    public HttpBizProtocol wrapProtocol(Context context, HttpBizProtocol protocol) {

        return protocol;
    }

    /**
     * 统一的http请求协议接口
     *
     */
    public static class CommonProtocol implements HttpBizProtocol {
        private HashMap headers = new HashMap();

        public CommonProtocol(Context context) {
            headers.put("myclient", ChannelUtil.resolveChannel(context));
        }

        @Override
        public Map<String, String> getHeaders() {
            // Returns the live map rather than a copy, and HttpDnsExManager adds its request
            // headers to it.
            return headers;
        }
    }


}
