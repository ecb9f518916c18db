/*
 * Forwards both IConfig queries to the implementation that ProtocolInterpreter resolves under the
 * ConfigProtocolKey key, passing the context and key along with each method's name and integer;
 * when none is found it logs and returns null or false.
 */
package com.oblatia.framework.summer.data.impl;

import android.content.Context;
import android.util.Log;

import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

import org.json.JSONObject;

public class IConfig extends BaseImpl implements
		com.oblatia.framework.summer.IConfig {
	/**
	 * 方法名: JSONObject com.oblatia.framework.summer.IConfig.getValue(Context context, String key);
	 */
	@Override
	public JSONObject getValue(Context context, String key) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.ConfigProtocolKey");
		if (method != null) {
			// The result is cast to JSONObject, so a null result passes through while any other
			// type throws ClassCastException.
			return (JSONObject) method.invoke("getValue", -1037575401, context,
					key);
		} else {
			Log.e("summer",
					"not found com.oblatia.framework.summer.IConfig implements !!!!!!!!!!");
		}
		return null;
	}

	/**
	 * 方法名: boolean com.oblatia.framework.summer.IConfig.getStatus(Context context, String key);
	 */
	@Override
	public boolean getStatus(Context context, String key) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.ConfigProtocolKey");
		if (method != null) {
			// Unboxing requires a non-null Boolean; with no implementation the method falls to
			// false below.
			return ((Boolean) method.invoke("getStatus", 2003162762, context,
					key)).booleanValue();
		} else {
			Log.e("summer",
					"not found com.oblatia.framework.summer.IConfig implements !!!!!!!!!!");
		}
		return false;
	}

	/**
	 * This no-argument getValue overloads getValue(Context, String) and returns the last segment
	 * of the lookup key.
	 */
	@Override
	public String getValue() {
		return "ConfigProtocolKey";
	}

}
