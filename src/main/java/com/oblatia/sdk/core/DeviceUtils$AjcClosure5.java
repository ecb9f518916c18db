package com.oblatia.sdk.core;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Wraps the device info map lookup of getDeviceInfo; run unpacks the stored state in order.
 */
public class DeviceUtils$AjcClosure5 extends AroundClosure {
    public DeviceUtils$AjcClosure5(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return DeviceUtils.getDeviceInfoMap((Context) state[0], (JoinPoint) state[1]);
    }
}
