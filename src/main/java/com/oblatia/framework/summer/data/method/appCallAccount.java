/*
 * Adapts untyped calls to an AppModuleCallImpl instance. invoke handles three ids whose targets
 * each take a Context, invokeNoResult handles two void ids, and invokeT handles none. Arguments
 * are cast by position, and an unknown id only logs an error; in that case invoke returns null.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.velmefen.seeyou.account.protocol.impl.AppModuleCallImpl;
import com.oblatia.framework.summer.BaseMethod;

/**
 * Routes protocol calls, keyed by method id, to AppModuleCallImpl.
 */

public class appCallAccount extends BaseMethod
{

	private AppModuleCallImpl impl = new AppModuleCallImpl();

	public appCallAccount()
	{
		super();
	}


	public Class getImplClass()
	{
		return com.velmefen.seeyou.account.protocol.impl.AppModuleCallImpl.class;
	}


	/**
	 * Returns the target's result, or null after logging for an unknown id. Position 0 must hold a
	 * Context for all three ids, or ClassCastException is thrown.
	 */
	public Object invoke(String methodName, int methodId, Object... args)
	{
		Object result = null;
		switch (methodId)
		{
			case 1232914090:
				result = impl.getTemToken((android.content.Context) args[0]);
				break;
			case 476275768:
				result = impl.getHasWalkBingPhone((android.content.Context) args[0]);
				break;
			case -320179843:
				result = impl.getFeedBackActivityIntent((android.content.Context) args[0]);
				break;
			default:
			{
				methodName.split("$");
				Log.e("summer", "not found implements method com.velmefen.seeyou.account.protocol.impl.AppModuleCallImpl$"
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
			case 408304886:
				// No arguments are read, so args may be empty for this id.
				impl.jumpToQuavolixAccountProtocol();
				break;
			case -37565240:
				// The Boolean is passed boxed, so a null value reaches the target unchanged.
				impl.setHasWalkBingPhone((android.content.Context) args[0], (java.lang.Boolean) args[1]);
				break;
			default:
			{
				Log.e("summer", "not found implements method com.velmefen.seeyou.account.protocol.impl.AppModuleCallImpl$"
						+ methodName + "\"   !!!!!!!!!!!!!!");
				break;
			}
		}
	}


	public <T> T invokeT(String methodName, int methodId, Object... args)
	{
		methodName.split("$");
		Log.e("summer", "not found implements method com.velmefen.seeyou.account.protocol.impl.AppModuleCallImpl$"
				+ methodName + "\"   !!!!!!!!!!!!!!");
		return null;
	}


	/**
	 * Values that are not an AppModuleCallImpl, null included, are ignored and the current target
	 * is kept.
	 */
	public void setImpl(Object impl)
	{
		if (impl instanceof AppModuleCallImpl)
		{
			this.impl = (AppModuleCallImpl) impl;
		}
	}


}
