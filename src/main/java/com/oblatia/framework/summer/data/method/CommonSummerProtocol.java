/*
 * Bridges integer-id calls to a CommonSummerImpl held in impl: one getter goes through invoke, and
 * two void handlers go through invokeNoResult. Both handlers take a Context, a JSONObject and a
 * Boolean flag, and one of them also takes a String. Any id not listed, and every call to invokeT,
 * goes to the shared fallback of an error log tagged "summer" with the method name appended.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;

public class CommonSummerProtocol extends BaseMethod {
	private com.oblatia.framework.ui.protocol.CommonSummerImpl impl = new com.oblatia.framework.ui.protocol.CommonSummerImpl();

	@Override
	public Class getImplClass() {
		return com.oblatia.framework.ui.protocol.CommonSummerImpl.class;
	}

	@Override
	public Object invoke(String methodName, int methodId, Object... args) {
		switch (methodId) {
			case -1069588148: 	// getConvertStringAutoLinkColor
				return impl.getConvertStringAutoLinkColor();
			default:
				// 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
				methodName.split("$");
				Log.e("summer", "not found implements method "
						+ "com.oblatia.framework.ui.protocol.CommonSummerImpl$"
						+ methodName
						+ "\"" + "   !!!!!!!!!!!!!!");
				return null;
		}
	}

	@Override
	public void invokeNoResult(String methodName, int methodId, Object... args) {
		switch (methodId) {
			case -49679605: 	// handleWebViewCache
				// The argument order is Context, JSONObject, Boolean. The Boolean is cast as a
				// wrapper, so the cast itself accepts a null in args[2].
				impl.handleWebViewCache((android.content.Context)args[0], (org.json.JSONObject)args[1], (java.lang.Boolean)args[2]);
				break;
			case 48211383:    // handleH5ResourcesDoor
				// Here the String sits at args[1], shifting the JSONObject and Boolean to args[2]
				// and args[3]; a caller reusing the handleWebViewCache layout would hit a
				// ClassCastException.
				impl.handleH5ResourcesDoor((android.content.Context)args[0], (java.lang.String)args[1], (org.json.JSONObject)args[2], (java.lang.Boolean)args[3]);
				break;
			default:
				// 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
				Log.e("summer", "not found implements method "
						+ "com.oblatia.framework.ui.protocol.CommonSummerImpl$"
						+ methodName
						+ "\"" + "   !!!!!!!!!!!!!!");
				break;
		}
	}

	@Override
	public <T> T invokeT(String methodName, int methodId, Object... args){
		// 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
		methodName.split("$");
		Log.e("summer", "not found implements method "
				+ "com.oblatia.framework.ui.protocol.CommonSummerImpl$"
				+ methodName
				+ "\"" + "   !!!!!!!!!!!!!!");
		return null;
	}


	@Override
	public void setImpl(Object _impl) {
		if (_impl instanceof com.oblatia.framework.ui.protocol.CommonSummerImpl) {
			this.impl = (com.oblatia.framework.ui.protocol.CommonSummerImpl)_impl;
		}
	}
}
