/*
 * AspectJ around-closure holding the context, service name and join point of vibrate2's
 * getSystemService call; run performs it through VibratorUtil.getVibratorService.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VibratorUtil$AjcClosure1 extends AroundClosure {
    public VibratorUtil$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The state order context, name, join point must match the array vibrate2 builds; the args
        // parameter is not used.
        Object[] state = this.state;
        Context context = (Context)state[0];
        String arg = (String)state[1];
        JoinPoint joinPoint = (JoinPoint)state[2];
        Object result = VibratorUtil.getVibratorService(context, arg, joinPoint);
        return result;
    }
}
