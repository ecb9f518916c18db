package com.oblatia.app.common.share.protocol;

import com.oblatia.app.common.share.CallBackManager;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.common.Callback2;

/**
 * What other modules ask of the share module ("CallShareModuleStub"): to hear the result of each
 * share, the JSON text {"type":..,"success":..} the share panel reports.
 */
@Protocol("CallShareModuleStub")
public class OtherModuleCallShareModule {

    public void registerShareCallBack(Callback2 callback) {
        CallBackManager.getInstance().register(callback);
    }

    public void unRegisterShareCallBack(Callback2 callback) {
        CallBackManager.getInstance().unregister(callback);
    }
}
