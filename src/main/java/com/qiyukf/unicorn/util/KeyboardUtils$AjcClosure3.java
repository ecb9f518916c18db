/*
 * Around closure that the aspect runs to do the getSystemService call of KeyboardUtils on a
 * Context. It reads the context, service name and join point from its state, in that order.
 */
package com.qiyukf.unicorn.util;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class KeyboardUtils$AjcClosure3 extends AroundClosure {

    public KeyboardUtils$AjcClosure3(Object[] obj) {
        super(obj);
    }

    public Object run(Object[] args) {
        Object[] state2 = this.state;
        return KeyboardUtils.getSystemServiceFromContext((Context) state2[0], (String) state2[1], (JoinPoint) state2[2]);
    }
}
