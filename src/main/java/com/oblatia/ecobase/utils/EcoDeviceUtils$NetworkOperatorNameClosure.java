/*
 * AspectJ around-closure for the network operator name read: run ignores its arguments and passes
 * the captured TelephonyManager at index 0 and join point at index 1 to
 * getNetworkOperatorNameCall.
 */
package com.oblatia.ecobase.utils;

import android.telephony.TelephonyManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EcoDeviceUtils$NetworkOperatorNameClosure
        extends AroundClosure {
    public EcoDeviceUtils$NetworkOperatorNameClosure
    (Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EcoDeviceUtils.getNetworkOperatorNameCall((TelephonyManager) state[
                0], (JoinPoint) state[1]);
    }
}
