/*
 * Gives HttpProtocolHelper an EcoYouPinProtocol, so requests built through this helper use its
 * headers. The constructor assigns the protocol only after super returns. getProtocol therefore
 * falls back to the framework context whenever it runs while the field is still null.
 */
package com.oblatia.eco_youpin_base.http.helper;

import android.content.Context;

import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.VelmefenProtocol;

public class EcoHttpYouPinProtocolHelper extends HttpProtocolHelper {
    public EcoHttpYouPinProtocolHelper(Context context) {
        super(context);
        protocol = new EcoYouPinProtocol(context);
    }

    /**
     * Holds the EcoYouPinProtocol returned by getProtocol; CommonProtocol below is never stored
     * here.
     */
    protected EcoYouPinProtocol protocol;

    public static class CommonProtocol extends VelmefenProtocol {

        public CommonProtocol(Context context) {
            super(context);
        }

    }

    @Override
    public VelmefenProtocol getProtocol() {
        if (protocol == null) {
            protocol = new EcoYouPinProtocol(QuavolixFramework.getContext());
        }
        return protocol;
    }
}
