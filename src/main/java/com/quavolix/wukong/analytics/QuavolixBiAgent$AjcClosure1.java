/*
 * Holds the arguments for a Context.getSystemService call, so that the AspectjUtil aspect's
 * location advice can run the call through run() and receive its result.
 */
package com.quavolix.wukong.analytics;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class QuavolixBiAgent$AjcClosure1 extends AroundClosure {
    public QuavolixBiAgent$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // State indices must match the array built in QuavolixBiAgent.init.
        Object[] closureState = this.state;
        return QuavolixBiAgent.callGetSystemService((Context) closureState[0], (String) closureState[1], (JoinPoint) closureState[2]);
    }
}
