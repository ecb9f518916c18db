package com.oblatia.sdk.core;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Wraps the window service lookup of isTablet; run unpacks the stored state in order.
 */
public class DeviceUtils$AjcClosure9 extends AroundClosure {
    public DeviceUtils$AjcClosure9(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return DeviceUtils.getContextService((Context) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
