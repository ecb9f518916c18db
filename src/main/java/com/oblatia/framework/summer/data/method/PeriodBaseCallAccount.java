/*
 * Adapts untyped calls (a name, an integer id and arguments) to a PeriodBaseCallImpl instance.
 * Only invokeNoResult has a case, so invoke and invokeT log a not-found error and return null for
 * every id. The target is built together with the adapter and can be swapped through setImpl.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.velmefen.seeyou.account.protocol.impl.PeriodBaseCallImpl;
import com.oblatia.framework.summer.BaseMethod;

/**
 * Routes protocol calls, keyed by method id, to PeriodBaseCallImpl.
 */

public class PeriodBaseCallAccount extends BaseMethod
{

	private PeriodBaseCallImpl impl = new PeriodBaseCallImpl();

	public PeriodBaseCallAccount()
	{
		super();
	}


	public Class getImplClass()
	{
		return com.velmefen.seeyou.account.protocol.impl.PeriodBaseCallImpl.class;
	}


	/**
	 * The switch has no case, so every id falls to the default, logs, and the method returns null.
	 */
	public Object invoke(String methodName, int methodId, Object... args)
	{
		Object result = null;
		switch (methodId)
		{
			default:
			{
				methodName.split("$");
				Log.e("summer", "not found implements method com.velmefen.seeyou.account.protocol.impl.PeriodBaseCallImpl$"
						+ methodName + "\"   !!!!!!!!!!!!!!");
				break;
			}
		}
		return result;
	}


	public void invokeNoResult(String methodName, int methodId, Object... args)
	{
		switch (methodId)
		{
			// The target takes no arguments, so args is never read and may be empty for this id.
			case 1123660077:
				impl.syncUserConfig2Server();
				break;
			default:
			{
				Log.e("summer", "not found implements method com.velmefen.seeyou.account.protocol.impl.PeriodBaseCallImpl$"
						+ methodName + "\"   !!!!!!!!!!!!!!");
				break;
			}
		}
	}


	public <T> T invokeT(String methodName, int methodId, Object... args)
	{
		methodName.split("$");
		Log.e("summer", "not found implements method com.velmefen.seeyou.account.protocol.impl.PeriodBaseCallImpl$"
				+ methodName + "\"   !!!!!!!!!!!!!!");
		return null;
	}


	/**
	 * Values that are not a PeriodBaseCallImpl, null included, are ignored and the current target
	 * is kept.
	 */
	public void setImpl(Object impl)
	{
		if (impl instanceof PeriodBaseCallImpl)
		{
			this.impl = (PeriodBaseCallImpl) impl;
		}
	}


}
