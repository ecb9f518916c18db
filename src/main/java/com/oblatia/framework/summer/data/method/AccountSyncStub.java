/*
 * Exposes three getters of a youzijie AccountSyncStub through integer-id dispatch, two of them
 * reading an android Context from args[0]. invokeNoResult and invokeT recognize no ids, so each
 * call through them only writes an error log, and invokeT always yields null.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;

public class AccountSyncStub extends BaseMethod {
	private com.oblatia.youzijie.protocol.AccountSyncStub impl = new com.oblatia.youzijie.protocol.AccountSyncStub();

	@Override
	public Class getImplClass() {
		return com.oblatia.youzijie.protocol.AccountSyncStub.class;
	}

	@Override
	public Object invoke(String methodName, int methodId, Object... args) {
		// Results are returned as Object, so any primitive a getter returns is boxed, and the
		// caller must cast back to the matching wrapper type.
		switch (methodId) {
			case 1901632636: 	// getYuchanqi
				return impl.getYuchanqi();
			case -1446180793:    // getBabyoutDate
				return impl.getBabyoutDate((android.content.Context)args[0]);
			case -810104478:
				return impl.getPeriodDuration((android.content.Context)args[0]);
			default:
				// 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
				methodName.split("$");
				Log.e("summer", "not found implements method "
						+ "com.oblatia.youzijie.protocol.AccountSyncStub$"
						+ methodName
						+ "\"" + "   !!!!!!!!!!!!!!");
				return null;
		}
	}

	@Override
	public void invokeNoResult(String methodName, int methodId, Object... args) {
		// 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
		Log.e("summer", "not found implements method "
				+ "com.oblatia.youzijie.protocol.AccountSyncStub$"
				+ methodName
				+ "\"" + "   !!!!!!!!!!!!!!");
	}

	@Override
	public <T> T invokeT(String methodName, int methodId, Object... args) {
		// 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
		methodName.split("$");
		Log.e("summer", "not found implements method "
				+ "com.oblatia.youzijie.protocol.AccountSyncStub$"
				+ methodName
				+ "\"" + "   !!!!!!!!!!!!!!");
		return null;
	}

	@Override
	public void setImpl(Object _impl) {
		// Replacement only happens for an instance of the same protocol class; anything else, null
		// included, leaves the default created at construction.
		if (_impl instanceof com.oblatia.youzijie.protocol.AccountSyncStub) {
			this.impl = (com.oblatia.youzijie.protocol.AccountSyncStub)_impl;
		}
	}
}
