/*
 * Routes numeric ids to IStatImpl. invoke returns the session id. invokeNoResult forwards the
 * app-create call and three event calls, onEventUmeng, onEventApm and onEventGa, each taking an
 * event name and a HashMap. Unknown ids and every invokeT call are logged under "summer" and
 * produce null or nothing. setImpl replaces the shared target only with an IStatImpl.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.protocol.impl.IStatImpl;
import com.oblatia.framework.summer.BaseMethod;

public class IStat_Key extends BaseMethod {

    private IStatImpl impl = new IStatImpl();

    public IStat_Key() {
    }

    @Override
    public Class getImplClass() {
        return IStatImpl.class;
    }

    @Override
    public Object invoke(String methodName, int methodId, Object... params) {
        switch (methodId) {
            case 598192027:
                return impl.getSessionId();
            default:
                methodName.split("$");
                Log.e("summer", "not found implements method com.oblatia.framework.protocol.impl.IStatImpl$" + methodName + "\"   !!!!!!!!!!!!!!");
        }
        return null;
    }

    @Override
    public void invokeNoResult(String methodName, int methodId,
                               Object... params) {
        switch (methodId) {
            case -1247538984:
                impl.onAppCreateGa();
                break;
            case 1633072984:
                // params[1] is cast to the raw HashMap type, so a Map that is not a HashMap, such
                // as a TreeMap, fails with ClassCastException.
                impl.onEventUmeng((java.lang.String) params[0], (java.util.HashMap) params[1]);
                break;
            // default sits between the cases, but Java matches labels regardless of their order,
            // so 82090352 and -1068204542 below still reach their handlers. The break here keeps
            // default from falling through into onEventApm.
            default:
                Log.e("summer", "not found implements method com.oblatia.framework.protocol.impl.IStatImpl$" + methodName + "\"   !!!!!!!!!!!!!!");
                break;
            case 82090352:
                impl.onEventApm((java.lang.String) params[0], (java.util.HashMap) params[1]);
                break;
            case -1068204542:
                impl.onEventGa((java.lang.String) params[0], (java.util.HashMap) params[1]);
                break;
        }
    }

    @Override
    public <T> T invokeT(String methodName, int methodId, Object... params) {
        methodName.split("$");
        Log.e("summer", "not found implements method com.oblatia.framework.protocol.impl.IStatImpl$" + methodName + "\"   !!!!!!!!!!!!!!");
        return null;

    }

    @Override
    public void setImpl(Object o) {
        if (o instanceof IStatImpl) {
            this.impl = (IStatImpl) o;
        }
    }

}
