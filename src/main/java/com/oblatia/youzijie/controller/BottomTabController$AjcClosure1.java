/*
 * Wraps a getSystemService call as an AspectJ around-closure. The state array holds the
 * controller, activity, service name and join point in that order, and run unpacks them for
 * BottomTabController.getSystemServiceCall.
 */
package com.oblatia.youzijie.controller;

import android.support.v4.app.FragmentActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BottomTabController$AjcClosure1 extends AroundClosure {
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BottomTabController controller = (BottomTabController) state[0];
        FragmentActivity activity = (FragmentActivity) state[1];
        String serviceName = (String) state[2];
        return BottomTabController.getSystemServiceCall(controller, activity, serviceName, (JoinPoint) state[3]);
    }

    public BottomTabController$AjcClosure1(Object[] args) {
        super(args);
    }
}
