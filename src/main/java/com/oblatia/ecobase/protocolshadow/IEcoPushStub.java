package com.oblatia.ecobase.protocolshadow;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * Push permission switches by type; answered by the "EcoPushPermission" protocol.
 */
@ProtocolShadow("EcoPushPermission")
public interface IEcoPushStub {

    void setPermissionSwitchStatus(int type, boolean status);

    void setPermissionSwitchStatusAndPost(int type, boolean status);

    boolean isOpenPermissionSwitch(int type);
}
