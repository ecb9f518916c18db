/*
 * Adapts untyped calls to a FlutterProtoclImpl instance. invoke handles two no-argument getters
 * and invokeNoResult handles one five-argument call; invokeT matches no id. Unknown ids log a
 * not-found error, and invoke then returns null.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.youzijie.protocol.FlutterProtoclImpl;

/**
 * Routes protocol calls, keyed by method id, to FlutterProtoclImpl.
 */

public class flutter_protocol extends BaseMethod
{

	private FlutterProtoclImpl impl = new FlutterProtoclImpl();

	public flutter_protocol()
	{
		super();
	}


	public Class getImplClass()
	{
		return com.oblatia.youzijie.protocol.FlutterProtoclImpl.class;
	}


	/**
	 * Neither getter reads args, so the array may be empty for those ids; any other id returns
	 * null after logging.
	 */
	public Object invoke(String methodName, int methodId, Object... args)
	{
		Object result = null;
		switch (methodId)
		{
			case -1716967447:
				result = impl.getBabyBirthday();
				break;
			case -75324903:
				result = impl.getMode();
				break;
			default:
			{
				methodName.split("$");
				Log.e("summer", "not found implements method com.oblatia.youzijie.protocol.FlutterProtoclImpl$"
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
			case 1394331967:
				// Needs an Activity followed by four Strings. A shorter array throws
				// ArrayIndexOutOfBoundsException before the target runs.
				impl.addShortcutIcon((android.app.Activity) args[0], (java.lang.String) args[1], (java.lang.String) args[2], (java.lang.String) args[3], (java.lang.String) args[4]);
				break;
			default:
			{
				Log.e("summer", "not found implements method com.oblatia.youzijie.protocol.FlutterProtoclImpl$"
						+ methodName + "\"   !!!!!!!!!!!!!!");
				break;
			}
		}
	}


	/**
	 * Every call logs the not-found error and returns null.
	 */
	public <T> T invokeT(String methodName, int methodId, Object... args)
	{
		methodName.split("$");
		Log.e("summer", "not found implements method com.oblatia.youzijie.protocol.FlutterProtoclImpl$"
				+ methodName + "\"   !!!!!!!!!!!!!!");
		return null;
	}


	/**
	 * Keeps the current target unless the argument is a FlutterProtoclImpl; null is ignored.
	 */
	public void setImpl(Object impl)
	{
		if (impl instanceof FlutterProtoclImpl)
		{
			this.impl = (FlutterProtoclImpl) impl;
		}
	}


}
