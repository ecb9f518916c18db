/*
 * Wraps a deferred ActivityManager.getRunningAppProcesses call as an AspectJ around-closure:
 * state[0] is the manager and state[1] its join point, and run ignores its args and passes the
 * stored pair to ProcessUtil.getRunningAppProcesses.
 */
package com.oblatia.framework.util;

import android.app.ActivityManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure for the advice around ActivityManager.getRunningAppProcesses in ProcessUtil.
 */
public class ProcessUtil$AjcClosure3 extends AroundClosure {
    public ProcessUtil$AjcClosure3(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return ProcessUtil.getRunningAppProcesses((ActivityManager) state[0], (JoinPoint) state[1]);
    }
}
