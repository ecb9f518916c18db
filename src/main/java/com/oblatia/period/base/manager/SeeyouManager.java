package com.oblatia.period.base.manager;

import android.content.Context;

import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.framework.http.CommonProtocolHelper;
import com.oblatia.framework.ui.base.VelmefenManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;

/**
 * Base of the account, message and share request managers: the framework's request helpers with
 * the common protocol headers built from the context it is given.
 */
public class SeeyouManager extends VelmefenManager {
    protected Context context;
    protected HttpProtocolHelper protocolHelper;

    public SeeyouManager(Context context) {
        this.context = context;
        protocolHelper = new HttpProtocolHelper(context);
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        return CommonProtocolHelper.createProtocol(context, protocolHelper.getProtocolParams());
    }
}
