package com.oblatia.sdk.core;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Wraps the MAC lookup of getDeviceFingerprint; run unpacks the stored state in order.
 */
public class DeviceUtils$AjcClosure23 extends AroundClosure {
    public DeviceUtils$AjcClosure23(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return DeviceUtils.getDeviceInfoValueForMac((Context) state[0], (UniqueIdUtils.DEVICES_INFO) state[1], (JoinPoint) state[2]);
    }
}
