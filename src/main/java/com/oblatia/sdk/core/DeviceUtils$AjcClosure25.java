package com.oblatia.sdk.core;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Wraps the IMEI lookup of getDeviceFingerprint; run unpacks the stored state in order.
 */
public class DeviceUtils$AjcClosure25 extends AroundClosure {
    public DeviceUtils$AjcClosure25(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return DeviceUtils.getDeviceInfoValueForImeiFingerprint((Context) state[0], (UniqueIdUtils.DEVICES_INFO) state[1], (JoinPoint) state[2]);
    }
}
