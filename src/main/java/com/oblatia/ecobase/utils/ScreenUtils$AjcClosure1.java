/*
 * An AspectJ AroundClosure whose state array holds a Context, a service name and a JoinPoint, in
 * that order, forwarded by run() to ScreenUtils.getSystemServiceInternal.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ScreenUtils$AjcClosure1 extends AroundClosure {
    public ScreenUtils$AjcClosure1(Object[] args2) {
        super(args2);
    }

    @Override
    public Object run(Object[] args2) {
        Object[] state2 = this.state;
        return ScreenUtils.getSystemServiceInternal((Context) state2[0], (String) state2[1], (JoinPoint) state2[2]);
    }
}
