/*
 * Around closure that the aspect runs to do the getSystemService call of KeyboardUtils$1, taking
 * the receiver, context, service name and join point from its state.
 */
package com.qiyukf.unicorn.util;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class KeyboardUtils$1$AjcClosure1 extends AroundClosure {

    public KeyboardUtils$1$AjcClosure1(Object[] obj) {
        super(obj);
    }

    public Object run(Object[] args) {
        Object[] state2 = this.state;
        return KeyboardUtils$1.getSystemServiceFromOwner((KeyboardUtils$1) state2[0], (Context) state2[1], (String) state2[2], (JoinPoint) state2[3]);
    }
}
