/*
 * AspectJ around-closure holding the context, service name and join point of vibratePattern's
 * getSystemService call; run performs it through VibratorUtil.getVibratorServiceForPattern.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VibratorUtil$AjcClosure3 extends AroundClosure {
    public VibratorUtil$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The state order context, name, join point must match the array vibratePattern builds;
        // the args parameter is not used.
        Object[] state = this.state;
        Context context = (Context)state[0];
        String arg = (String)state[1];
        JoinPoint joinPoint = (JoinPoint)state[2];
        Object result = VibratorUtil.getVibratorServiceForPattern(context, arg, joinPoint);
        return result;
    }
}
