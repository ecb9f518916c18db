/*
 * Routes integer-keyed calls to a youzijie AccountLoginStub instance held in impl: invoke handles
 * two value-returning methods, invokeNoResult five void ones, and invokeT none. Arguments arrive
 * as an Object array and are cast by position to the target's parameter types, so a caller must
 * pass them in that order and type. Unknown ids only produce a Log.e entry under the tag "summer".
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;

import java.util.HashMap;

public class AccountLoginStub extends BaseMethod {
	private com.oblatia.youzijie.protocol.AccountLoginStub impl = new com.oblatia.youzijie.protocol.AccountLoginStub();

	@Override
	public Class getImplClass() {
		return com.oblatia.youzijie.protocol.AccountLoginStub.class;
	}

	@Override
	public Object invoke(String methodName, int methodId, Object... args) {
		switch (methodId) {
			case -2024276643: 	// getLoginCaseType
				return impl.getLoginCaseType();
			case -1899719607: 	// getSocketVirtualToken
				// args[0] must be a Long; any other boxed number, such as an Integer, throws
				// ClassCastException here rather than being widened.
				return impl.getSocketVirtualToken((Long)args[0]);
			default:
				// 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
				methodName.split("$");
				Log.e("summer", "not found implements method "
						+ "com.oblatia.youzijie.protocol.AccountLoginStub$"
						+ methodName
						+ "\"" + "   !!!!!!!!!!!!!!");
				return null;
		}
	}

	@Override
	public void invokeNoResult(String methodName, int methodId, Object... args) {
		switch (methodId) {
			case -1486293829:
				impl.syncAntenatalCare((android.content.Context)args[0]);
				break;
			case 1113830630:  // onLoginSuccess
				// Both trailing arguments are cast to Integer, so args needs at least three
				// entries; a shorter array throws ArrayIndexOutOfBoundsException.
				impl.onLoginSuccess((android.content.Context)args[0], (java.lang.Integer)args[1], (java.lang.Integer)args[2]);
				break;
			case 778618878:
				impl.bindVipIcon((android.content.Context)args[0], (com.oblatia.framework.ui.views.RoundedImageView)args[1]);
				break;
			case 681978774:
				impl.requestUserIdVirtual();
				break;
			case 969359811:

				// The map is cast to a raw HashMap, so its key and value types are not checked
				// here.
				impl.postABTestCustomEvent((String)args[0], (HashMap)args[1]);
				break;
			default:
				// 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
				Log.e("summer", "not found implements method "
						+ "com.oblatia.youzijie.protocol.AccountLoginStub$"
						+ methodName
						+ "\"" + "   !!!!!!!!!!!!!!");
				break;
		}
	}

	@Override
	public <T> T invokeT(String methodName, int methodId, Object... args) {
		// 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
		methodName.split("$");
		Log.e("summer", "not found implements method "
				+ "com.oblatia.youzijie.protocol.AccountLoginStub$"
				+ methodName
				+ "\"" + "   !!!!!!!!!!!!!!");
		return null;
	}

	@Override
	public void setImpl(Object _impl) {
		if (_impl instanceof com.oblatia.youzijie.protocol.AccountLoginStub) {
			this.impl = (com.oblatia.youzijie.protocol.AccountLoginStub)_impl;
		}
	}
}
