/*
 * AspectJ around closure for the SocialService.prepare call made in
 * RegisterPhoneActivity.onCreate.
 */
package com.velmefen.seeyou.ui.activity.user.register;

import android.app.Activity;

import com.oblatia.framework.share.SocialService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RegisterPhoneActivity$AjcClosure1 extends AroundClosure {
    public RegisterPhoneActivity$AjcClosure1(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        // The state array is read as activity, service, target and join point, the same order
        // onCreate builds it in.
        return RegisterPhoneActivity.prepareAroundBody((RegisterPhoneActivity) state[0], (SocialService) state[1],
                (Activity) state[2], (JoinPoint) state[3]);
    }
}
