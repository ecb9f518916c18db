/*
 * Closure passed by ClipboardUtils.copyToClipboard to AspectjUtil.location; run unpacks the stored
 * context, service name and join point and returns serviceForCopy's result.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClipboardUtils$AjcClosure1 extends AroundClosure {
    public ClipboardUtils$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return ClipboardUtils.serviceForCopy((Context) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
