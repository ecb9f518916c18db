/*
 * AspectJ around-closure for the SIM operator read: run ignores its arguments and passes the
 * captured TelephonyManager at index 0 and join point at index 1 to getSimOperatorCall.
 */
package com.oblatia.ecobase.utils;

import android.telephony.TelephonyManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EcoDeviceUtils$SimOperatorClosure extends AroundClosure {
    public EcoDeviceUtils$SimOperatorClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EcoDeviceUtils.getSimOperatorCall((TelephonyManager) state[0], (JoinPoint) state[1]);
    }
}
