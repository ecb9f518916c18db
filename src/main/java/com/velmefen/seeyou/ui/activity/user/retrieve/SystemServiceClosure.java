/*
 * Holds the owner activity, a Context, a service name and a join point for an around-advice on
 * Context.getSystemService(String). When run is called, it reads these from its stored array and
 * returns the result of RetrieveByNicknameActivity.getSystemServiceAround.
 */
package com.velmefen.seeyou.ui.activity.user.retrieve;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that proceeds with Context.getSystemService(String).
 */
public class SystemServiceClosure extends AroundClosure {
    public SystemServiceClosure(Object[] state){
        super(state);
    }

    public Object run(Object[] state){
        Object[] savedState = this.state;
        RetrieveByNicknameActivity owner = (RetrieveByNicknameActivity) savedState[0];
        Context context = (Context) savedState[1];
        String serviceName = (String) savedState[2];
        JoinPoint thisJoinPoint = (JoinPoint) savedState[3];
        return RetrieveByNicknameActivity.getSystemServiceAround(owner, context, serviceName, thisJoinPoint);
    }
}
