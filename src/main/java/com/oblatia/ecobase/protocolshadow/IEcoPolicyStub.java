package com.oblatia.ecobase.protocolshadow;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * Privacy policy state; answered by the "PrivacyPolicyStub" protocol.
 */
@ProtocolShadow("PrivacyPolicyStub")
public interface IEcoPolicyStub {

    boolean isAcceptFirstStartApp();
}
