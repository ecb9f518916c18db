package com.oblatia.framework.http;

import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;

import java.util.HashMap;

/**
 * Fits a request's params and protocol to where it goes: the app's own servers get the common
 * headers of a VelmefenProtocol and the secure mode, other hosts get neither. A VelmefenProtocol is
 * copied before it is changed, so one request's headers never leak into the shared protocol.
 */
public class CompatParams {

    private CompatParams() {
    }

    /**
     * The params to send to url: never null; outside the app's own domains the secure
     * (encrypted) mode is switched off, since only the app's servers can read it.
     */
    public static RequestParams adaptParams(String url, RequestParams params, HttpBizProtocol protocol) {
        if (params == null) {
            params = new RequestParams(new HashMap<String, String>());
        }
        if (url != null && params.isSecureEnabled() && !DomainManager.getInstance().isAppDomainUrl(url)) {
            params.setSecureEnabled(false);
        }
        return params;
    }

    /**
     * The protocol for one request with these params: a VelmefenProtocol becomes a copy of its own
     * whose common headers are built now; any other protocol is used as it is.
     */
    public static HttpBizProtocol adaptProtocol(RequestParams params, HttpBizProtocol protocol, int method) {
        if (params instanceof ProtocolParams) {
            protocol = ((ProtocolParams) params).protocol;
        }
        if (!(protocol instanceof VelmefenProtocol)) {
            return protocol;
        }
        VelmefenProtocol copy = ((VelmefenProtocol) protocol).clone();
        if (copy == null) {
            return protocol;
        }
        copy.buildHeaders();
        return copy;
    }

    /**
     * The protocol for a request to url: a copy of a VelmefenProtocol that adds the app's common
     * headers only when url is one of the app's own domains.
     */
    public static HttpBizProtocol adaptProtocol(String url, HttpBizProtocol protocol) {
        if (!(protocol instanceof VelmefenProtocol)) {
            return protocol;
        }
        VelmefenProtocol copy = ((VelmefenProtocol) protocol).clone();
        if (copy == null) {
            return protocol;
        }
        copy.setHeadersEnabled(DomainManager.getInstance().isAppDomainUrl(url));
        return copy;
    }

    /** The params sent with their own protocol (its headers included) instead of the manager's. */
    public static RequestParams merge(JsonRequestParams params, VelmefenProtocol protocol) {
        return new ProtocolParams(params, protocol);
    }

    /** JSON params that carry the protocol merged into them. */
    static class ProtocolParams extends JsonRequestParams {
        final VelmefenProtocol protocol;

        ProtocolParams(JsonRequestParams params, VelmefenProtocol protocol) {
            super(params.getBody(), params.getParams());
            this.protocol = protocol;
        }
    }
}
