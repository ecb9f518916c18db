/*
 * Adapts untyped calls to an RNSummerImp instance. Each typed getter takes a String and a boxed
 * second argument whose type (Integer, Double, String, Float or Boolean) matches the getter. Only
 * invoke has cases; invokeNoResult and invokeT log a not-found error for every id. The target can
 * be swapped through setImpl.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.ui.rnskin.RNSummerImp;

/**
 * Routes protocol calls, keyed by method id, to RNSummerImp.
 */

public class QuavolixReactSkin extends BaseMethod
{

	private RNSummerImp impl = new RNSummerImp();

	public QuavolixReactSkin()
	{
		super();
	}


	public Class getImplClass()
	{
		return com.oblatia.framework.ui.rnskin.RNSummerImp.class;
	}


	/**
	 * Returns the getter's result, or null after logging when the id is unknown. A boxed argument
	 * of the wrong wrapper type, such as an Integer under the getDouble id, throws
	 * ClassCastException instead of being converted.
	 */
	public Object invoke(String methodName, int methodId, Object... args)
	{
		Object result = null;
		switch (methodId)
		{
			case -1628468165:
				result = impl.getInt((java.lang.String) args[0], (java.lang.Integer) args[1]);
				break;
			case -1593827309:
				result = impl.getDouble((java.lang.String) args[0], (java.lang.Double) args[1]);
				break;
			case -699087769:
				result = impl.getString((java.lang.String) args[0], (java.lang.String) args[1]);
				break;
			case 64952603:
				result = impl.getFloat((java.lang.String) args[0], (java.lang.Float) args[1]);
				break;
			case 1039818075:
				result = impl.getBoolean((java.lang.String) args[0], (java.lang.Boolean) args[1]);
				break;
			default:
			{
				methodName.split("$");
				Log.e("summer", "not found implements method com.oblatia.framework.ui.rnskin.RNSummerImp$"
						+ methodName + "\"   !!!!!!!!!!!!!!");
				break;
			}
		}
		return result;
	}


	/**
	 * The id is ignored and every call only logs the not-found error.
	 */
	public void invokeNoResult(String methodName, int methodId, Object... args)
	{
		Log.e("summer", "not found implements method com.oblatia.framework.ui.rnskin.RNSummerImp$"
				+ methodName + "\"   !!!!!!!!!!!!!!");
	}


	public <T> T invokeT(String methodName, int methodId, Object... args)
	{
		methodName.split("$");
		Log.e("summer", "not found implements method com.oblatia.framework.ui.rnskin.RNSummerImp$"
				+ methodName + "\"   !!!!!!!!!!!!!!");
		return null;
	}


	/**
	 * Values that are not an RNSummerImp, null included, leave the current target in place.
	 */
	public void setImpl(Object impl)
	{
		if (impl instanceof RNSummerImp)
		{
			this.impl = (RNSummerImp) impl;
		}
	}


}
