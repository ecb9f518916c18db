/*
 * Wraps a deferred Context.getSystemService call as an AspectJ around-closure: the state array
 * holds the context, the service name and the join point, and run passes them to
 * ProcessUtil.getSystemService.
 */
package com.oblatia.framework.util;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure for the advice around Context.getSystemService in ProcessUtil.
 */
public class ProcessUtil$AjcClosure1 extends AroundClosure {
    public ProcessUtil$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return ProcessUtil.getSystemService((Context) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
