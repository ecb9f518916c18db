package com.oblatia.app.common.http;

import android.content.Context;

import com.oblatia.framework.http.CommonProtocolHelper;
import com.oblatia.framework.http.VelmefenProtocol;

/**
 * The common request values of the app's managers (token and its kind, mode, theme, oaid): each
 * call reads them anew from the current user, so a login or logout shows in the next request.
 * The managers turn them into their protocol with CommonProtocolHelper.createProtocol.
 */
public class HttpProtocolHelper {

    private final Context context;

    public HttpProtocolHelper(Context context) {
        this.context = context;
    }

    public CommonProtocolHelper.CommonProtocol getProtocolParams() {
        return new CommonProtocolHelper.CommonProtocol(context);
    }

    /**
     * The protocol of a request made now: the common headers of the current values. Helpers of a
     * module return their own protocol instead.
     */
    public VelmefenProtocol getProtocol() {
        return CommonProtocolHelper.createProtocol(context, getProtocolParams());
    }

    /**
     * A protocol with no common values in it yet; fillProtocol puts them in.
     */
    public VelmefenProtocol getBaseProtocol() {
        return new VelmefenProtocol(context);
    }

    /**
     * Puts the common values of now (token and its kind, mode, theme, oaid) into the given protocol
     * and returns it, so headers set on it before stay.
     */
    public static VelmefenProtocol fillProtocol(Context context, VelmefenProtocol protocol) {
        return CommonProtocolHelper.fillProtocol(protocol, new CommonProtocolHelper.CommonProtocol(context));
    }
}
