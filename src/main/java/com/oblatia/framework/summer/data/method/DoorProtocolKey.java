/*
 * Forwards id-keyed calls to an IDoorImpl, which answers status, value and string queries for a
 * Context and String key. invoke handles four non-generic lookups, invokeT handles one generic
 * getValue whose result is cast to the caller's type, and invokeNoResult handles none. Unknown ids
 * in any entry point produce an error log tagged "summer", plus a null return where one is
 * expected.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.app.common.door.IDoorImpl;
import com.oblatia.framework.summer.BaseMethod;

public class DoorProtocolKey extends BaseMethod {

    private IDoorImpl impl = new IDoorImpl();

    @Override
    public Class getImplClass() {
        return IDoorImpl.class;
    }

    @Override
    public Object invoke(String methodName, int methodId, Object... args) {
        // is not void
        switch (methodId) {

            case 2003162762: //com.oblatia.app.common.door.IDoorImpl.getStatus(android.content.Context,java.lang.String)
                return impl.getStatus((android.content.Context) args[0], (java.lang.String) args[1]);

            // This has the same name as the 2003162762 case; the extra boolean argument is what
            // the distinct id selects.
            case 60385294: //com.oblatia.app.common.door.IDoorImpl.getStatus(android.content.Context,java.lang.String,boolean)
                // The primitive cast unboxes args[2]: it must be a Boolean, and a null there
                // throws NullPointerException instead of reaching getStatus.
                return impl.getStatus((android.content.Context) args[0], (java.lang.String) args[1], (boolean) args[2]);

            case -1037575401: //com.oblatia.app.common.door.IDoorImpl.getValue(android.content.Context,java.lang.String)
                return impl.getValue((android.content.Context) args[0], (java.lang.String) args[1]);

            case -1010074947: //com.oblatia.app.common.door.IDoorImpl.getDoorString(android.content.Context,java.lang.String)
                return impl.getDoorString((android.content.Context) args[0], (java.lang.String) args[1]);

            default:
                // 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
                methodName.split("$");
                Log.e("summer","not found implements method "
                        + "com.oblatia.app.common.door.IDoorImpl$"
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
                        + "com.oblatia.app.common.door.IDoorImpl$"
                        + methodName
                         + "\"" + "   !!!!!!!!!!!!!!");
                break;
        }
    }

    @Override
    public <T> T invokeT(String methodName, int methodId, Object... args) {
        // is T
        switch (methodId) {

            case 1155955842: //com.oblatia.app.common.door.IDoorImpl.getValue(android.content.Context,java.lang.String,java.lang.String,T)
                // args[3] is passed as an uncast Object. The (T) cast is unchecked because of
                // erasure, so a type mismatch surfaces as ClassCastException only where the caller
                // assigns the result.
                return (T) impl.getValue((android.content.Context) args[0], (java.lang.String) args[1], (java.lang.String) args[2], args[3]);

            default:
                // 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
                methodName.split("$");
                Log.e("summer","not found implements method "
                        + "com.oblatia.app.common.door.IDoorImpl$"
                        + methodName
                         + "\"" + "   !!!!!!!!!!!!!!");
        }
        return null;
    }

    @Override
    public void setImpl(Object _impl) {
        if (_impl instanceof IDoorImpl) {
            this.impl = (IDoorImpl) _impl;
        }
    }

}
