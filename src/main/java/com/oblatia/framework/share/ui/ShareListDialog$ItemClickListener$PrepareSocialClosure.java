/*
 * Wraps the call to SocialService.prepare as an AspectJ around-closure. The state array holds the
 * listener, the service, the activity and the join point, in that order; run unpacks them by index
 * and forwards them to ShareListDialog$ItemClickListener.prepareSocial.
 */
package com.oblatia.framework.share.ui;

import android.app.Activity;

import com.oblatia.framework.share.SocialService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShareListDialog$ItemClickListener$PrepareSocialClosure extends AroundClosure {
    public ShareListDialog$ItemClickListener$PrepareSocialClosure(Object[] state) {
        super(state);
    }
    @Override
    public Object run(Object[] args) {
        ShareListDialog$ItemClickListener listener = (ShareListDialog$ItemClickListener)this.state[0];
        SocialService ss = (SocialService)this.state[1];
        Activity activity = (Activity)this.state[2];
        JoinPoint thisJoinPoint = (JoinPoint)this.state[3];
        return ShareListDialog$ItemClickListener.prepareSocial(listener, ss, activity, thisJoinPoint);
    }
}
