/*
 * Holds the four arguments of one prepare call so an around advice can let it proceed. run casts
 * the saved values back in their fixed order and calls
 * TranscultShareActivity.prepareSocialService.
 */
package com.oblatia.framework.share.ui;

import android.app.Activity;

import com.oblatia.framework.share.SocialService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TranscultShareActivity$AjcClosure1 extends AroundClosure {
    public TranscultShareActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return TranscultShareActivity.prepareSocialService((TranscultShareActivity)state[0], (SocialService)state[1], (Activity)state[2], (JoinPoint)state[3]);
    }
}
