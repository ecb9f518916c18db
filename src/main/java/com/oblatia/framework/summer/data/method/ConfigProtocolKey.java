/*
 * Makes a ConfigProtocol reachable through BaseMethod's id dispatch, with invoke serving two
 * lookups that each take a Context and a String key. invokeNoResult has a switch with only a
 * default branch, and invokeT has no switch, so calls through either are logged as not found. In
 * invoke, an unknown id also yields null.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.ui.configlist.ConfigProtocol;

public class ConfigProtocolKey extends BaseMethod {

    private ConfigProtocol impl = new ConfigProtocol();

    @Override
    public Class getImplClass() {
        return ConfigProtocol.class;
    }

    @Override
    public Object invoke(String methodName, int methodId, Object... args) {
        // is not void
        switch (methodId) {

            case 2003162762: //com.oblatia.framework.ui.configlist.ConfigProtocol.getStatus(android.content.Context,java.lang.String)
                // Both arguments are required: args[0] a Context and args[1] a String. An array
                // shorter than two throws ArrayIndexOutOfBoundsException.
                return impl.getStatus((android.content.Context) args[0], (java.lang.String) args[1]);

            case -1037575401: //com.oblatia.framework.ui.configlist.ConfigProtocol.getValue(android.content.Context,java.lang.String)
                return impl.getValue((android.content.Context) args[0], (java.lang.String) args[1]);

            default:
                // 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
                methodName.split("$");
                Log.e("summer","not found implements method "
                        + "com.oblatia.framework.ui.configlist.ConfigProtocol$"
                        + methodName
                         + "\"" + "   !!!!!!!!!!!!!!");
                return null;
        }
    }

    @Override
    public void invokeNoResult(String methodName, int methodId, Object... args) {
        // is void
        switch (methodId) {

            default:
                // 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
                Log.e("summer","not found implements method "
                        + "com.oblatia.framework.ui.configlist.ConfigProtocol$"
                        + methodName
                         + "\"" + "   !!!!!!!!!!!!!!");
                break;
        }
    }

    @Override
    public <T> T invokeT(String methodName, int methodId, Object... args) {
        // 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
        methodName.split("$");
        Log.e("summer","not found implements method "
                + "com.oblatia.framework.ui.configlist.ConfigProtocol$"
                + methodName
                 + "\"" + "   !!!!!!!!!!!!!!");
        return null;
    }

    @Override
    public void setImpl(Object _impl) {
        // Only a ConfigProtocol or subclass replaces impl; other objects and null are ignored.
        if (_impl instanceof ConfigProtocol) {
            this.impl = (ConfigProtocol) _impl;
        }
    }

}
