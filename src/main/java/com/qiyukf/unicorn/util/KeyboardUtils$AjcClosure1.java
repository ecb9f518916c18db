/*
 * Around closure that the aspect runs to do the getSystemService call of KeyboardUtils on an
 * Activity. It reads the activity, service name and join point from its state, in that order.
 */
package com.qiyukf.unicorn.util;

import android.app.Activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class KeyboardUtils$AjcClosure1 extends AroundClosure {

    public KeyboardUtils$AjcClosure1(Object[] obj) {
        super(obj);
    }

    public Object run(Object[] args) {
        Object[] state2 = this.state;
        return KeyboardUtils.getSystemServiceFromActivity((Activity) state2[0], (String) state2[1], (JoinPoint) state2[2]);
    }
}
