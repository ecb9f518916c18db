/*
 * Wraps a deferred call to ApmProxyImpl.startAgentWithContext as an AspectJ around-closure, so
 * that advice can run the agent start itself.
 */
package com.oblatia.common.apm;

import android.content.Context;

import com.oblatia.common.apm.controller.ApmAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApmProxyImpl$AjcClosure1 extends AroundClosure {

    public ApmProxyImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] arg) {
        Object[] args = this.state;
        // The run argument is ignored. The values come from the state captured at construction,
        // which must hold the agent, the context and the join point in that order, as startApm
        // builds it.
        ApmProxyImpl.startAgentWithContext((ApmAgent) args[0], (Context) args[1], (JoinPoint) args[2]);
        return null;
    }
}
