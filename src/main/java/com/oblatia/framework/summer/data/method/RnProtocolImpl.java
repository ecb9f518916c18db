/*
 * Adapts untyped calls to the react services class that shares this adapter's simple name, which
 * is why that class is fully qualified everywhere here. invoke handles two value-returning ids and
 * invokeNoResult handles four void ids. invokeT and any unknown id log a not-found error, and
 * invoke then returns null.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;

/**
 * Routes protocol calls, keyed by method id, to the react services RnProtocolImpl.
 */

public class RnProtocolImpl extends BaseMethod
{

	/**
	 * Created together with the adapter and replaced only through setImpl.
	 */
	private com.quavolix.android.react.services.RnProtocolImpl impl = new com.quavolix.android.react.services.RnProtocolImpl();

	public RnProtocolImpl()
	{
		super();
	}


	public Class getImplClass()
	{
		return com.quavolix.android.react.services.RnProtocolImpl.class;
	}


	public Object invoke(String methodName, int methodId, Object... args)
	{
		Object result = null;
		switch (methodId)
		{
			case -1913141674:
				result = impl.getRnModuleName((android.app.Activity) args[0]);
				break;
			case 273059451:
				// The Integer cast does no unboxing, so a null argument reaches the target as
				// null.
				result = impl.getSkinColor((java.lang.Integer) args[0]);
				break;
			default:
			{
				methodName.split("$");
				Log.e("summer", "not found implements method com.quavolix.android.react.services.RnProtocolImpl$"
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
			case 2143270957:
				impl.skinInit();
				break;
			case 2091750129:
				impl.sendEvent((java.lang.String) args[0], (java.lang.String) args[1], (org.json.JSONObject) args[2]);
				break;
			case 68996301:
				// Arguments are read at fixed positions, so a caller that passes the listener
				// first gets a ClassCastException.
				impl.prefetch((java.lang.String) args[0], (com.oblatia.framework.ui.producer.AbstractProducer.ProducerListener) args[1]);
				break;
			case -1900002146:
				impl.jumpRn((java.lang.String) args[0], (org.json.JSONObject) args[1]);
				break;
			default:
			{
				Log.e("summer", "not found implements method com.quavolix.android.react.services.RnProtocolImpl$"
						+ methodName + "\"   !!!!!!!!!!!!!!");
				break;
			}
		}
	}


	public <T> T invokeT(String methodName, int methodId, Object... args)
	{
		methodName.split("$");
		Log.e("summer", "not found implements method com.quavolix.android.react.services.RnProtocolImpl$"
				+ methodName + "\"   !!!!!!!!!!!!!!");
		return null;
	}


	/**
	 * Keeps the current target unless the argument is an instance of the react services
	 * RnProtocolImpl; null is ignored.
	 */
	public void setImpl(Object impl)
	{
		if (impl instanceof com.quavolix.android.react.services.RnProtocolImpl)
		{
			this.impl = (com.quavolix.android.react.services.RnProtocolImpl) impl;
		}
	}


}
