/*
 * AspectJ around-closure whose run unpacks manager, Call and JoinPoint from its state array, in
 * that order, and returns DLManager.executeGet's Response for the 405 fallback GET.
 */
package com.oblatia.sdk.common.download.bizs;

import java.io.IOException;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DLManager$ExecuteGetClosure extends AroundClosure {
	
	public DLManager$ExecuteGetClosure(Object[] state) {
		super(state);
	}
	
	@Override
	public Object run(Object[] this_state) throws IOException {
		Object[] state = this.state;
		return DLManager.executeGet((DLManager) state[0], (Call) state[1],
				(JoinPoint) state[2]);
	}
}
