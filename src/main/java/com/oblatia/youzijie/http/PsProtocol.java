/*
 * Request protocol that adds this app's client code to the parameter map the parent
 * VelmefenProtocol builds, and returns that map.
 */
package com.oblatia.youzijie.http;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.youzijie.utils.HttpUtils;

import java.util.Map;

public class PsProtocol extends VelmefenProtocol {
	public static ChangeQuickRedirect changeQuickRedirect;
	private static final String clientKey = "myclient";

	public PsProtocol(Context mContext) {
		super(mContext);
	}

	@Override
	public Map<String, String> fill() {
		// When the patch redirect supports this method, its map is returned and the body below is
		// skipped.
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5539, new Class[0], Map.class);
		if (result.isSupported) {
			return (Map) result.result;
		}
		// The parent fill runs first and myclient is put afterwards, so it overwrites any myclient
		// value the parent set.
		super.fill();
		this.map.put(clientKey, HttpUtils.buildAppCode());
		return this.map;
	}
}
