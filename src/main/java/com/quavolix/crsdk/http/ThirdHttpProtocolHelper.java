package com.quavolix.crsdk.http;

import android.content.Context;

import com.oblatia.framework.http.VelmefenProtocol;

/**
 * Headers of the requests sent to third-party tracking urls: none of the app's own headers
 * (version, channel, sign-in).
 */
public class ThirdHttpProtocolHelper {
    private final VelmefenProtocol protocol;

    public ThirdHttpProtocolHelper(Context context) {
        protocol = new VelmefenProtocol(context.getApplicationContext());
        protocol.setMinimalParams(true);
        protocol.setHeadersEnabled(false);
    }

    public VelmefenProtocol fillProtocol(Context context) {
        return protocol;
    }
}
