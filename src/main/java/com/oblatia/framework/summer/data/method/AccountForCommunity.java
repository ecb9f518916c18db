/*
 * Adapts an AccountForCommunitySub instance to the BaseMethod dispatch interface, so callers reach
 * it by an integer method id plus an argument array instead of a direct call. The wrapped instance
 * is created with the object and can be swapped through setImpl. Only invoke knows any ids;
 * invokeNoResult and invokeT log every call as unresolved.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;

public class AccountForCommunity extends BaseMethod {
	private com.velmefen.seeyou.account.protocol.impl.AccountForCommunitySub impl = new com.velmefen.seeyou.account.protocol.impl.AccountForCommunitySub();

	@Override
	public Class getImplClass() {
		return com.velmefen.seeyou.account.protocol.impl.AccountForCommunitySub.class;
	}

	@Override
	public Object invoke(String methodName, int methodId, Object... args) {
		// Only the id selects the target, and methodName is read just for the log line, so an id
		// unknown here logs and returns null.
		switch (methodId) {
			case 100481683: 	// isVip
				return impl.isVip();
			case 780406010: 	// getUserAvatar
				return impl.getUserAvatar();
			default:
				// 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
				methodName.split("$");
				Log.e("summer", "not found implements method "
						+ "com.velmefen.seeyou.account.protocol.impl.AccountForCommunitySub$"
						+ methodName
						+ "\"" + "   !!!!!!!!!!!!!!");
				return null;
		}
	}

	@Override
	public void invokeNoResult(String methodName, int methodId, Object... args) {
		// 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
		Log.e("summer", "not found implements method "
				+ "com.velmefen.seeyou.account.protocol.impl.AccountForCommunitySub$"
				+ methodName
				+ "\"" + "   !!!!!!!!!!!!!!");
	}

	@Override
	public <T> T invokeT(String methodName, int methodId, Object... args) {
		// 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
		methodName.split("$");
		Log.e("summer", "not found implements method "
				+ "com.velmefen.seeyou.account.protocol.impl.AccountForCommunitySub$"
				+ methodName
				+ "\"" + "   !!!!!!!!!!!!!!");
		return null;
	}

	@Override
	public void setImpl(Object _impl) {
		// A null or differently typed argument fails instanceof, so the current impl stays in
		// place.
		if (_impl instanceof com.velmefen.seeyou.account.protocol.impl.AccountForCommunitySub) {
			this.impl = (com.velmefen.seeyou.account.protocol.impl.AccountForCommunitySub)_impl;
		}
	}
}
