/*
 * Around-closure for the setLargeIcon call in NotifycationManager.buildNotification; run unpacks
 * the manager, Notification.Builder, Bitmap and JoinPoint from state, in that order, and returns
 * what applyLargeIcon returns, the builder.
 */
package com.oblatia.framework.notifycation;

import android.app.Notification;
import android.graphics.Bitmap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NotifycationManager$AjcClosure5 extends AroundClosure {
    public NotifycationManager$AjcClosure5(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        return NotifycationManager.applyLargeIcon((NotifycationManager) state[0], (Notification.Builder) state[1], (Bitmap) state[2], (JoinPoint) state[3]);
    }
}
