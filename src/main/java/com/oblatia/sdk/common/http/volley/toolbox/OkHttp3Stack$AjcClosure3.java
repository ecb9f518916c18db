/*
 * An around closure for the execute join point. It unpacks the stack, call and join point in the
 * order OkHttp3Stack.performRequest stores them in executeState. It then returns whatever
 * OkHttp3Stack.executeCall produces.
 */
package com.oblatia.sdk.common.http.volley.toolbox;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OkHttp3Stack$AjcClosure3 extends AroundClosure{
    public OkHttp3Stack$AjcClosure3(Object[] args) { 
        super(args);
    }

    @Override
    public java.lang.Object run(Object[] args) { 
        Object[] state = this.state;
        OkHttp3Stack stack = (OkHttp3Stack)(state[0]);
        Call call = (Call)(state[1]);
        JoinPoint joinPoint = (JoinPoint)(state[2]);
        return OkHttp3Stack.executeCall(stack, call, joinPoint);
    }
}
