/*
 * AspectJ around-closure whose run unpacks manager, Call and JoinPoint from its state array, in
 * that order, and returns DLManager.executeRange's Response for each byte-range request.
 */
package com.oblatia.sdk.common.download.bizs;

import java.io.IOException;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DLManager$ExecuteRangeClosure extends AroundClosure {
	
	public DLManager$ExecuteRangeClosure(Object[] state) {
		super(state);
	}
	
	@Override
	public Object run(Object[] this_state) throws IOException {
		Object[] state = this.state;
		return DLManager.executeRange((DLManager) state[0], (Call) state[1],
				(JoinPoint) state[2]);
	}
}
