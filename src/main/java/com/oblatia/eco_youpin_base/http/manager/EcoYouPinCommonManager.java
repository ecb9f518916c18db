/*
 * A CommonManager that swaps the inherited httpProtocolHelper for an EcoHttpYouPinProtocolHelper
 * right after the parent constructor runs. getHttpBizProtocol only delegates to the parent.
 */
package com.oblatia.eco_youpin_base.http.manager;

import android.content.Context;

import com.oblatia.app.common.imanager.CommonManager;
import com.oblatia.eco_youpin_base.http.helper.EcoHttpYouPinProtocolHelper;
import com.oblatia.sdk.common.http.HttpBizProtocol;

public class EcoYouPinCommonManager extends CommonManager {
    public EcoYouPinCommonManager(Context context) {
        super(context);
        httpProtocolHelper = new EcoHttpYouPinProtocolHelper(context);
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        return super.getHttpBizProtocol();
    }
}
