/*
 * Closure whose state array holds the helper, the context and the join point, in that order. Its
 * run method passes them to BaseHttpProtocolHelper.getChannelInfo.
 */
package com.oblatia.youzijie.http;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseHttpProtocolHelper$AjcClosure1 extends AroundClosure {
    public BaseHttpProtocolHelper$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return BaseHttpProtocolHelper.getChannelInfo((BaseHttpProtocolHelper) state[0], (Context) state[1], (JoinPoint) state[2]);
    }
}
