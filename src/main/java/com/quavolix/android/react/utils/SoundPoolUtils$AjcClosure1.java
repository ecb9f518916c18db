/*
 * An AspectJ around-closure that performs the intercepted getSystemService call. Its state holds
 * the SoundPoolUtils, the Context, the service name and the join point, in that order, and run
 * passes them to SoundPoolUtils.getSystemService.
 */
package com.quavolix.android.react.utils;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SoundPoolUtils$AjcClosure1 extends AroundClosure {
    public SoundPoolUtils$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The values come from the array given to the constructor; the args parameter is not read.
        Object[] state=this.state;
        SoundPoolUtils util=(SoundPoolUtils)state[0];
        Context context=(Context)state[1];
        String tmpStr=(String)state[2];
        JoinPoint tmpJion = (JoinPoint) state[3];
        Object result = SoundPoolUtils.getSystemService(util,context,tmpStr,tmpJion);

        return result;
    }
}
