/*
 * Contract for the "SignedStub" protocol shadow: reports whether the state is signed.
 */
package com.oblatia.youzijie.protocolshadow;

import com.oblatia.framework.summer.ProtocolShadow;

@ProtocolShadow("SignedStub")
public interface ISignedStub {
    boolean isSigned();
}
