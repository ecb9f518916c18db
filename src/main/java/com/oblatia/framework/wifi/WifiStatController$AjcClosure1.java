/*
 * Wraps the Context.getSystemService call for AspectJ around advice: run ignores its argument and
 * unpacks the captured state as controller, Context, service name and join point.
 */
package com.oblatia.framework.wifi;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WifiStatController$AjcClosure1 extends AroundClosure{
    public WifiStatController$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return WifiStatController.getSystemService((WifiStatController)state[0],(Context)state[1],(String)state[2],(JoinPoint) state[3]);
    }
}
