/*
 * Supplies an EcoProtocol, whose buildHeaders adds the eco request headers, as the
 * VelmefenProtocol returned by getProtocol. If the field is null, getProtocol rebuilds it from the
 * framework context. CommonProtocol adds nothing to VelmefenProtocol.
 */
package com.oblatia.ecobase.http;

import android.content.Context;

import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.VelmefenProtocol;

public class EcoHttpProtocolHelper extends HttpProtocolHelper {

    protected EcoProtocol protocol;

    public EcoHttpProtocolHelper(Context context) {
        super(context);
        protocol = new EcoProtocol(context);
    }

    @Override
    public VelmefenProtocol getProtocol() {
        if (protocol == null) {
            protocol = new EcoProtocol(QuavolixFramework.getContext());
        }
        return protocol;
    }

    public static class CommonProtocol extends VelmefenProtocol {

        public CommonProtocol(Context context) {
            super(context);
        }
    }
}
