/*
 * Adapts untyped calls to a SeeyouToAccountStubImpl instance. invoke handles four value-returning
 * ids, invokeNoResult handles four void ids, and invokeT handles none. Each argument is cast by
 * position to the target's parameter type, and an unknown id only logs an error.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.youzijie.protocol.SeeyouToAccountStubImpl;

/**
 * Routes protocol calls, keyed by method id, to SeeyouToAccountStubImpl.
 */

public class SeeyouToAccount extends BaseMethod
{

	private SeeyouToAccountStubImpl impl = new SeeyouToAccountStubImpl();

	public SeeyouToAccount()
	{
		super();
	}


	public Class getImplClass()
	{
		return com.oblatia.youzijie.protocol.SeeyouToAccountStubImpl.class;
	}


	/**
	 * Returns the target's result, or null after logging for an unknown id. Callers cannot tell
	 * that null apart from a null result of the target.
	 */
	public Object invoke(String methodName, int methodId, Object... args)
	{
		Object result = null;
		switch (methodId)
		{
			case 1631684074:
				result = impl.getIdentifyModelValue();
				break;
			case 2135343260:
				// Needs a String at position 0; a null there is passed on unchanged.
				result = impl.decrypt((java.lang.String) args[0]);
				break;
			case 114243701:
				result = impl.needUploadBaobaojiDBWhenFeedbackRecordIssue();
				break;
			case -1363040309:
				// A wrong type at position 0 throws ClassCastException before the target runs.
				result = impl.isShowToast((com.oblatia.sdk.common.http.HttpResult) args[0]);
				break;
			default:
			{
				methodName.split("$");
				Log.e("summer", "not found implements method com.oblatia.youzijie.protocol.SeeyouToAccountStubImpl$"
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
			case 1781404225:
				// The Integer and String arguments in these cases are cast without unboxing, so a
				// null value reaches the target.
				impl.setIdentifyModelValue((java.lang.Integer) args[0]);
				break;
			case -22710842:
				impl.handleTokenBuriedPoinBugly((java.lang.String) args[0]);
				break;
			case -417675809:
				impl.toFeedBackWebViewActivity((android.content.Context) args[0]);
				break;
			case -2121038670:
				impl.handleLoginOutBuriedPoinBugly((java.lang.Integer) args[0]);
				break;
			default:
			{
				Log.e("summer", "not found implements method com.oblatia.youzijie.protocol.SeeyouToAccountStubImpl$"
						+ methodName + "\"   !!!!!!!!!!!!!!");
				break;
			}
		}
	}


	public <T> T invokeT(String methodName, int methodId, Object... args)
	{
		methodName.split("$");
		Log.e("summer", "not found implements method com.oblatia.youzijie.protocol.SeeyouToAccountStubImpl$"
				+ methodName + "\"   !!!!!!!!!!!!!!");
		return null;
	}


	/**
	 * Anything that is not a SeeyouToAccountStubImpl, null included, is ignored.
	 */
	public void setImpl(Object impl)
	{
		if (impl instanceof SeeyouToAccountStubImpl)
		{
			this.impl = (SeeyouToAccountStubImpl) impl;
		}
	}


}
