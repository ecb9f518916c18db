/*
 * Wraps WifiInfo.getBSSID for AspectJ around advice: run ignores its argument and forwards the
 * captured controller, WifiInfo and join point to getCurrentBssid.
 */
package com.oblatia.framework.wifi;

import android.net.wifi.WifiInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WifiStatController$AjcClosure3 extends AroundClosure{
    public WifiStatController$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return WifiStatController.getCurrentBssid((WifiStatController)state[0],(WifiInfo) state[1],(JoinPoint) state[2]);
    }
}
