/*
 * An around closure for the newCall join point. When the advice proceeds, it takes the stack,
 * client, request and join point from its state array in that order, which must match newCallState
 * in OkHttp3Stack.performRequest. It then delegates to OkHttp3Stack.createCall.
 */
package com.oblatia.sdk.common.http.volley.toolbox;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OkHttp3Stack$AjcClosure1 extends AroundClosure{
    public OkHttp3Stack$AjcClosure1(Object[] args) { 
        super(args);
    }

    @Override
    public java.lang.Object run(Object[] args) { 
        Object[] state = this.state;
        OkHttp3Stack stack = (OkHttp3Stack)(state[0]);
        OkHttpClient client = (OkHttpClient)(state[1]);
        Request request = (Request)(state[2]);
        JoinPoint joinPoint = (JoinPoint)(state[3]);
        return OkHttp3Stack.createCall(stack, client, request, joinPoint);
    }
}
