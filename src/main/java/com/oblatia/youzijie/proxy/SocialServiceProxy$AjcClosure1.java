/*
 * AspectJ around-closure whose run unpacks the four-slot state array and forwards it to
 * SocialServiceProxy.prepareService.
 */
package com.oblatia.youzijie.proxy;

import android.app.Activity;

import com.oblatia.framework.share.SocialService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SocialServiceProxy$AjcClosure1 extends AroundClosure {
    public SocialServiceProxy$AjcClosure1(Object[] args) {
        super(args);
    }

    /**
     * Ignores the args passed in and reads the state captured at construction. The casts require
     * the order proxy, SocialService, Activity, JoinPoint.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return SocialServiceProxy.prepareService((SocialServiceProxy) state[0], (SocialService) state[1], (Activity) state[2], (JoinPoint) state[3]);
    }
}
