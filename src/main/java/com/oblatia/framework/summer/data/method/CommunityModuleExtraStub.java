/*
 * Dispatches integer ids to a youzijie CommunityModuleExtraStub: invoke serves six queries, some
 * taking an Activity or Context as args[0], and invokeNoResult serves a single setter for a
 * watermark flag. Unmatched ids, and all invokeT calls, fall to a log-and-null path, so a null
 * return may mean the id was not found.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;

public class CommunityModuleExtraStub extends BaseMethod {
	private com.oblatia.youzijie.protocol.CommunityModuleExtraStub impl = new com.oblatia.youzijie.protocol.CommunityModuleExtraStub();

	@Override
	public Class getImplClass() {
		return com.oblatia.youzijie.protocol.CommunityModuleExtraStub.class;
	}

	@Override
	public Object invoke(String methodName, int methodId, Object... args) {
		switch (methodId) {
			case 438650382:  // isNeedBindPhone
				// This query needs an Activity, not just a Context; passing an Application or
				// Service context throws ClassCastException.
				return impl.isNeedBindPhone((android.app.Activity)args[0]);
			case -641021239:
				return impl.isOpenPublishWatermark();

			case -1389317248:
				return impl.getSeeyouCurrentPosition();

			case -1249367607:
				return impl.getAge();

			case -710904390:
				return impl.getUserLevel((android.content.Context)args[0]);

			case 133542254:
				return impl.getPregnancyDays();
			default:
				// 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
				methodName.split("$");
				Log.e("summer", "not found implements method "
						+ "com.oblatia.youzijie.protocol.CommunityModuleExtraStub$"
						+ methodName
						+ "\"" + "   !!!!!!!!!!!!!!");
				return null;
		}
	}

	@Override
	public void invokeNoResult(String methodName, int methodId, Object... args) {
		switch (methodId) {
			case 64018565:
				// args[0] is cast to Boolean, so a String such as "true" throws ClassCastException
				// rather than being parsed.
				impl.setOpenPublishWatermark((java.lang.Boolean)args[0]);
				break;
			default:
				// 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
				Log.e("summer", "not found implements method "
						+ "com.oblatia.youzijie.protocol.CommunityModuleExtraStub$"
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
				+ "com.oblatia.youzijie.protocol.CommunityModuleExtraStub$"
				+ methodName
				+ "\"" + "   !!!!!!!!!!!!!!");
		return null;
	}

	@Override
	public void setImpl(Object _impl) {
		// Any other type, including null, leaves the current impl untouched.
		if (_impl instanceof com.oblatia.youzijie.protocol.CommunityModuleExtraStub) {
			this.impl = (com.oblatia.youzijie.protocol.CommunityModuleExtraStub)_impl;
		}
	}
}
