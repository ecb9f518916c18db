/*
 * Serves the statistics layer's TCP needs under a protocol key. It reports the socket status and
 * whether the latest version is installed. It also sends GA-typed messages through TcpController,
 * either with a boolean result or with a callback.
 */
package com.oblatia.common.apm;

import com.velmefen.seeyou.ui.activity.version.VersionController;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.TcpSendCallBack;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.socketsdk.SocketManagerHelper;

/**
 * tcp ga统计接口实现类
 *
 */
@Protocol("IGaTcp_Key")
public class GaTcpImpl {

    /***
     * 获取socket连接状态，已连接:2
     * @return
     */
    public int getSocketStatus(){
        int status = SocketManagerHelper.getInstance().getConnectionStatus();
        return status;
    }

    public boolean isAppUpdate() {
        return VersionController.getInstance().isLatestVersionInstalled(QuavolixFramework.getContext());
    }

    /**
     * @param message
     * @return true 表示发送成功,false表示发送失败
     */
    public boolean onUploadByTcp(String message) {
        // The connection is checked first, so a disconnected socket reports failure without a
        // payload being built or sent.
        if (!TcpController.getInstance().isConnected()){
            return false;
        }
        int result = TcpController.getInstance().sendApmLog(message, TcpController.LOG_TYPE_GA);
        // Only a send result of 0 counts as success. The -1 from sendApmLog's exception path, and
        // any other result, yield false.
        if (result == 0) {
            return true;
        }
        return false;
    }

    /**
     * 发送tcp消息
     * @param message
     * @param callBack
     */
    public void onUploadGaByTcp(String message, TcpSendCallBack callBack) {
        TcpController.getInstance().sendApmLogWithCallback(message, TcpController.LOG_TYPE_GA, callBack);
    }
}
