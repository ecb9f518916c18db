package com.oblatia.ecobase.http;

import android.content.Context;

import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;

/**
 * The eco module's request manager: every request goes out with the eco protocol headers
 * (EcoHttpProtocolHelper), through FrameworkManager's request forms.
 */
public class EcoCommonManager extends FrameworkManager {
    private final EcoHttpProtocolHelper protocolHelper;

    public EcoCommonManager(Context context) {
        protocolHelper = new EcoHttpProtocolHelper(context);
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        return protocolHelper.getProtocol();
    }
}
