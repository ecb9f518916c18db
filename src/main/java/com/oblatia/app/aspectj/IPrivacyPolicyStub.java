package com.oblatia.app.aspectj;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * Privacy policy state; answered by the "PrivacyPolicyStub" protocol.
 */
@ProtocolShadow("PrivacyPolicyStub")
public interface IPrivacyPolicyStub {

    boolean isAcceptFirstStartApp();
}
