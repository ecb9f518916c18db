/*
 * An AspectJ around-closure: run ignores its own args and calls
 * DeviceUtils.activityInputMethodForHideView with the activity, service name and join point held
 * in state slots 0 to 2.
 */
package com.oblatia.sdk.core;

import android.app.Activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceUtils$AjcClosure13 extends AroundClosure {
    public DeviceUtils$AjcClosure13(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return DeviceUtils.activityInputMethodForHideView((Activity) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
