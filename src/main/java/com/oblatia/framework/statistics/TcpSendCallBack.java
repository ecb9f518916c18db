package com.oblatia.framework.statistics;

/**
 * The result of one statistics message sent over the socket: resultFlag 0 means sent.
 */
public interface TcpSendCallBack {
    void onResult(int resultFlag, int appId, int callBackId, String sn, String errorMsg);
}
