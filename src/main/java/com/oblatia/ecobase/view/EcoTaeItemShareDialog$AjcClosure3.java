/*
 * Around-closure for the QQ check: its state array holds the dialog, SocialService, Activity and
 * JoinPoint, and run forwards them to the dialog's static prepareQqService.
 */
package com.oblatia.ecobase.view;

import android.app.Activity;

import com.oblatia.framework.share.SocialService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EcoTaeItemShareDialog$AjcClosure3
        extends AroundClosure
{
    public EcoTaeItemShareDialog$AjcClosure3(Object[] paramArrayOfObject)
    {
        super(paramArrayOfObject);
    }

    public Object run(Object[] paramArrayOfObject)
    {
        // The argument is replaced by the captured state, so the four values stored at
        // construction, in this order, are what reach the helper.
        paramArrayOfObject = this.state;
        return EcoTaeItemShareDialog.prepareQqService((EcoTaeItemShareDialog)paramArrayOfObject[0], (SocialService)paramArrayOfObject[1], (Activity)paramArrayOfObject[2], (JoinPoint)paramArrayOfObject[3]);
    }
}
