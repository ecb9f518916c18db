/*
 * Sends a URL for track-record upload through an IMainStub proxy, which the default protocol
 * interpreter creates on each call.
 */
package com.quavolix.eco.util;

import com.quavolix.eco.proxy.IMainStub;
import com.oblatia.framework.summer.ProtocolInterpreter;

public class TaeRptUtils {
    public static void reportTrackRecord(String url) {
        IMainStub mainStub = ProtocolInterpreter.getDefault().create(IMainStub.class);
        mainStub.uploadTrackRecord(url);
    }
}
