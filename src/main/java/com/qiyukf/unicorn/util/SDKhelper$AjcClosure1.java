/*
 * Around closure that the aspect runs to do the getSystemService call of SDKhelper. It reads the
 * context, service name and join point from its state.
 */
package com.qiyukf.unicorn.util;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SDKhelper$AjcClosure1 extends AroundClosure {

    public SDKhelper$AjcClosure1(Object[] obj) {
        super(obj);
    }

    public Object run(Object[] args) {
        Object[] state2 = this.state;
        return SDKhelper.getSystemServiceFromContext((Context) state2[0], (String) state2[1], (JoinPoint) state2[2]);
    }
}
