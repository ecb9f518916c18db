/*
 * Forwards registration and removal of a Callback2 share callback to an OtherModuleCallShareModule
 * instance, selected by integer id in invokeNoResult. invoke and invokeT have no cases: they log
 * the method name and return null for every call.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.app.common.share.protocol.OtherModuleCallShareModule;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.ui.common.Callback2;

public class CallShareModuleStub extends BaseMethod {
	private OtherModuleCallShareModule impl = new OtherModuleCallShareModule();

	@Override
	public Class getImplClass() {
		return OtherModuleCallShareModule.class;
	}

	@Override
	public Object invoke(String methodName, int methodId, Object... args) {
		// 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
		methodName.split("$");
		Log.e("summer", "not found implements method "
				+ "com.oblatia.app.common.share.protocol.OtherModuleCallShareModule$"
				+ methodName
				+ "\"" + "   !!!!!!!!!!!!!!");
		return null;

	}

	@Override
	public void invokeNoResult(String methodName, int methodId, Object... args) {
		// Both cases expect the Callback2 in args[0]. Registering and unregistering go to the same
		// impl, so a swap through setImpl between the two calls sends the unregister to a
		// different instance.
		switch (methodId) {
			case -2138701283:
				impl.unRegisterShareCallBack((Callback2)args[0]);
				break;
			case -1638769372:
				impl.registerShareCallBack((Callback2)args[0]);
				break;
			default:
				// 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
				Log.e("summer", "not found implements method "
						+ "com.oblatia.app.common.share.protocol.OtherModuleCallShareModule$"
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
				+ "com.oblatia.app.common.share.protocol.OtherModuleCallShareModule$"
				+ methodName
				+ "\"" + "   !!!!!!!!!!!!!!");
		return null;

	}

	@Override
	public void setImpl(Object _impl) {
		// A mismatched type is ignored without a log entry, unlike unknown method ids.
		if (_impl instanceof OtherModuleCallShareModule) {
			this.impl = (OtherModuleCallShareModule)_impl;
		}
	}
}
