/*
 * Calls addHeader with ypVersion 1.0.1 each time headers are built, then returns the base class's
 * buildHeaders result.
 */
package com.oblatia.eco_youpin_base.http.helper;

import android.content.Context;

import com.oblatia.framework.http.VelmefenProtocol;

import java.util.Map;

public class EcoYouPinProtocol extends VelmefenProtocol {
    public EcoYouPinProtocol(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> buildHeaders() {
        addHeader("ypVersion", "1.0.1");
        return super.buildHeaders();
    }
}
