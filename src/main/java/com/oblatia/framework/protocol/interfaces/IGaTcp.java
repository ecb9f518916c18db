/*
 * Declares, under key IGaTcp_Key, a socket-status and app-update query and two TCP uploads, one
 * reporting through a callback.
 */
package com.oblatia.framework.protocol.interfaces;

import com.oblatia.framework.statistics.TcpSendCallBack;

import com.oblatia.framework.summer.ProtocolShadow;

@ProtocolShadow("IGaTcp_Key")
public interface IGaTcp {
    int getSocketStatus();

    boolean isAppUpdate();

    boolean onUploadByTcp(String data);

    void onUploadGaByTcp(String data, TcpSendCallBack tcpSendCallBack);
}
