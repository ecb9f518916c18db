/*
 * Around-closure that lets an AspectJ around advice carry out the wrapped WifiInfo.getSSID call,
 * passing the stored WifiInfo and join point to QaTestController.readSsid.
 */
package com.oblatia.framework.test;

import android.net.wifi.WifiInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class QaTestController$AjcClosure3 extends AroundClosure {
    public QaTestController$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        return QaTestController.readSsid((WifiInfo) this.state[0], (JoinPoint) this.state[1]);
    }
}
