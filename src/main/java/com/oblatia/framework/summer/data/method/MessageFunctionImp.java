/*
 * Adapts an untyped call, made of a method name, an integer id and an argument array, into a typed
 * call on a MessageFunction instance. invoke handles the ids whose target returns a value,
 * invokeNoResult handles those that return nothing, and invokeT matches no id. In each of them, an
 * id with no case only logs an error that names the method. Arguments are read by position and
 * cast to the chosen target's parameter types, so callers must pass them in the target's order.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.message.summer.MessageFunction;

/**
 * Routes protocol calls, keyed by method id, to MessageFunction.
 */

public class MessageFunctionImp extends BaseMethod
{

	/**
	 * Receives every dispatched call. It is built here, so calls work before setImpl runs, and
	 * only setImpl replaces it.
	 */
	private MessageFunction impl = new MessageFunction();

	public MessageFunctionImp()
	{
		super();
	}


	public Class getImplClass()
	{
		return com.oblatia.message.summer.MessageFunction.class;
	}


	/**
	 * Returns the target's result for the two value-returning ids, or null after logging when the
	 * id is unknown. A caller cannot tell that null apart from a null result of the target itself.
	 */
	public Object invoke(String methodName, int methodId, Object... args)
	{
		Object result = null;
		switch (methodId)
		{
			case -165053414:
				result = impl.getPushJumpIntent();
				break;
			case 1656517063:
				// A wrong type at any position throws ClassCastException, and fewer than three
				// arguments throws ArrayIndexOutOfBoundsException, before the target runs.
				result = impl.getVirtualUserToken((java.lang.String) args[0], (java.lang.String) args[1], (java.lang.Long) args[2]);
				break;
			default:
			{
				methodName.split("$");
				Log.e("summer", "not found implements method com.oblatia.message.summer.MessageFunction$"
						+ methodName + "\"   !!!!!!!!!!!!!!");
				break;
			}
		}
		return result;
	}


	/**
	 * Dispatches the same way as invoke, for targets that return nothing. Overloads that share a
	 * name, such as init and queryMessageUnreadByType, get separate ids, so the id picks the
	 * overload.
	 */
	public void invokeNoResult(String methodName, int methodId, Object... args)
	{
		switch (methodId)
		{
			case -1505229063:
				impl.showMessageActivity((android.content.Context) args[0], (android.os.Bundle) args[1]);
				break;
			case 80534788:
				impl.removePeerDataCallBack((com.oblatia.message.listener.SocketMsgCallBack) args[0]);
				break;
			case 174861371:
				impl.startInWelcome();
				break;
			case 432991227:
				// This case expects an Integer, while id 841503069 expects an int[]. The id
				// decides which overload runs, not the runtime type of the argument.
				impl.queryMessageUnreadByType((java.lang.Integer) args[0], (com.oblatia.app.common.callback.CommomCallBack) args[1]);
				break;
			case 525913531:
				impl.init((android.os.Bundle) args[0], (com.oblatia.app.common.callback.CommomCallBack) args[1], (com.oblatia.app.common.callback.CommomCallBack) args[2]);
				break;
			case 578922585:
				impl.switchAccount();
				break;
			case 651863193:
				impl.init((android.os.Bundle) args[0]);
				break;
			case 676549467:
				impl.login((java.lang.Long) args[0], (java.lang.Boolean) args[1]);
				break;
			case 841503069:
				impl.queryMessageUnreadByType((int[]) args[0], (com.oblatia.app.common.callback.CommomCallBack) args[1]);
				break;
			case 1533368417:
				impl.addPeerDataCallBack((com.oblatia.message.listener.SocketMsgCallBack) args[0]);
				break;
			case 1811191285:
				impl.insertMessage((java.util.List) args[0], (java.lang.Boolean) args[1]);
				break;
			case 1889531593:
				impl.addRegCallback((com.oblatia.app.common.callback.CommomCallBack) args[0]);
				break;
			case 1995843710:
				impl.registerSocketStatusCallBack((com.oblatia.app.common.callback.CommomCallBack) args[0]);
				break;
			case -1579795437:
				impl.removeReceiverDataCallBack((com.oblatia.app.common.callback.CommomCallBack) args[0]);
				break;
			case -1227374352:
				impl.addReceiverDataCallBack((com.oblatia.app.common.callback.CommomCallBack) args[0]);
				break;
			case -987451826:
				impl.removeSocketLoginCallBack((com.oblatia.framework.ui.common.Callback2) args[0]);
				break;
			case -139649410:
				impl.reportMessageClicked((android.content.Context) args[0], (java.lang.String) args[1]);
				break;
			case -2022810389:
				impl.addSocketLoginCallBack((com.oblatia.framework.ui.common.Callback2) args[0]);
				break;
			case -1097329270:
				impl.logout();
				break;
			case -1052762539:
				impl.saveSynData();
				break;
			case -1858762178:
				impl.unsetAlias((android.content.Context) args[0], (java.lang.String) args[1], (java.lang.String) args[2]);
				break;
			case -663822923:
				impl.updateAllMessageUserId((java.lang.Long) args[0], (java.lang.Long) args[1]);
				break;
			case -597330492:
				impl.getUnreadMsgCount((com.oblatia.app.common.callback.CommomCallBack) args[0]);
				break;
			case -1293323670:
				impl.setNewUserPushEnable((java.lang.Boolean) args[0]);
				break;
			default:
			{
				Log.e("summer", "not found implements method com.oblatia.message.summer.MessageFunction$"
						+ methodName + "\"   !!!!!!!!!!!!!!");
				break;
			}
		}
	}


	/**
	 * No id is handled here: each call logs the not-found error and returns null.
	 */
	public <T> T invokeT(String methodName, int methodId, Object... args)
	{
		methodName.split("$");
		Log.e("summer", "not found implements method com.oblatia.message.summer.MessageFunction$"
				+ methodName + "\"   !!!!!!!!!!!!!!");
		return null;
	}


	/**
	 * Ignores any argument that is not a MessageFunction, null included, and keeps the current
	 * target.
	 */
	public void setImpl(Object impl)
	{
		if (impl instanceof MessageFunction)
		{
			this.impl = (MessageFunction) impl;
		}
	}


}
