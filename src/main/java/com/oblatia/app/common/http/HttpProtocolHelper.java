package com.oblatia.app.common.http;

import android.content.Context;

import com.oblatia.framework.http.CommonProtocolHelper;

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
}
