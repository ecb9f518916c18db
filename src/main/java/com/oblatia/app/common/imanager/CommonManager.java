package com.oblatia.app.common.imanager;

import android.content.Context;

import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;

/**
 * The app's manager for requests that need no login: its requests carry the protocol of its
 * httpProtocolHelper, which a subclass may replace with its own helper.
 */
public class CommonManager extends FrameworkManager {
    protected HttpProtocolHelper httpProtocolHelper;

    public CommonManager(Context context) {
        httpProtocolHelper = new HttpProtocolHelper(context);
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        return httpProtocolHelper.getProtocol();
    }
}
