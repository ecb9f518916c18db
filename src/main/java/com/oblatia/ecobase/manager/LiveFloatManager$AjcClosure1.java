/*
 * AspectJ around-closure that keeps the manager, context, service name and join point in its state
 * array and, when run, passes them in that order to LiveFloatManager.systemServiceCall, which
 * performs the getSystemService call.
 */
package com.oblatia.ecobase.manager;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LiveFloatManager$AjcClosure1 extends AroundClosure {
    public LiveFloatManager$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = this.state;
        return LiveFloatManager.systemServiceCall((LiveFloatManager) state[0], (android.content.Context) state[1], (java.lang.String) state[2], (JoinPoint) state[3]);
    }
}
