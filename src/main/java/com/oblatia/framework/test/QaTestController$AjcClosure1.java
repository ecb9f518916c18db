/*
 * Around-closure that lets an AspectJ around advice carry out the wrapped Context.getSystemService
 * call, unpacking the context, service name and join point from its state array.
 */
package com.oblatia.framework.test;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class QaTestController$AjcClosure1 extends AroundClosure {
    public QaTestController$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        return QaTestController.callGetSystemService((Context) this.state[0], (String) this.state[1], (JoinPoint) this.state[2]);
    }
}
