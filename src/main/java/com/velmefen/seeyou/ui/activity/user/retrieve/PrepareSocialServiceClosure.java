/*
 * Holds the owner activity, the SocialService, the Activity argument and the join point for an
 * around-advice on SocialService.prepare(Activity). When run is called, it reads these from its
 * stored array, ignores its own argument, and returns the result of
 * RetrieveByNicknameActivity.prepareSocialService.
 */
package com.velmefen.seeyou.ui.activity.user.retrieve;

import android.app.Activity;

import com.oblatia.framework.share.SocialService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that proceeds with SocialService.prepare(Activity).
 */
public class PrepareSocialServiceClosure extends AroundClosure {
    public PrepareSocialServiceClosure(Object[] state){
        super(state);
    }

    public Object run(Object[] state){
        Object[] savedState = this.state;
        // The slots must keep the order that init builds them in: owner, service, activity, then
        // join point.
        RetrieveByNicknameActivity owner = (RetrieveByNicknameActivity) savedState[0];
        SocialService instance = (SocialService) savedState[1];
        Activity activity = (Activity) savedState[2];
        JoinPoint thisJoinPoint = (JoinPoint) savedState[3];
        return RetrieveByNicknameActivity.prepareSocialService(owner, instance, activity, thisJoinPoint);
    }
}
