package com.oblatia.sdk.core;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Wraps the imei lookup of getImei; run unpacks the stored state in order.
 */
public class DeviceUtils$AjcClosure3 extends AroundClosure {
    public DeviceUtils$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return DeviceUtils.getDeviceInfoValueForImei((Context) state[0], (UniqueIdUtils.DEVICES_INFO) state[1], (JoinPoint) state[2]);
    }
}
