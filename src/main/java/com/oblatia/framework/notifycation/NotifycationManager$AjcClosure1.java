/*
 * Around-closure for the getSystemService call in NotifycationManager.deleteChannel: the state
 * array holds the manager, Context, service name and JoinPoint, and run passes them in that order
 * to fetchNotificationService.
 */
package com.oblatia.framework.notifycation;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NotifycationManager$AjcClosure1 extends AroundClosure {
    public NotifycationManager$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        return NotifycationManager.fetchNotificationService((NotifycationManager) state[0], (Context) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
