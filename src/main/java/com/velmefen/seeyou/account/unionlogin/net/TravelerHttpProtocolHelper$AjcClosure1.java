/*
 * Holds the context and join point as AspectJ around-closure state, so the advice can proceed into
 * TravelerHttpProtocolHelper.getChannelCode with them.
 */
package com.velmefen.seeyou.account.unionlogin.net;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TravelerHttpProtocolHelper$AjcClosure1 extends AroundClosure {
	public TravelerHttpProtocolHelper$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		return TravelerHttpProtocolHelper.getChannelCode((Context) state[0], (JoinPoint) state[1]);
	}
}
