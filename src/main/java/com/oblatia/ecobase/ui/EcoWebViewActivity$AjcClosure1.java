/*
 * Wraps the getSystemService call made in EcoWebViewActivity.onResume as an AspectJ
 * around-closure: run unpacks the four saved state slots and forwards them to
 * callGetSystemService.
 */
package com.oblatia.ecobase.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EcoWebViewActivity$AjcClosure1 extends AroundClosure {
    public EcoWebViewActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slot order must match the array built in onResume: the activity twice, the service
        // name, then the JoinPoint.
        return EcoWebViewActivity.callGetSystemService((EcoWebViewActivity) state[0], (EcoWebViewActivity) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
