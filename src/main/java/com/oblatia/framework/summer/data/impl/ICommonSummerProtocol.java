/*
 * Forwards the common protocol's three calls to an implementation that is looked up by a
 * class-name string from the default ProtocolInterpreter. Each call passes its method name, a
 * fixed integer and its arguments in order. Without an implementation, each call logs an error
 * under "summer" and returns 0 or nothing.
 */
package com.oblatia.framework.summer.data.impl;

import android.content.Context;
import android.util.Log;

import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

import org.json.JSONObject;

/**
 * com.oblatia.app.common.protocol.ICommonSummerProtocol 存根实现
 */
public class ICommonSummerProtocol extends BaseImpl implements com.oblatia.app.common.protocol.ICommonSummerProtocol {

    @Override
    public int getConvertStringAutoLinkColor() {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.CommonSummerProtocol");
            if (method != null) {
                // The result is unboxed to int, so a null would throw NullPointerException; 0
                // means either the implementation returned 0 or none was found.
                return (int) method.invoke("getConvertStringAutoLinkColor", -1069588148);
            }
            Log.e("summer", "not found com.oblatia.app.common.protocol.ICommonSummerProtocol implements !!!!!!!!!!");
        }
        return 0;
    }

    @Override
    public void handleH5ResourcesDoor(Context context, String text, JSONObject json, boolean flag) {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.CommonSummerProtocol");
            if (method != null) {
                // The boolean flag is boxed along with the other arguments, and the JSONObject
                // reference is handed on as is, so the implementation sees the caller's object.
                method.invokeNoResult("handleH5ResourcesDoor", 48211383,context,text,json,flag);
                return;
            }
            Log.e("summer", "not found com.oblatia.app.common.protocol.ICommonSummerProtocol implements !!!!!!!!!!");
        }
    }

    @Override
    public void handleWebViewCache(Context context, JSONObject json, boolean flag) {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.CommonSummerProtocol");
            if (method != null) {
                method.invokeNoResult("handleWebViewCache", -49679605,context,json,flag);
                return;
            }
            Log.e("summer", "not found com.oblatia.app.common.protocol.ICommonSummerProtocol implements !!!!!!!!!!");
        }
    }


    @Override
    public String getValue() {
        // Matches the last segment of the lookup string used above, but it is kept as a separate
        // literal.
        return "CommonSummerProtocol";
    }
}
