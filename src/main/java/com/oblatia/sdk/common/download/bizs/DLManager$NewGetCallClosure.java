/*
 * AspectJ around-closure whose run unpacks manager, OkHttpClient, Request and JoinPoint from its
 * state array and returns the Call from DLManager.newGetCall for the 405 fallback GET.
 */
package com.oblatia.sdk.common.download.bizs;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DLManager$NewGetCallClosure extends AroundClosure {
	
	public DLManager$NewGetCallClosure(Object[] state) {
		super(state);
	}
	
	@Override
	public Object run(Object[] this_state) {
		Object[] state = this.state;
		return DLManager.newGetCall((DLManager) state[0], (OkHttpClient) state[1],
				(Request) state[2], (JoinPoint) state[3]);
	}
}
