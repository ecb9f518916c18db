/*
 * Replays an intercepted WifiInfo.getRssi call for AspectJ around advice: the WifiInfo comes from
 * the captured state, and the int result is boxed because run returns Object.
 */
package com.oblatia.ecobase.utils;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * 读取信号强度的 切面 closure
 */
public class GetRssiClosure extends AroundClosure {
    public GetRssiClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        android.net.wifi.WifiInfo arg0 = (android.net.wifi.WifiInfo) state[0];
        return Conversions.intObject((arg0).getRssi());
    }
}
