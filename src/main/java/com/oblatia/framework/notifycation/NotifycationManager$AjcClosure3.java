/*
 * Around-closure for the getSystemService call in NotifycationManager.buildNotification; run
 * unpacks the manager, Context, service name and JoinPoint from state, in that order, and calls
 * fetchNotificationManager.
 */
package com.oblatia.framework.notifycation;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NotifycationManager$AjcClosure3 extends AroundClosure {
    public NotifycationManager$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        return NotifycationManager.fetchNotificationManager((NotifycationManager) state[0], (Context) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
