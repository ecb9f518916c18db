package com.oblatia.ecobase.protocolshadow;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * YouPin module facts for the eco pages; answered by the "EcoYouPinCommon" protocol.
 */
@ProtocolShadow("EcoYouPinCommon")
public interface IEcoYouPinStub {

    String getYouPinSdkVersion();
}
