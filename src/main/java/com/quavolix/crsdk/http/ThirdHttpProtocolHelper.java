package com.quavolix.crsdk.http;

import android.content.Context;

import com.oblatia.framework.http.VelmefenProtocol;

/**
 * Headers of the requests sent to third-party tracking urls: only the user agent, none of the
 * app's own sign-in headers.
 */
public class ThirdHttpProtocolHelper {
    private final VelmefenProtocol protocol;

    public ThirdHttpProtocolHelper(Context context) {
        protocol = new VelmefenProtocol(context.getApplicationContext());
        protocol.setAppendUserAgent(false);
    }

    public VelmefenProtocol fillProtocol(Context context) {
        return protocol;
    }
}
