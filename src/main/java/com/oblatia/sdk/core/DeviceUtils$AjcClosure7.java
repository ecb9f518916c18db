package com.oblatia.sdk.core;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Wraps the window service lookup of getRealScreenHeight; run unpacks the stored state in order.
 */
public class DeviceUtils$AjcClosure7 extends AroundClosure {
    public DeviceUtils$AjcClosure7(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return DeviceUtils.getContextServiceForWindow((Context) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
