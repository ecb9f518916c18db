/*
 * Forwards an APM message, under a protocol key, to the shared TCP controller, tagged with the APM
 * log type.
 */
package com.oblatia.common.apm;

import com.oblatia.framework.summer.Protocol;

@Protocol("IApmDependTcp_Key")
public class ApmDependTcpImpl {

    /**
     * @param message
     * @return 0 表示发送成功,-1表示发送失败
     */
    public int sendMessage(String message) {
        int result = TcpController.getInstance().sendApmLog(message, TcpController.LOG_TYPE_APM);
        return result;
    }
}
