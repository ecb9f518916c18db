/*
 * Dispatches numeric ids to GaTcpImpl. invoke returns the socket status, the app-update flag or
 * the result of onUploadByTcp. invokeNoResult forwards onUploadGaByTcp together with its
 * TcpSendCallBack. Other ids, and all invokeT calls, are logged under "summer" and yield null.
 * setImpl swaps the shared target only for a GaTcpImpl.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.common.apm.GaTcpImpl;
import com.oblatia.framework.summer.BaseMethod;

public class IGaTcp_Key extends BaseMethod {

    private GaTcpImpl impl = new GaTcpImpl();

    public IGaTcp_Key() {
    }

    @Override
    public Class getImplClass() {
        return GaTcpImpl.class;
    }

    @Override
    public Object invoke(String methodName, int methodId, Object... params) {
        switch (methodId) {
            case 1581697979:
                return impl.getSocketStatus();
            case -1563556800:
                return impl.isAppUpdate();
            case 1885437087:
                // onUploadByTcp returns a value and is dispatched here. onUploadGaByTcp is void
                // and reaches impl only through invokeNoResult, with a TcpSendCallBack as
                // params[1].
                return impl.onUploadByTcp((java.lang.String) params[0]);
            default:
                methodName.split("$");
                Log.e("summer", "not found implements method com.oblatia.common.apm.GaTcpImpl$" + methodName + "\"   !!!!!!!!!!!!!!");
        }
        return null;
    }

    @Override
    public void invokeNoResult(String methodName, int methodId,
                               Object... params) {
        switch (methodId) {
            case 2007732571:
                impl.onUploadGaByTcp((java.lang.String) params[0], (com.oblatia.framework.statistics.TcpSendCallBack) params[1]);
                break;
            default:
                Log.e("summer", "not found implements method com.oblatia.common.apm.GaTcpImpl$" + methodName + "\"   !!!!!!!!!!!!!!");
        }
    }

    @Override
    public <T> T invokeT(String methodName, int methodId, Object... params) {
        methodName.split("$");
        Log.e("summer", "not found implements method com.oblatia.common.apm.GaTcpImpl$" + methodName + "\"   !!!!!!!!!!!!!!");
        return null;

    }

    @Override
    public void setImpl(Object o) {
        if (o instanceof GaTcpImpl) {
            this.impl = (GaTcpImpl) o;
        }
    }

}
