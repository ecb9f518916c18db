/*
 * An AroundClosure whose run ignores its argument and unpacks the state array given to its
 * constructor. It reads the protocol, context, URL and join point in the order GAHttpBizProtocol
 * builds them, then returns the result of proceedStatInfo.
 */
package com.oblatia.framework.statistics;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StatInfoClosure extends AroundClosure {
    public StatInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GAHttpBizProtocol gAHttpBizProtocol = (GAHttpBizProtocol) state[0];
        Context context = (Context) state[1];
        String str = (String) state[2];
        return GAHttpBizProtocol.proceedStatInfo(gAHttpBizProtocol, context, str, (JoinPoint) state[3]);
    }
}
