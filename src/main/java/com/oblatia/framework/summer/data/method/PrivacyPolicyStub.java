/*
 * Adapts untyped calls to the protocol-package class that has the same simple name as this
 * adapter. Because the simple names would clash, that class is referenced by its full name. Only
 * invoke has a case; invokeNoResult and invokeT log a not-found error for every id.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;

/**
 * Routes protocol calls, keyed by method id, to the protocol PrivacyPolicyStub.
 */

public class PrivacyPolicyStub extends BaseMethod
{

	private com.oblatia.youzijie.protocol.PrivacyPolicyStub impl = new com.oblatia.youzijie.protocol.PrivacyPolicyStub();

	public PrivacyPolicyStub()
	{
		super();
	}


	public Class getImplClass()
	{
		return com.oblatia.youzijie.protocol.PrivacyPolicyStub.class;
	}


	/**
	 * Returns the target's result for the one known id; any other id logs and returns null.
	 */
	public Object invoke(String methodName, int methodId, Object... args)
	{
		Object result = null;
		switch (methodId)
		{
			case 968327037:
				result = impl.isAcceptFirstStartApp();
				break;
			default:
			{
				methodName.split("$");
				Log.e("summer", "not found implements method com.oblatia.youzijie.protocol.PrivacyPolicyStub$"
						+ methodName + "\"   !!!!!!!!!!!!!!");
				break;
			}
		}
		return result;
	}


	/**
	 * There is no switch here, so the id is ignored and every call only logs.
	 */
	public void invokeNoResult(String methodName, int methodId, Object... args)
	{
		Log.e("summer", "not found implements method com.oblatia.youzijie.protocol.PrivacyPolicyStub$"
				+ methodName + "\"   !!!!!!!!!!!!!!");
	}


	public <T> T invokeT(String methodName, int methodId, Object... args)
	{
		methodName.split("$");
		Log.e("summer", "not found implements method com.oblatia.youzijie.protocol.PrivacyPolicyStub$"
				+ methodName + "\"   !!!!!!!!!!!!!!");
		return null;
	}


	/**
	 * Keeps the current target unless the argument is an instance of the protocol class; null is
	 * ignored.
	 */
	public void setImpl(Object impl)
	{
		if (impl instanceof com.oblatia.youzijie.protocol.PrivacyPolicyStub)
		{
			this.impl = (com.oblatia.youzijie.protocol.PrivacyPolicyStub) impl;
		}
	}


}
