/*
 * Wraps a deferred Context.getSystemService call as an AspectJ around-closure: the state array
 * holds the context, the service name and the join point, and run passes them to
 * PackageUtil.getSystemService.
 */
package com.oblatia.framework.util;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure for the advice around Context.getSystemService in PackageUtil.
 */
public class PackageUtil$AjcClosure1 extends AroundClosure {
    public PackageUtil$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return PackageUtil.getSystemService((Context) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
