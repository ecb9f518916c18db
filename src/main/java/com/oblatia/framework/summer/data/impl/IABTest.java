/*
 * Forwards each IABTest query to the implementation that ProtocolInterpreter holds under
 * "com.oblatia.framework.summer.data.method.IABTestFunction", looking it up on every call. The
 * Object returned by BaseMethod.invoke is cast to each method's declared type. With no
 * implementation, a method logs under "summer" and returns null for strings or 0 for getTcpExp.
 * Callers cannot tell that fallback apart from a real null or 0.
 */
package com.oblatia.framework.summer.data.impl;

import android.util.Log;

import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

public class IABTest extends BaseImpl implements com.oblatia.framework.summer.IABTest {

    public String getValue() {
        return "IABTestFunction";
    }

    public String getExp() {

        BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IABTestFunction");
        if(method!=null){
            return (String)method.invoke("getExp", -1249363225);
        } else{ Log.e("summer", "not found com.oblatia.framework.summer.IABTest implements !!!!!!!!!!");}
        return null;
    }

    public String getIsol() {

        BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IABTestFunction");
        if(method!=null){
            return (String)method.invoke("getIsol", -75439875);
        } else{ Log.e("summer", "not found com.oblatia.framework.summer.IABTest implements !!!!!!!!!!");}
        return null;
    }

    public String getTcpAndExp() {

        BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IABTestFunction");
        if(method!=null){
            return (String)method.invoke("getTcpAndExp", -194665135);
        } else{ Log.e("summer", "not found com.oblatia.framework.summer.IABTest implements !!!!!!!!!!");}
        return null;
    }

    public int getTcpExp() {

        BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IABTestFunction");
        if(method!=null){
            // The result is unboxed to int, so the implementation must return a non-null Integer.
            // A null or other type throws here instead of falling back to 0.
            return (Integer)method.invoke("getTcpExp", 816864626);
        } else{ Log.e("summer", "not found com.oblatia.framework.summer.IABTest implements !!!!!!!!!!");}
        return 0;
    }
}
