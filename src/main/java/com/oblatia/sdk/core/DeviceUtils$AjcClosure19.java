package com.oblatia.sdk.core;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Wraps the telephony service lookup of getPhoneType; run unpacks the stored state in order.
 */
public class DeviceUtils$AjcClosure19 extends AroundClosure {
    public DeviceUtils$AjcClosure19(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return DeviceUtils.getContextServiceForPhone((Context) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
