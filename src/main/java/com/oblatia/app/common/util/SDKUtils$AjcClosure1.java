/*
 * Holds the context, service name and join point captured by copyToClipboard as AspectJ
 * around-closure state; run unpacks them in that order and calls SDKUtils.getSystemServiceProxy.
 */
package com.oblatia.app.common.util;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SDKUtils$AjcClosure1 extends AroundClosure {
    public SDKUtils$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        Context context = (Context) state[0];
        String name = (String) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        return SDKUtils.getSystemServiceProxy(context, name, joinPoint);
    }
}
