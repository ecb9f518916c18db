package com.oblatia.youzijie.protocol;

import com.oblatia.framework.summer.Protocol;
import com.oblatia.youzijie.app.AppInitManager;

/**
 * Registered as "PrivacyPolicyStub". Reads the same flag as QuavolixUIImp.isAcceptedPrivancy.
 */
@Protocol("PrivacyPolicyStub")
public class PrivacyPolicyStub {
    /**
     * 判断是否接受隐私政策
     */
    public boolean isAcceptFirstStartApp() {
        return AppInitManager.getInstance().isAcceptedPrivacy();
    }
}
