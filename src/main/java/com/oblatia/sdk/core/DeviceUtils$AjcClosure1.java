/*
 * An AspectJ around-closure: run ignores its own args and calls DeviceUtils.getDeviceInfoValue
 * with the context, info kind and join point held in state slots 0 to 2.
 */
package com.oblatia.sdk.core;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceUtils$AjcClosure1 extends AroundClosure {
    public DeviceUtils$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return DeviceUtils.getDeviceInfoValue((Context) state[0], (UniqueIdUtils.DEVICES_INFO) state[1], (JoinPoint) state[2]);
    }
}
