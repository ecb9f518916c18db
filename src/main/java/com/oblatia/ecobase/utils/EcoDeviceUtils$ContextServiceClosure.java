/*
 * AspectJ around-closure for the window-named service lookup: run ignores its arguments and passes
 * the captured context, service name and join point, in that order, to getContextServiceForWindow.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EcoDeviceUtils$ContextServiceClosure extends AroundClosure {
    public EcoDeviceUtils$ContextServiceClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EcoDeviceUtils.getContextServiceForWindow((Context) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
