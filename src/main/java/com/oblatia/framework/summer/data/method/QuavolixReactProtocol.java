/*
 * Adapts untyped calls (a name, an integer id and arguments) to a QuavolixReactProtocolImp
 * instance. invoke covers the link check and three getRNIntent overloads, invokeNoResult covers
 * link handling and preload, and invokeT matches no id. Each argument is taken by position and
 * cast to the target's parameter type. An unknown id only logs an error.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.quavolix.android.react.services.QuavolixReactProtocolImp;
import com.oblatia.framework.summer.BaseMethod;

/**
 * Routes protocol calls, keyed by method id, to QuavolixReactProtocolImp.
 */

public class QuavolixReactProtocol extends BaseMethod
{

	/**
	 * Built together with the adapter, so calls work without setImpl ever being called.
	 */
	private QuavolixReactProtocolImp impl = new QuavolixReactProtocolImp();

	public QuavolixReactProtocol()
	{
		super();
	}


	public Class getImplClass()
	{
		return com.quavolix.android.react.services.QuavolixReactProtocolImp.class;
	}


	public Object invoke(String methodName, int methodId, Object... args)
	{
		Object result = null;
		switch (methodId)
		{
			case 1174064962:
				result = impl.checkReactLinks((java.lang.String) args[0], (java.lang.String) args[1]);
				break;
			// The three getRNIntent overloads are told apart only by id. The argument array must
			// be at least as long as the chosen overload needs: 3, 12 or 10 elements.
			case 156092453:
				result = impl.getRNIntent((android.content.Context) args[0], (java.lang.String) args[1], (java.lang.String) args[2]);
				break;
			case -1212339604:
				// Positions 6 and 7 are unboxed with booleanValue(), so a null there throws
				// NullPointerException and a non-Boolean throws ClassCastException. A null String
				// at the other positions passes through to the target unchanged.
				result = impl.getRNIntent((android.content.Context) args[0], (java.lang.String) args[1], (java.lang.String) args[2], (java.lang.String) args[3], (java.lang.String) args[4], (java.lang.String) args[5], ((Boolean) args[6]).booleanValue(), ((Boolean) args[7]).booleanValue(), (java.lang.String) args[8], (java.lang.String) args[9], (java.lang.String) args[10], (java.lang.String) args[11]);
				break;
			case -1371080116:
				// Has the same layout as the twelve-argument case minus its last two Strings, so
				// only args[0] through args[9] are read.
				result = impl.getRNIntent((android.content.Context) args[0], (java.lang.String) args[1], (java.lang.String) args[2], (java.lang.String) args[3], (java.lang.String) args[4], (java.lang.String) args[5], ((Boolean) args[6]).booleanValue(), ((Boolean) args[7]).booleanValue(), (java.lang.String) args[8], (java.lang.String) args[9]);
				break;
			default:
			{
				methodName.split("$");
				Log.e("summer", "not found implements method com.quavolix.android.react.services.QuavolixReactProtocolImp$"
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
			case 1174591883:
				// The Boolean is passed boxed, unlike the getRNIntent flags, so this adapter does
				// no unboxing for this id.
				impl.handleReactLinks((java.lang.String) args[0], (java.lang.Boolean) args[1]);
				break;
			case 891224293:
				impl.handleRNPreload((java.lang.String) args[0], (java.lang.String) args[1]);
				break;
			default:
			{
				Log.e("summer", "not found implements method com.quavolix.android.react.services.QuavolixReactProtocolImp$"
						+ methodName + "\"   !!!!!!!!!!!!!!");
				break;
			}
		}
	}


	/**
	 * No id is handled here: each call logs and returns null.
	 */
	public <T> T invokeT(String methodName, int methodId, Object... args)
	{
		methodName.split("$");
		Log.e("summer", "not found implements method com.quavolix.android.react.services.QuavolixReactProtocolImp$"
				+ methodName + "\"   !!!!!!!!!!!!!!");
		return null;
	}


	public void setImpl(Object impl)
	{
		// Anything that is not a QuavolixReactProtocolImp, null included, is ignored and the
		// current impl is kept.
		if (impl instanceof QuavolixReactProtocolImp)
		{
			this.impl = (QuavolixReactProtocolImp) impl;
		}
	}


}
