/*
 * Adapts untyped calls to a ZfbPayProtocolImp instance. Only invokeNoResult has a case, a single
 * three-argument call, so invoke and invokeT log a not-found error and return null for every id.
 * The target can be swapped through setImpl.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.eco.tae.proxy.ZfbPayProtocolImp;
import com.oblatia.framework.summer.BaseMethod;

/**
 * Routes protocol calls, keyed by method id, to ZfbPayProtocolImp.
 */

public class ZfbPayProtocol extends BaseMethod
{

	private com.oblatia.eco.tae.proxy.ZfbPayProtocolImp impl = new com.oblatia.eco.tae.proxy.ZfbPayProtocolImp();

	public ZfbPayProtocol()
	{
		super();
	}


	public Class getImplClass()
	{
		return com.oblatia.eco.tae.proxy.ZfbPayProtocolImp.class;
	}


	/**
	 * The switch has no case, so every id logs and the method returns null.
	 */
	public Object invoke(String methodName, int methodId, Object... args)
	{
		Object result = null;
		switch (methodId)
		{
			default:
			{
				methodName.split("$");
				Log.e("summer", "not found implements method com.oblatia.eco.tae.proxy.ZfbPayProtocolImp$"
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
			case 1533427551:
				// Expects an Activity, a SubmitOrderModel and an OnPayListener, in that order.
				// Fewer than three arguments throws ArrayIndexOutOfBoundsException, and a wrong
				// type throws ClassCastException.
				impl.handleZfb((android.app.Activity) args[0], (com.oblatia.framework.ui.pay.SubmitOrderModel) args[1], (com.oblatia.framework.ui.pay.OnPayListener) args[2]);
				break;
			default:
			{
				Log.e("summer", "not found implements method com.oblatia.eco.tae.proxy.ZfbPayProtocolImp$"
						+ methodName + "\"   !!!!!!!!!!!!!!");
				break;
			}
		}
	}


	public <T> T invokeT(String methodName, int methodId, Object... args)
	{
		methodName.split("$");
		Log.e("summer", "not found implements method com.oblatia.eco.tae.proxy.ZfbPayProtocolImp$"
				+ methodName + "\"   !!!!!!!!!!!!!!");
		return null;
	}


	/**
	 * Values that are not a ZfbPayProtocolImp, null included, are ignored.
	 */
	public void setImpl(Object impl)
	{
		if (impl instanceof ZfbPayProtocolImp)
		{
			this.impl = (ZfbPayProtocolImp) impl;
		}
	}


}
