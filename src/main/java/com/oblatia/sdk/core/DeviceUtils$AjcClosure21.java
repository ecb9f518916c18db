package com.oblatia.sdk.core;

import android.telephony.TelephonyManager;
import org.aspectj.runtime.internal.Conversions;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Wraps the getPhoneType call of getPhoneType; run unpacks the stored state in order.
 */
public class DeviceUtils$AjcClosure21 extends AroundClosure {
    public DeviceUtils$AjcClosure21(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.intObject(DeviceUtils.getPhoneTypeAdvice((TelephonyManager) state[0], (JoinPoint) state[1]));
    }
}
